/*
 * Chooses between a Chinese and an English string using ModI18n's language flag, offering plain,
 * formatted and fixed result-screen variants. Formatted calls also log an error, once per template
 * and language, when the count of % placeholders differs from the argument count. If formatting
 * fails, the raw template is returned instead of throwing.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.config.ModI18n;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_310;

/**
 * 客户端 Screen 层统一文案入口。
 *
 * <p>所有 Screen / 对局气泡 / UI 处理提示优先用 {@link #t(String, String)}。
 * 这里直接对齐客户端实际语言。</p>
 */
public final class ClientTexts {
    private ClientTexts() {}

    /**
     * The client argument is ignored. Chinese is the fallback whenever ModI18n throws.
     */
    public static boolean isChinese(class_310 client) {
        try {
            return ModI18n.isChinese();
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static String t(String zh, String en) {
        return isChinese(null) ? zh : en;
    }

    /** 带占位符的格式化文案。会根据当前语言选模板，再用 String.format 填参数。 */
    public static String t(String zh, String en, Object... args) {
        // Both templates are checked even though only one is used, so a mismatch in the inactive
        // language is still logged.
        String picked = isChinese(null) ? zh : en;
        // With no arguments there is no check. If the picked template then contains a specifier,
        // format throws and the raw template is returned.
        if (args.length > 0) {
            // 自检：占位符个数应与实参个数一致，不一致时记错误日志。
            checkPlaceholders(zh, args.length, "zh");
            checkPlaceholders(en, args.length, "en");
        }
        try {
            return String.format(picked, args);
        } catch (RuntimeException ignored) {
            return picked;
        }
    }

    /** 同一段模板只查一次（避免每帧重复扫描） */
    private static final Set<String> PLACEHOLDER_CHECKED =
            Collections.synchronizedSet(new HashSet<>());

    private static void checkPlaceholders(String fmt, int argCount, String lang) {
        // A template without any % is skipped before it is recorded, so it costs nothing per call.
        if (fmt == null || fmt.indexOf('%') < 0) return;
        try {
            // The language prefix keeps identical zh and en text checked separately. The NUL byte
            // separates the prefix from the template.
            String k = lang + "\0" + fmt;
            // add returns false for a key already seen, which limits each template to one scan and
            // at most one log line.
            if (!PLACEHOLDER_CHECKED.add(k)) return;
            int expect = 0;
            // Each % counts as one argument except %% and %n, which consume their next character.
            // For example, "%d/%d" counts 2, and "%d%%" counts 1.
            for (int i = 0; i < fmt.length() - 1; i++) {
                if (fmt.charAt(i) == '%') {
                    char next = fmt.charAt(i + 1);
                    if (next == '%' || next == 'n') { i++; continue; }
                    expect++;
                }
            }
            if (expect != argCount) {
                SyveVelClient.LOGGER.error(
                        "[文案自检-{}] 占位符 {} 个、实参 {} 个，不匹配：{}", lang, expect, argCount, fmt);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * These fixed result strings pass client through to isChinese, which does not use it.
     */
    public static String win(class_310 client) { return isChinese(client) ? "获胜！" : "WIN!"; }
    public static String youWin(class_310 client) { return isChinese(client) ? "你获胜了！" : "You win!"; }
    public static String lose(class_310 client) { return isChinese(client) ? "失败！" : "LOSE!"; }
    public static String youLose(class_310 client) { return isChinese(client) ? "你输了！" : "You lose!"; }
    public static String youDraw(class_310 client) { return isChinese(client) ? "平局！" : "DRAW!"; }
    public static String draw(class_310 client) { return isChinese(client) ? "平局" : "DRAW"; }
    public static String finalScore(class_310 client, int done, int total) {
        return isChinese(client) ? "最终分数：" + done + "/" + total : "Final Score: " + done + "/" + total;
    }
    public static String backToLobby(class_310 client) { return isChinese(client) ? "返回大厅" : "Back to Lobby"; }
    public static String backToRoom(class_310 client) { return isChinese(client) ? "返回房间" : "Back to Room"; }
}

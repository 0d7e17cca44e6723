/*
 * Translates the mod's own UI strings from its bundled language JSON, picked by the mod's language
 * option rather than the game's, and also looks up vanilla game strings in that same language.
 * currentCode picks the language. table and vanillaTable load a language file lazily through
 * loadLang and keep it in a per-code cache. translate, vanilla and localize read from those caches
 * and fall back to en_us. invalidate clears only the mod's own tables; vanilla tables stay cached.
 */
package com.syvevel.client.config;

import com.syvevel.client.SyveVelClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_5250;

/**
 * Mod 文案独立 i18n：用自带的 assets/syvevel/lang/{lang}.json 翻译，
 * 与 MC 原生语言设置无关。语言跟随 {@link SyveVelOptions#guiLanguage}（空=跟随 MC 全局），
 * 找不到则回退 en_us，再找不到回退 MC 原生 I18n。
 *
 * 同时提供原版翻译跟随 mod 语言：{@link #vanilla}/{@link #localize} 用给定 key
 * 取原版 MC 自身 lang 表（assets/minecraft/lang/{mod语言}.json）翻译。
 */
public final class ModI18n {
    private ModI18n() {}

    /**
     * Keyed by language code. If load returns an empty map for a code, for example before the
     * client's resource manager exists, that empty map stays cached until invalidate.
     */
    private static final Map<String, Map<String, String>> CACHE = new HashMap<>();

    /** 当前 mod 语言代码（如 zh_cn / en_us）。 */
    public static String currentCode() {
        String code = SyveVelOptions.get().guiLanguage;
        if (code == null || code.isEmpty()) {
            class_310 mc = class_310.method_1551();
            String mcCode = (mc != null && mc.field_1690 != null) ? mc.field_1690.field_1883 : null;
            // When neither the mod option nor the client language is set, Chinese is the default.
            return (mcCode == null || mcCode.isEmpty()) ? "zh_cn" : mcCode;
        }
        return code;
    }

    /** 当前 mod 语言是否中文。 */
    public static boolean isChinese() {
        return currentCode().toLowerCase(Locale.ROOT).startsWith("zh");
    }

    /** 按 mod 语言翻译 key；找不到回退 en_us，再找不到回退 MC 原生 I18n。 */
    public static String translate(String key, Object... args) {
        // Lookup order is the current code, then en_us, then the game's native translation. For
        // example, a key missing from both bundled tables is handed to the native translator with
        // the same arguments.
        String tpl = table(currentCode()).get(key);
        if (tpl == null) {
            tpl = table("en_us").get(key);
        }
        if (tpl == null) {
            return (args == null || args.length == 0)
                    ? class_1074.method_4662(key, new Object[0])
                    : class_1074.method_4662(key, args);
        }
        if (args == null || args.length == 0) {
            return tpl;
        }
        try {
            // Templates use Java format specifiers. A mismatch such as %d with a String argument
            // throws, and the unformatted template is returned instead.
            return String.format(tpl, args);
        } catch (Exception e) {
            return tpl;
        }
    }

    /** 清缓存，下次按当前语言重读。 */
    public static void invalidate() {
        CACHE.clear();
    }

    private static Map<String, String> table(String code) {
        return CACHE.computeIfAbsent(code, ModI18n::load);
    }

    private static Map<String, String> load(String code) {
        return loadLang("syvevel", "lang/" + code + ".json");
    }

    /**
     * 从指定 namespace 的资源路径读取一张语言表（JSON object，键→译文）。
     * load() 读 syvevel namespace 的自带语言；vanillaTable 读 minecraft namespace 的原版语言。
     */
    private static Map<String, String> loadLang(String namespace, String path) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1478() == null) {
            return Collections.emptyMap();
        }
        class_2960 id = new class_2960(namespace, path);
        Map<String, String> map = new HashMap<>();
        try {
            // Every matching resource is read in order, so a later resource's value for the same
            // key overwrites an earlier one. Values that are not primitives, such as nested
            // objects, are skipped.
            Collection<class_3298> resources = mc.method_1478().method_14489(id);
            for (class_3298 resource : resources) {
                try (InputStreamReader reader = new InputStreamReader(
                        resource.method_14482(), StandardCharsets.UTF_8)) {
                    JsonObject obj = new JsonParser().parse(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            map.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops reading any further resources but keeps the entries already
            // collected, so a partly read table is still returned and cached.
            SyveVelClient.LOGGER.warn("读取语言表 {}/{} 失败，将回退", namespace, path, e);
        }
        return map;
    }

    // ---- 原版翻译，跟随 mod 语言（独立于 MC 全局语言设置）----

    private static final Map<String, Map<String, String>> VANILLA_CACHE = new HashMap<>();

    /** 用原版 MC 自身 lang 表翻译 key（取 mod 当前语言的原版表，找不到回退原版 en_us）。
     *  返回 null 表示原版表无此 key。 */
    public static String vanilla(String translationKey) {
        if (translationKey == null || translationKey.isEmpty()) {
            return null;
        }
        String code = currentCode();
        String text = vanillaTable(code).get(translationKey);
        // For en_us the second lookup would hit the same table, so it is skipped.
        if (text == null && !"en_us".equals(code)) {
            text = vanillaTable("en_us").get(translationKey);
        }
        return text;
    }

    /** 用指定语言代码查原版表（不回退 en_us；找不到返回 null）。 */
    public static String vanillaIn(String translationKey, String code) {
        if (translationKey == null || translationKey.isEmpty() || code == null) {
            return null;
        }
        return vanillaTable(code).get(translationKey);
    }

    private static Map<String, String> vanillaTable(String code) {
        return VANILLA_CACHE.computeIfAbsent(code, c -> loadLang("minecraft", "lang/" + c + ".json"));
    }

    /** 把可翻译文本换成「跟随 mod 语言」的原版译文；非翻译文本或找不到 key 则原样返回。 */
    public static class_2561 localize(class_2561 text) {
        if (!(text instanceof class_2588)) {
            return text;
        }
        class_2588 t = (class_2588) text;
        // 仅对无格式参数的纯 key 按 mod 语言取译文，避免误重译带参文本。
        Object[] args = t.method_11023();
        if (args != null && args.length > 0) {
            return text;
        }
        // The key goes through vanilla. If it is missing from both the current and the en_us
        // vanilla tables, the original component is returned untouched.
        String resolved = vanilla(t.method_11022());
        if (resolved == null) return text;
        // The literal keeps the original's style and appended siblings.
        class_5250 out = new class_2585(resolved).method_10862(t.method_10866());
        t.method_10855().forEach(out::method_10852);
        return out;
    }
}

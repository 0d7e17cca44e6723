/*
 * Assigns achievements to difficulty tiers using a plain-text table, and counts how many lookups
 * matched each tier. load() fills the shared static TIERS and EXCLUDED collections once. It reads
 * the config directory copy if that file exists, otherwise the bundled resource. tierOf and
 * isExcluded then look up the id first and the displayed title second. The coverage counters grow
 * with every tierOf call, so callers run resetCoverage before a pass and then report with
 * logCoverage or logUnmatched.
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_161;
import net.minecraft.class_2561;

/**
 * 成就分档表 achievement_tiers.txt：[easy] / [medium] / [hard] / [exclude] 四组，每行一个成就 ID 或游戏内标题。
 * 优先读 config/syvevel/achievement_tiers.txt，没有则用模组内置的 assets/syvevel/achievement_tiers.txt。
 * 表里没有的成就按中等处理，并记入覆盖度自查。
 */
public final class AchievementTiers {

    public enum Tier { EASY, MEDIUM, HARD }

    private static final String RESOURCE = "/assets/syvevel/achievement_tiers.txt";
    private static final String FILE_NAME = "achievement_tiers.txt";
    /** 表里没有的成就的档位。 */
    private static final Tier DEFAULT_TIER = Tier.MEDIUM;

    /** ID 或标题 → 档位。 */
    private static final Map<String, Tier> TIERS = new HashMap<>();
    /** 排除组：ID 或标题。 */
    private static final Set<String> EXCLUDED = new HashSet<>();
    /**
     * Set before reading, so a failed or partial read is never retried. Any entries parsed before
     * the failure stay in the maps.
     */
    private static boolean loaded;

    /**
     * Hits per tier since the last resetCoverage; only tierOf adds to it.
     */
    private static final Map<Tier, Integer> covered = new EnumMap<>(Tier.class);
    /**
     * Each miss appends its id, so an achievement looked up several times is listed several times.
     */
    private static final List<String> unmatched = new ArrayList<>();

    private AchievementTiers() {}

    /** 读入分档表；只在首次调用时读，之后直接返回。 */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            // If the config copy exists it replaces the bundled table entirely; the two are never
            // merged.
            Path file = FabricLoader.getInstance().getConfigDir().resolve("syvevel").resolve(FILE_NAME);
            if (Files.isRegularFile(file)) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    read(r);
                }
            } else {
                try (InputStream in = AchievementTiers.class.getResourceAsStream(RESOURCE)) {
                    // With no resource the maps stay empty, so every tierOf returns MEDIUM and
                    // isExcluded returns false.
                    if (in == null) {
                        SyveVelClient.LOGGER.warn("[分档] 找不到分档表 {}，全部按中等处理", RESOURCE);
                        return;
                    }
                    read(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            SyveVelClient.LOGGER.info("[分档] 分档表已加载：{} 条分档，{} 条排除", TIERS.size(), EXCLUDED.size());
        } catch (Exception e) {
            SyveVelClient.LOGGER.warn("[分档] 读取分档表失败，全部按中等处理", e);
        }
    }

    /** 逐行解析；"ID = 标题" 形式（导出清单的行）只取 ID。未知分组下的行忽略。 */
    private static void read(Reader reader) throws java.io.IOException {
        BufferedReader in = new BufferedReader(reader);
        // Stays null until the first header, so lines above any header are ignored.
        String group = null;
        String line;
        while ((line = in.readLine()) != null) {
            String s = line.trim();
            if (s.isEmpty() || s.startsWith("#")) continue;
            if (s.startsWith("[") && s.endsWith("]")) {
                // Headers match case-insensitively, so "[Hard]" selects HARD. An unknown name such
                // as "[misc]" makes every line up to the next valid header be ignored.
                group = s.substring(1, s.length() - 1).trim().toUpperCase(Locale.ROOT);
                continue;
            }
            // Only " = " with spaces on both sides counts, so "a:b = Title" is keyed by "a:b",
            // while "a=b" is kept whole as the key.
            int eq = s.indexOf(" = ");
            if (eq > 0) s = s.substring(0, eq).trim();
            if ("EXCLUDE".equals(group)) {
                EXCLUDED.add(s);
            } else if ("EASY".equals(group) || "MEDIUM".equals(group) || "HARD".equals(group)) {
                // A later line with the same key overwrites an earlier one across groups, so the
                // last group wins. Exclusion is tracked separately, so one entry can be both
                // tiered and excluded.
                TIERS.put(s, Tier.valueOf(group));
            }
        }
    }

    /** 原版成就的档位（从不返回 null）；表里没有的按中等，并记为未匹配。 */
    public static Tier tierOf(class_161 adv) {
        // A null advancement or null id gives the key "". read never stores that key because blank
        // lines are skipped, so such input always ends up unmatched.
        String id = adv == null || adv.method_688() == null ? "" : adv.method_688().toString();
        Tier t = TIERS.get(id);
        if (t == null) t = TIERS.get(titleOf(adv));
        if (t == null) {
            // Only the id is recorded, even when the title lookup was also tried.
            unmatched.add(id);
            return DEFAULT_TIER;
        }
        covered.merge(t, 1, Integer::sum);
        return t;
    }

    /** 自定义任务档位按同名映射。 */
    public static Tier ofCustom(CustomTask.Tier t) {
        // Maps by constant name, so a CustomTask.Tier constant with no same-named constant here
        // would make valueOf throw IllegalArgumentException.
        return t == null ? DEFAULT_TIER : Tier.valueOf(t.name());
    }

    /** 是否在排除组中（按 ID 或标题）。 */
    public static boolean isExcluded(class_161 adv) {
        // Without an id the title is never checked, so the result is false even if the title is
        // listed.
        if (adv == null || adv.method_688() == null) return false;
        return EXCLUDED.contains(adv.method_688().toString()) || EXCLUDED.contains(titleOf(adv));
    }

    private static String titleOf(class_161 adv) {
        if (adv == null || adv.method_686() == null) return "";
        class_2561 t = adv.method_686().method_811();
        return t == null ? "" : t.getString();
    }

    /** 清空覆盖度记录（分桶前调用）。 */
    public static void resetCoverage() {
        covered.clear();
        unmatched.clear();
    }

    /** 覆盖度自查：各档命中数与未匹配数。 */
    public static void logCoverage() {
        SyveVelClient.LOGGER.info("[分档] 覆盖度自查：简单={} 中等={} 困难={}，表中没有={}（按中等处理）",
                covered.getOrDefault(Tier.EASY, 0), covered.getOrDefault(Tier.MEDIUM, 0),
                covered.getOrDefault(Tier.HARD, 0), unmatched.size());
    }

    /** 列出表中没有的成就。 */
    public static void logUnmatched() {
        if (unmatched.isEmpty()) return;
        SyveVelClient.LOGGER.warn("[分档] 以下 {} 个成就不在 achievement_tiers.txt 中，按中等处理：{}",
                unmatched.size(), String.join(", ", unmatched));
    }
}

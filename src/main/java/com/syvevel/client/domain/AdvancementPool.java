/*
 * Gathers bingo task candidates from the integrated server's registered class_161 entries plus
 * CustomTask entries. collect() builds the match pool from the minecraft and syvevel namespaces,
 * drops AchievementTiers exclusions, adds custom tasks only when they apply to the current rules,
 * and writes an id/title list to disk as a side effect. allKnown() lists the same namespaces with
 * no tier or rule filtering, sorted by id for display. resolve() checks custom tasks first, then a
 * registry map cached per server instance.
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_161;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

/**
 * 任务池：集成服务器注册的成就 + 自定义任务（CustomTask）。
 *
 * assets/syvevel/advancement_index.txt 这份打包清单只是「原版成就的翻译/图标缓存」，
 * 不是任务池本身；原版任务来源是服务器的成就管理器。
 */
public final class AdvancementPool {

    /**
     * Written under client.field_1697 by dumpIds each time collect() runs.
     */
    private static final String DUMP_FILE = "syvevel_advancements.txt";

    private AdvancementPool() {}

    /**
     * 收集参与对局的原版成就（需要进入游戏内世界）。
     * 只收 minecraft / syvevel 命名空间（mod 成就通常依赖双方都装了对应 mod）。
     */
    public static List<class_161> collect() {
        class_310 client = class_310.method_1551();
        MinecraftServer server = client.method_1576();
        // With no server the pool is empty and nothing is dumped.
        if (server == null) return Collections.emptyList();

        // 加载分档/排除配置，下面用它做「排除」判定
        AchievementTiers.load();

        List<class_161> result = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (class_161 advancement : server.method_3851().method_12893()) {
            class_2960 id = advancement.method_688();
            if (id == null || advancement.method_686() == null) continue;
            // The exclusion and namespace tests must both pass; the exclusion check runs first.
            if (AchievementTiers.isExcluded(advancement)) continue;
            String ns = id.method_12836();
            if (!"minecraft".equals(ns) && !"syvevel".equals(ns)) continue;
            result.add(advancement);
            class_2561 t = advancement.method_686().method_811();
            // Dump lines look like "minecraft:story/smelt_iron = <title>", with an empty title
            // part when none is set.
            ids.add(id + " = " + (t == null ? "" : t.getString()));
        }

        // Runs before custom tasks are added, so the file lists only registered entries.
        dumpIds(client, ids);

        // 只加入适用于当前规则的自定义任务
        for (CustomTask task : CustomTask.all()) {
            if (!task.appliesToCurrentRules()) continue;
            // Custom tasks are appended after the vanilla entries. generate() re-sorts the pool
            // anyway, while BingoBoard.fromAdvancements keeps this order.
            result.add(task.toAdvancement());
        }
        return result;
    }

    /** 成就树展示用：minecraft / syvevel 命名空间的全部成就 + 所有自定义任务（不看当前规则），按 ID 排序。 */
    public static List<class_161> allKnown() {
        List<class_161> out = new ArrayList<>();
        MinecraftServer server = class_310.method_1551().method_1576();
        if (server != null) {
            for (class_161 a : server.method_3851().method_12893()) {
                if (a == null || a.method_688() == null || a.method_686() == null) continue;
                String ns = a.method_688().method_12836();
                if (!"minecraft".equals(ns) && !"syvevel".equals(ns)) continue;
                out.add(a);
            }
        }
        // Every custom task is added regardless of the current rules, unlike in collect().
        for (CustomTask task : CustomTask.all()) out.add(task.toAdvancement());
        out.sort((x, y) -> {
            // Entries with a null id sort as "", which places them first.
            String xs = x.method_688() == null ? "" : x.method_688().toString();
            String ys = y.method_688() == null ? "" : y.method_688().toString();
            return xs.compareTo(ys); // 按 ID 排序
        });
        return out;
    }

    // ---- id→成就 映射，按服务器实例缓存 ----
    private static MinecraftServer cachedServer;
    /**
     * Paired with cachedServer; the map stays as built for the lifetime of that server instance.
     */
    private static Map<String, class_161> cachedRegistry;

    private static Map<String, class_161> registry() {
        MinecraftServer s = class_310.method_1551().method_1576();
        if (s == null) return Collections.emptyMap();
        // Identity comparison: a different server instance rebuilds the map, while the same
        // instance reuses it.
        if (s != cachedServer || cachedRegistry == null) {
            Map<String, class_161> m = new HashMap<>();
            for (class_161 a : s.method_3851().method_12893()) {
                if (a == null || a.method_688() == null) continue;
                // Every namespace is indexed here, unlike collect() and allKnown().
                m.put(a.method_688().toString(), a);
            }
            cachedRegistry = m;
            cachedServer = s;
        }
        return cachedRegistry;
    }

    /** 按 id 解析成就：自定义任务优先（构造本地实现，不依赖服务端注册表），
     *  其余按原版 id 查服务端注册表（解析不到返回 null）。*/
    public static class_161 resolve(String id) {
        if (id == null || id.isEmpty()) return null;
        try {
            // Errors from the custom-task lookup are swallowed, and the code falls through to the
            // registry.
            CustomTask task = CustomTask.get(id);
            if (task != null) return task.toAdvancement();
        } catch (Throwable ignored) {}
        // Returns null for unknown ids and also when there is no server, because registry() then
        // gives an empty map.
        return registry().get(id);
    }

    private static void dumpIds(class_310 client, List<String> ids) {
        try {
            File out = new File(client.field_1697, DUMP_FILE);
            // Sorts the caller's list in place before writing.
            Collections.sort(ids);
            StringBuilder sb = new StringBuilder();
            sb.append("# 格式：成就ID = 游戏内标题（共 ").append(ids.size()).append(" 个）\n");
            sb.append("# 用法：把标题（或 ID）写进 achievement_tiers.txt 对应分组即可\n");
            for (String line : ids) sb.append(line).append('\n');
            Files.write(out.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            SyveVelClient.LOGGER.info("已导出进度清单（ID=标题）：{}", out.getAbsolutePath());
        } catch (Exception e) {
            // Failures are only logged, and collect() still returns its pool.
            SyveVelClient.LOGGER.warn("导出进度清单失败", e);
        }
    }
}

/*
 * Collects per-tick client state that custom task checks cannot read straight from statistics, and
 * runs the completion loop for those tasks. tick() drives everything: it compares the death
 * statistic with its last value, calls the scan methods in a fixed order, asks for a statistics
 * refresh, then asks each CustomTask whether it is done and reports new completions to
 * MatchManager. All state is held in static fields shared by the scans, the event entry points
 * (onDeathMessage, onCriterion, recordAdvancement) and the query methods that task checks call.
 * Pending flags are one-shot: a consume method reports true once and clears its flag. Sets such as
 * EVER_HELD or BIOMES only grow until reset().
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1492;
import net.minecraft.class_1661;
import net.minecraft.class_1671;
import net.minecraft.class_1694;
import net.minecraft.class_1700;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2799;
import net.minecraft.class_310;
import net.minecraft.class_3468;
import net.minecraft.class_3469;
import net.minecraft.class_3486;
import net.minecraft.class_3962;
import net.minecraft.class_465;
import net.minecraft.class_746;

/**
 * 自定义任务的<b>事件状态收集器</b>。
 *
 * 大多数自定义任务直接读原版统计自动判定；这里只补那些需要逐 tick 记录状态的事件：
 * 曾持有的物品、死因、堆肥、附近实体等。
 */
public final class CustomTaskTracker {
    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private CustomTaskTracker() {}

    /** 本地已完成的自定义任务 id。 */
    private static final Set<String> COMPLETED = new HashSet<>();

    // —— 溺水 ——
    private static int lastDeaths = -1;
    /**
     * Set at the end of each tick(), so when the next tick sees the death count rise, this holds
     * the state from the tick just before it.
     */
    private static boolean drowning = false;
    private static boolean inLava = false;
    /**
     * Raised from two sources: the air and fluid check in tick(), or a parsed "drown" death
     * message.
     */
    private static boolean drownDeathPending = false;
    /**
     * True once tick() has recorded the id, and stays true until reset().
     */
    public static boolean isCompleted(String taskId) {
        return COMPLETED.contains(taskId);
    }

    /**
     * Must run between matches, or every accumulated set and one-shot flag would carry over.
     * lastDeaths, lastCrossbowUses and lastEffectCount go back to -1, so the first reading after a
     * reset only sets a baseline. composterNearTick goes back to -9999 against a tickCounter of 0,
     * so the 40-tick composter window stays closed until a composter is seen again.
     */
    public static void reset() {
        COMPLETED.clear();
        EVER_HELD.clear();
        MAX_HELD.clear();
        BRED_SPECIES.clear();
        CAT_VARIANTS.clear();
        KILLED_MOBS.clear();
        FOODS_EATEN.clear();
        ADVANCEMENTS_DONE.clear();
        animalsBred = 0;
        lastDeaths = -1;
        drowning = false;
        inLava = false;
        // 死亡/烟花等事件态一并清理，免得下一局开局就误判
        drownDeathPending = false;
        anyDeathPending = false;
        anvilDeathPending = false;
        cactusDeathPending = false;
        tridentDeathPending = false;
        starveDeathPending = false;
        lightningDeathPending = false;
        DEATH_CAUSES.clear();
        milkCured = false;
        fireworkSeen = false;
        snowGolemSeen = false;
        lastCrossbowUses = -1;
        crossbowUsedAt = 0L;
        lastMilkActiveTick = -1L;
        lastEffectCount = -1;
        tickCounter = 0L;
        statsRequestCounter = 0;
        compostScanCounter = 0;
        BIOMES.clear();
        COMPOST_FOODS.clear();
        COMPOSTER_LEVELS.clear();
        MINECARTS_OPENED.clear();
        donkeyWithChestSeen = false;
        lastHeldItem = null;
        lastHeldCount = 0;
        LAST_USED.clear();
        // With this false, the next scanCompostByStats call only stores baselines.
        usedBaselineReady = false;
        composterNearTick = -9999L;
    }

    /**
     * 每 tick 调用一次，逐条检查自定义任务是否达成。达成后本地记录，
     * 并通知 MatchManager。
     */
    public static void tick() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Without a player, nothing is scanned and no task is checked this tick.
        if (player == null) return;

        // 溺水检测（死亡统计增加时，上一 tick 空气耗尽且在水中 → 记为溺水死亡）
        class_3469 sh = player.method_3143();
        // Reads the running count that is compared against lastDeaths from the player's stat
        // handler.
        int deaths = sh.method_15025(class_3468.field_15419.method_14956(class_3468.field_15421));
        // lastDeaths starts at -1, so the first reading only becomes the baseline. For example,
        // lastDeaths 3 and deaths 4 raise anyDeathPending, and also raise drownDeathPending if the
        // previous tick ended with no air inside the fluid. A count that falls raises nothing.
        if (lastDeaths >= 0 && deaths > lastDeaths) {
            if (drowning) drownDeathPending = true;
            anyDeathPending = true;                  // 任意一次死亡
        }
        lastDeaths = deaths;
        // This is computed after the death check on purpose, because that check needs the value
        // from the tick before the count rose. Air at or below zero while in the fluid tag counts
        // as drowning.
        drowning = player.method_5669() <= 0 && player.method_5777(class_3486.field_15517);

        // 繁殖次数：读原版「繁殖动物」统计
        scanBreeding(player);

        // 牛奶清除效果：喝牛奶后不久药水效果全部消失
        scanMilkCure(player);

        // 雪傀儡：标记是否曾在附近见过雪傀儡
        scanSnowGolem(player);

        // 缓存曾持有/最大持有物品集合，供任务检测使用
        scanInventory(player);

        // 驴骡箱子：标记是否曾见过装着箱子的驴/骡子
        scanDonkeyChest(player);

        // 堆肥：扫描附近堆肥桶等级上升 + 手持可堆肥物品
        scanComposter(player);
        // 读原版物品「使用」统计差分，配合近堆肥桶窗口判定投入
        scanCompostByStats(player);

        // 矿车容器：打开过运输矿车 / 漏斗矿车（看容器界面标题匹配）
        scanMinecartScreens(player);

        // 定期向服务端请求统计同步，让统计准实时
        requestStatsRefresh(client);

        // 通用检测循环：新增自定义任务只需在 CustomTask 里加项，这里无需改动
        for (CustomTask task : CustomTask.all()) {
            // Completed ids are skipped, so each task is reported to MatchManager at most once
            // between resets.
            if (COMPLETED.contains(task.id)) continue;
            // 仅在计时中才检测
            if (!MatchManager.isMatchCounting()) break;
            // Consume methods clear their flag on the first call, so if two checks consume the
            // same flag, only the first one sees it.
            if (task.isCompleted(player)) {
                COMPLETED.add(task.id);
                SyveVelClient.LOGGER.info("[自定义任务] 完成：{}（{}）", task.id, task.title);
                // Custom task completions go through the same callback as advancements and are
                // keyed by task id.
                MatchManager.onAdvancementCompleted(task.id);
            }
        }
    }

    /** 死亡 — 任意一次死亡（由 tick() 依死亡统计增量置起，消费一次清除）。 */
    private static boolean anyDeathPending = false;
    // 实时死因记录（在 onDeathMessage 时记下，消费一次就清除）
    private static boolean anvilDeathPending = false;
    /**
     * Each of these flags is raised only by onDeathMessage and is cleared only by its matching
     * consume method or by reset().
     */
    private static boolean cactusDeathPending = false;
    private static boolean tridentDeathPending = false;
    private static boolean starveDeathPending = false;
    private static boolean lightningDeathPending = false;
    /** 其余死因集合：onDeathMessage 由 DeathCause.parse 解析后填入。 */
    private static final Set<String> DEATH_CAUSES = new HashSet<>();

    /**
     * 通用死因消费：返回 true 表示曾有该死因（消费一次清除）。
     */
    public static boolean consumeDeathCause(String key) {
        // remove returns true only if the key was present, so the check and the clearing happen in
        // one step. A null key, or a cause that was never parsed, gives false.
        return key != null && DEATH_CAUSES.remove(key);
    }

    /**
     * A null component is ignored. Otherwise the rendered text is passed along with it, so
     * DeathCause.parse can use either one.
     */
    public static void onDeathMessage(class_2561 message) {
        if (message == null) return;
        onDeathMessage(message, message.getString());
    }

    /** 只有纯文本的入口。 */
    public static void onDeathMessage(String text) {
        // A null component is passed here, so the private overload also needs non-empty text to do
        // anything.
        onDeathMessage(null, text);
    }

    /**
     * 死亡消息：解析由 DeathCause 集中维护；drown/anvil/cactus/trident/starve/lightning
     * 记到各自的 pending 标记，其余 key 记入 DEATH_CAUSES。
     */
    private static void onDeathMessage(class_2561 message, String rendered) {
        // Returns only when neither a component nor text is available. A component alone still
        // reaches the parser.
        if (message == null && (rendered == null || rendered.isEmpty())) return;
        Set<String> causes = DeathCause.parse(message, rendered);
        // An empty result means no known cause, so nothing is logged or recorded.
        if (causes.isEmpty()) return;
        SyveVelClient.LOGGER.info("[死因] {} -> {}", rendered, causes);
        // One message can yield several keys, and each is handled, so one death may raise more
        // than one flag.
        for (String key : causes) {
            // The six keys that have their own flags never enter DEATH_CAUSES, so
            // consumeDeathCause("drown") stays false. Those causes can only be read through their
            // own consume methods.
            switch (key) {
                case "drown":
                    drownDeathPending = true;
                    break;
                case "anvil":
                    anvilDeathPending = true;
                    break;
                case "cactus":
                    cactusDeathPending = true;
                    break;
                case "trident":
                    tridentDeathPending = true;
                    break;
                case "starve":
                    starveDeathPending = true;
                    break;
                case "lightning":
                    lightningDeathPending = true;
                    break;
                default:
                    DEATH_CAUSES.add(key);
                    break;
            }
        }
    }

    /**
     * One-shot read that returns true once per raised flag and clears it. The consume methods
     * below work the same way, each on its own flag.
     */
    public static boolean consumeStarveDeath() {
        if (starveDeathPending) {
            starveDeathPending = false;
            return true;
        }
        return false;
    }

    public static boolean consumeLightningDeath() {
        if (lightningDeathPending) {
            lightningDeathPending = false;
            return true;
        }
        return false;
    }

    public static boolean consumeCactusDeath() {
        if (cactusDeathPending) {
            cactusDeathPending = false;
            return true;
        }
        return false;
    }

    public static boolean consumeTridentDeath() {
        if (tridentDeathPending) {
            tridentDeathPending = false;
            return true;
        }
        return false;
    }

    public static boolean consumeAnvilDeath() {
        if (anvilDeathPending) {
            anvilDeathPending = false;
            return true;
        }
        return false;
    }

    /**
     * Raised from the death statistic in tick() rather than from messages, so it fires even when
     * no message was parsed.
     */
    public static boolean consumeAnyDeath() {
        if (anyDeathPending) {
            anyDeathPending = false;
            return true;
        }
        return false;
    }

    /**
     * Covers both sources. If tick() and a message both flag the same death, a single consume
     * clears it.
     */
    public static boolean consumeDrownDeath() {
        if (drownDeathPending) {
            drownDeathPending = false;
            return true;
        }
        return false;
    }

    // —— 弩 + 烟花火箭 ——
    private static boolean fireworkSeen = false;
    /**
     * -1 means no reading yet, so the first call only stores the count.
     */
    private static int lastCrossbowUses = -1;
    /**
     * Wall-clock milliseconds of the last rise seen in the use count; 0 means no rise has been
     * seen.
     */
    private static long crossbowUsedAt = 0L;
    /**
     * Length of the window after a rise during which a matching nearby entity counts.
     */
    private static final long CROSSBOW_WINDOW_MS = 2000L;

    /**
     * 弩的使用统计增加后的短时间内，附近出现烟花火箭实体即判定通过（一旦通过保持）。
     */
    public static boolean crossbowFirework(class_746 player) {
        // Latched: after one success it returns true without any further checks until reset().
        if (fireworkSeen) return true;
        if (player == null || player.field_6002 == null) return false;
        // When the handler is null, the count is not sampled, but a window that is already open
        // can still match.
        class_3469 sh = CustomTask.live(player);
        if (sh != null) {
            int uses = sh.method_15025(class_3468.field_15372.method_14956(class_1802.field_8399));
            // The count is only sampled when this method is called, so the window opens at the
            // call that first sees the rise. For example, uses going from 5 to 6 stamps
            // crossbowUsedAt and opens a 2000 ms window.
            if (lastCrossbowUses >= 0 && uses > lastCrossbowUses) {
                crossbowUsedAt = System.currentTimeMillis();
            }
            lastCrossbowUses = uses;
        }
        // Inside the window, it queries entities in the player's box grown by 32 and keeps only
        // the checked type closer than 16. Outside the window it returns false.
        if (crossbowUsedAt > 0L && System.currentTimeMillis() - crossbowUsedAt <= CROSSBOW_WINDOW_MS) {
            List<class_1297> list = player.field_6002.method_8333(player,
                    player.method_5829().method_1014(32.0),
                    e -> e instanceof class_1671 && e.method_5739(player) < 16.0);
            if (list != null && !list.isEmpty()) {
                fireworkSeen = true;
                SyveVelClient.LOGGER.info("[自定义任务] 检测到「弩 + 烟花火箭」，判定通过");
            }
            // Returns the latched flag, so inside the window with no match it is still false.
            return fireworkSeen;
        }
        return false;
    }

    // —— 累计状态（仅随 reset() 清零）——
    /** 已记录的成就 id 集合（不含 syvevel: 命名空间）；随 reset() 清理。 */
    private static final Set<String> ADVANCEMENTS_DONE = new HashSet<>();

    public static int advancementCount() {
        return ADVANCEMENTS_DONE.size();
    }

    public static void recordAdvancement(String id) {
        // Ids in the syvevel: namespace are left out so they do not raise advancementCount(). A
        // null id is ignored.
        if (id != null && !id.startsWith("syvevel:")) {
            // Because storage is a set, a repeated id is counted only once.
            ADVANCEMENTS_DONE.add(id);
        }
    }

    // EVER_HELD = 玩家背包中曾出现过的所有物品类型（只随 reset 清零）
    // MAX_HELD = 每种物品曾经同时持有过的最大数量（只随 reset 清零）
    /** 曾经持有过的所有物品类型。 */
    private static final Set<class_1792> EVER_HELD = new HashSet<>();
    /** 每种物品曾持有过的最大数量。 */
    private static final Map<class_1792, Integer> MAX_HELD = new HashMap<>();
    /**
     * Largest total for this item seen in any single inventory scan; 0 for null or an item never
     * held.
     */
    public static int maxHeld(class_1792 item) {
        return item == null ? 0 : MAX_HELD.getOrDefault(item, 0);
    }
    public static boolean everHeld(class_1792 item) {
        return item != null && EVER_HELD.contains(item);
    }

    /**
     * 扫描玩家背包中的所有物品，更新 EVER_HELD 和 MAX_HELD 缓存。
     */
    private static void scanInventory(class_746 p) {
        // Totals are summed across all slots, so two stacks of 32 count as 64 for MAX_HELD.
        Map<class_1792, Integer> current = new HashMap<>();
        class_1661 inv = p.field_7514;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            // Empty stacks are skipped, so they never enter EVER_HELD.
            if (s.method_7960()) continue;
            current.merge(s.method_7909(), s.method_7947(), Integer::sum);
        }
        for (Map.Entry<class_1792, Integer> e : current.entrySet()) {
            EVER_HELD.add(e.getKey());
            int prev = MAX_HELD.getOrDefault(e.getKey(), 0);
            // Only a higher total replaces the stored value, so dropping items never lowers it.
            if (e.getValue() > prev) MAX_HELD.put(e.getKey(), e.getValue());
        }
    }

    /** 是否曾见过雪傀儡（只随 reset 清零）。*/
    private static boolean snowGolemSeen = false;
    public static boolean snowGolemSeen() { return snowGolemSeen; }

    /**
     * 扫描附近 32 格内是否有雪傀儡。
     * 仅在「曾见过」标志未置起时检测。
     */
    private static void scanSnowGolem(class_746 p) {
        // Once the flag is set, the entity query stops until reset().
        if (snowGolemSeen || p == null || p.field_6002 == null) return;
        // Any failure in the query is swallowed, and the flag stays unchanged for this tick.
        try {
            List<class_1297> list = p.field_6002.method_8333(p,
                    p.method_5829().method_1014(32.0),
                    e -> e != null && e.method_5864() == class_1299.field_6047);
            if (list != null && !list.isEmpty()) {
                snowGolemSeen = true;
                SyveVelClient.LOGGER.info("[雪傀儡] 检测到雪傀儡，位置 {}", list.get(0).method_19538());
            }
        } catch (Throwable ignored) { /* 版本兼容兜底 */ }
    }

    /** 累计击杀过的怪物种类集合（怪物种类名，如 zombie）。 */
    private static final Set<String> KILLED_MOBS = new HashSet<>();

    /** 是否击杀过某种怪物（如 "zombie"）。 */
    public static boolean killedMob(String mobName) {
        // Exact match on the short name stored by onCriterion; null gives false.
        return KILLED_MOBS.contains(mobName);
    }
    /** 累计吃过的食物种类集合（物品短名，如 apple）。 */
    private static final Set<String> FOODS_EATEN = new HashSet<>();

    /** 是否吃过某种食物（如 "apple"）。 */
    public static boolean ateFood(String itemName) {
        return FOODS_EATEN.contains(itemName);
    }

    /** 吃过的食物种类个数。 */
    public static int distinctFoodsEaten() {
        return FOODS_EATEN.size();
    }
    /** 累计繁殖过的动物种类集合（criterion 短名，如 sheep）。 */
    private static final Set<String> BRED_SPECIES = new HashSet<>();
    /** 驯服过的猫种类集合。 */
    private static final Set<String> CAT_VARIANTS = new HashSet<>();
    /**
     * Overwritten on every tick by scanBreeding with the current statistic value; it is not added
     * to.
     */
    private static int animalsBred = 0;

    /** 繁殖过的动物种类个数。 */
    public static int bredSpeciesCount() {
        return BRED_SPECIES.size();
    }

    /** 是否繁殖过某种动物（如 "sheep"）。 */
    public static boolean bred(String species) {
        return BRED_SPECIES.contains(species);
    }

    /**
     * 成就 criterion 达成回调：按成就 id 把 criterion 短名记入对应集合
     * （繁殖、群系、击杀、进食、驯服猫）。
     */
    public static void onCriterion(String advancementId, String criterionName) {
        // A null criterion is ignored. A null advancementId simply fails every equals check below.
        if (criterionName == null) return;
        SyveVelClient.LOGGER.info("[成就criterion] {} -> {}", advancementId, criterionName);
        // Checked before the bred_ prefix, so this advancement's criteria go through shortName
        // without stripping.
        if ("minecraft:husbandry/bred_all_animals".equals(advancementId)) {
            String species = shortName(criterionName);
            BRED_SPECIES.add(species);
            SyveVelClient.LOGGER.info("[繁殖记录] 物种={} 已繁殖种类数={}", species, BRED_SPECIES.size());
            return;
        }
        // Any other advancement with a bred_ criterion also counts here, checked before the biome,
        // mob and food branches. The prefix is stripped first, so "bred_sheep" is stored as
        // "sheep".
        if (criterionName.startsWith("bred_")) {
            BRED_SPECIES.add(shortName(criterionName.substring("bred_".length())));
            return;
        }
        if ("minecraft:adventure/adventuring_time".equals(advancementId)) {
            String biome = shortName(criterionName);
            // Only names that pass the overworld filter are stored. The add result decides the
            // log, so repeats stay silent.
            if (isOverworldBiome(biome) && BIOMES.add(biome)) {
                SyveVelClient.LOGGER.info("[群系记录] {}，本局已遍历主世界群系={}", biome, BIOMES.size());
            }
            return;
        }
        if ("minecraft:adventure/kill_all_mobs".equals(advancementId)) {
            String mob = shortName(criterionName);
            KILLED_MOBS.add(mob);
            SyveVelClient.LOGGER.info("[击杀记录] 怪物={} 已击杀种类数={}", mob, KILLED_MOBS.size());
            return;
        }
        if ("minecraft:husbandry/balanced_diet".equals(advancementId)) {
            String food = shortName(criterionName);
            FOODS_EATEN.add(food);
            SyveVelClient.LOGGER.info("[进食记录] 食物={} 已吃种类数={}", food, FOODS_EATEN.size());
            return;
        }
        if ("minecraft:husbandry/complete_catalogue".equals(advancementId)) {
            String variant = shortName(criterionName);
            CAT_VARIANTS.add(variant);
            SyveVelClient.LOGGER.info("[驯服猫记录] 种类={} 已驯服种类数={}", variant, CAT_VARIANTS.size());
        }
    }

    /** 去掉命名空间前缀（最后一个冒号之前的部分）。 */
    private static String shortName(String criterion) {
        // For example, "minecraft:plains" gives "plains". A name without a colon is returned
        // whole, and null gives an empty result.
        if (criterion == null) return "";
        int colon = criterion.lastIndexOf(':');
        return colon >= 0 ? criterion.substring(colon + 1) : criterion;
    }

    public static int tamedCatCount() {
        return CAT_VARIANTS.size();
    }

    private static void scanBreeding(class_746 player) {
        if (player.field_6002 == null) return;
        // Reads the current value of the statistic from the player's stat handler on every call.
        animalsBred = player.method_3143().method_15025(class_3468.field_15419.method_14956(class_3468.field_15410));
    }

    // —— 主世界群系 ——
    private static final Set<String> BIOMES = new HashSet<>();

    public static int biomeCount() {
        return BIOMES.size();
    }

    /** 按名字排除下界与末地群系。 */
    private static boolean isOverworldBiome(String name) {
        // Pure substring filter on the short name. For example, "warped_forest" fails on "warped"
        // and "end_highlands" fails on the leading "end", while "plains" passes.
        if (name == null || name.isEmpty()) return false;
        return !name.contains("nether") && !name.contains("crimson") && !name.contains("warped")
                && !name.contains("basalt") && !name.contains("soul_sand") && !name.startsWith("end")
                && !name.contains("_end") && !name.equals("the_end");
    }

    // —— 堆肥桶投入的食物 ——
    /** 投入堆肥桶的食物种类数。 */
    public static int compostFoodCount() {
        return COMPOST_FOODS.size();
    }

    /** 累计投入堆肥桶的食物种类集合（物品短名，如 pumpkin）。 */
    private static final Set<String> COMPOST_FOODS = new HashSet<>();

    /** 已见堆肥桶的等级缓存（方块坐标 long → 等级），用于差分检测等级上升。 */
    private static final Map<Long, Integer> COMPOSTER_LEVELS = new HashMap<>();

    // 扫描计数器：堆肥桶检测不必每 tick，用计数器降低频率
    private static int compostScanCounter = 0;
    /**
     * scanComposter only runs its area scan on every second call.
     */
    private static final int COMPOST_SCAN_INTERVAL = 2; // 每 2 tick（0.1s）扫一次

    // 手持物快照
    private static class_1792 lastHeldItem = null;
    private static int lastHeldCount = 0;

    /** 原版可堆肥物品兜底清单（读取原版映射失败时使用）。 */
    private static final Set<class_1792> COMPOSTABLE_FOODS = new HashSet<>(Arrays.asList(
        class_1802.field_8279, class_1802.field_8512,
        class_1802.field_8186, class_1802.field_8229,
        class_1802.field_8179, class_1802.field_8116,
        class_1802.field_8551, class_1802.field_8497,
        class_1802.field_8208, class_1802.field_8567,
        class_1802.field_8741, class_1802.field_16998,
        class_1802.field_8515, class_1802.field_8423,
        class_1802.field_17534, class_1802.field_17518,
        class_1802.field_17522, class_1802.field_8790,
        class_1802.field_17531, class_1802.field_8861,
        class_1802.field_8317, class_1802.field_17516,
        class_1802.field_17517, class_1802.field_8846,
        class_1802.field_8429, class_1802.field_8209,
        class_1802.field_8323, class_1802.field_17532,
        class_1802.field_17528, class_1802.field_17498,
        class_1802.field_8511, class_1802.field_8680,
        class_1802.field_8635, class_1802.field_20414
    ));

    /** 最近一次靠近堆肥桶时的 tick。 */
    private static long composterNearTick = -9999L;
    /**
     * Compared against tickCounter, which scanMilkCure advances once per tick() that has a player.
     */
    private static final long COMPOSTER_PROXIMITY_TICKS = 40L; // 2 秒内靠近过堆肥桶才计入
    /** 差分基线：每种可堆肥物品上次扫描时的统计数。 */
    private static final Map<class_1792, Integer> LAST_USED = new HashMap<>();
    /** 首轮扫只填基线不计入，避免把之前累计的统计数算成本场。 */
    private static boolean usedBaselineReady = false;

    /**
     * 统计法：读原版物品「使用」统计做差分——可堆肥物品的使用数增加，且
     * COMPOSTER_PROXIMITY_TICKS(2s) 内靠近过堆肥桶，即记为投入。
     */
    private static void scanCompostByStats(class_746 p) {
        if (p == null || p.field_6002 == null) return;
        // A null handler skips the whole call and leaves the baselines untouched.
        class_3469 sh = CustomTask.live(p);
        if (sh == null) return;

        // 1) 扫周围堆肥桶：刷新近堆肥桶窗口
        boolean near = false;
        // Scans a 7×5×7 box around the player's block position and stops at the first composter
        // block. If this part throws, the whole call returns, including the statistics diff.
        try {
            class_2338 pp = p.method_24515();
            for (int dx = -3; dx <= 3 && !near; dx++)
                for (int dy = -2; dy <= 2 && !near; dy++)
                    for (int dz = -3; dz <= 3 && !near; dz++) {
                        class_2680 st = p.field_6002.method_8320(pp.method_10069(dx, dy, dz));
                        if (st.method_26204() instanceof class_3962) near = true;
                    }
        } catch (Throwable ignored) { return; }
        // Only refreshed when a composter is found, so the window stays open for up to 40 ticks
        // after moving away.
        if (near) composterNearTick = tickCounter;

        // 2) 每轮比对每种可堆肥物品的使用统计
        try {
            // Goes through the item keys of the composter class's item map, so every compostable
            // item is compared on every call.
            for (class_1935 entry : class_3962.field_17566.keySet()) {
                class_1792 item = entry.method_8389();
                if (item == null) continue;
                int now = sh.method_15025(class_3468.field_15372.method_14956(item));
                Integer prev = LAST_USED.get(item);
                // Needs all four conditions: baselines ready, a previous value present, a rise,
                // and a composter near within 40 ticks. For example, prev 10, now 11, tickCounter
                // 500 and composterNearTick 470 give 30, which is at most 40, so the item counts.
                if (usedBaselineReady && prev != null && now > prev && tickCounter - composterNearTick <= COMPOSTER_PROXIMITY_TICKS) {
                    // Stores the registry path without its namespace, which is the same form
                    // scanComposter stores.
                    String key = class_2378.field_11142.method_10221(item).method_12832();
                    if (COMPOST_FOODS.add(key)) {
                        SyveVelClient.LOGGER.info("[堆肥记录] 投入 {}（统计增量 {} → {}），已投入种类数={}", key, prev, now, COMPOST_FOODS.size());
                    }
                }
                // Every item's baseline is updated on every pass, whether it counted or not, so
                // one use is never counted twice.
                LAST_USED.put(item, now);
            }
            // Only reached after a full loop. On the first call, this turns the stored values into
            // baselines for the next call.
            usedBaselineReady = true;
        } catch (Throwable ignored) { /* 兜底：读不到时放弃本轮 */ }
    }

    /**
     * 该物品是否可堆肥：优先用原版堆肥映射，兜底用硬编码清单。
     */
    private static boolean isCompostable(class_1792 item) {
        if (item == null) return false;
        try {
            // Goes through the map keys on every call. The fixed set is reached both when this
            // throws and when no key matches, so an item found in either place counts.
            for (class_1935 entry : class_3962.field_17566.keySet()) {
                if (entry != null && entry.method_8389() == item) return true;
            }
        } catch (Throwable ignored) { /* 读取映射失败则退守兜底清单 */ }
        return COMPOSTABLE_FOODS.contains(item);
    }

    /**
     * 等级法：每 COMPOST_SCAN_INTERVAL tick 扫一次周围堆肥桶，等级上升且手持可堆肥物品时，
     * 把手持物记为投入。
     */
    private static void scanComposter(class_746 p) {
        if (p == null || p.field_6002 == null) return;
        // The held stack is read on every call, before the interval check.
        class_1799 heldNow = p.method_6047();
        class_1792 heldItemNow = heldNow != null && !heldNow.method_7960() ? heldNow.method_7909() : null;
        int heldCountNow = heldNow != null && !heldNow.method_7960() ? heldNow.method_7947() : 0;
        // The counter is incremented before the early return. Call 1 leaves it at 1 and returns;
        // call 2 resets it to 0 and scans.
        if (++compostScanCounter < COMPOST_SCAN_INTERVAL) return;
        compostScanCounter = 0;
        try {
            boolean consumed = heldItemNow != null && heldItemNow == lastHeldItem && heldCountNow < lastHeldCount;
            boolean edible = heldItemNow != null && isCompostable(heldItemNow);
            int raised = 0;
            class_2338 pp = p.method_24515();
            // Scans a 9×5×9 box. Every composter's level is stored, so a composter seen for the
            // first time only sets a baseline and cannot count as a rise.
            for (int dx = -4; dx <= 4; dx++)
                for (int dy = -2; dy <= 2; dy++)
                    for (int dz = -4; dz <= 4; dz++) {
                        class_2338 pos = pp.method_10069(dx, dy, dz);
                        class_2680 st = p.field_6002.method_8320(pos);
                        // Only composter blocks whose state carries the level property are read.
                        if (st.method_26204() instanceof class_3962 && st.method_28498(class_3962.field_17565)) {
                            int level = st.method_11654(class_3962.field_17565);
                            long key = pos.method_10063();
                            Integer prev = COMPOSTER_LEVELS.get(key);
                            COMPOSTER_LEVELS.put(key, level);
                            // Counts composters whose level went up since they were last scanned.
                            if (prev != null && level > prev) raised++;
                        }
                    }
            // The rise is credited to whatever compostable item is held now. A rise with an empty
            // hand or a non-compostable item is only logged.
            if (raised > 0 && edible) {
                String food = class_2378.field_11142.method_10221(heldItemNow).method_12832();
                if (COMPOST_FOODS.add(food)) {
                    SyveVelClient.LOGGER.info("[堆肥记录] 投入 {}（{} → {} 个），已投入种类数={}",
                            food, lastHeldCount, heldCountNow, COMPOST_FOODS.size());
                }
            } else if (raised > 0 && !edible) {
                SyveVelClient.LOGGER.info("[堆肥记录] 附近堆肥桶等级上升，但手持物数量没减少 → 不计入（手持 {} ×{}）",
                        heldItemNow, heldCountNow);
            }
        } catch (Throwable ignored) {
            // The finally block still runs after this return, so the held snapshot is updated even
            // when the scan fails.
            return;
        } finally {
            // Updated only on scanning calls, so the snapshot is compared with the held stack from
            // the previous scan, two ticks earlier.
            lastHeldItem = heldItemNow;
            lastHeldCount = heldCountNow;
        }
    }

    /**
     * Advanced only in scanMilkCure, and shared with the composter window arithmetic.
     */
    private static long tickCounter = 0;
    /**
     * -1 means milk has not been in use since the last reset.
     */
    private static long lastMilkActiveTick = -1;      // 最近一次正在喝牛奶的 tick
    private static int lastEffectCount = -1;           // 上次扫描时的药水效果数量
    private static int statsRequestCounter = 0;

    /**
     * 定期向服务端请求一次统计同步，让统计类自定义任务能准实时判定。
     */
    private static void requestStatsRefresh(class_310 client) {
        // Calls 1 to 7 return. The 8th resets the counter and sends a request.
        if (++statsRequestCounter < 8) return; // 约每 0.4 秒请求一次
        statsRequestCounter = 0;
        // With no network handler, nothing is sent, but the counter is already reset, so the next
        // try comes 8 calls later.
        if (client.method_1562() == null) return;
        client.method_1562().method_2883(
                new class_2799(class_2799.class_2800.field_12775));
    }

    /** 牛奶清除了药水效果（消费一次清除）。 */
    private static boolean milkCured = false;

    /**
     * One-shot: true once after a cure is detected, then false until another cure.
     */
    public static boolean consumeMilkCure() {
        if (milkCured) {
            milkCured = false;
            return true;
        }
        return false;
    }

    /**
     * 喝牛奶后 60 tick 内药水效果由有变无，即记为被牛奶清除。
     */
    private static void scanMilkCure(class_746 player) {
        // The counter is advanced here, so scanMilkCure must run before scanComposter and
        // scanCompostByStats in tick(), or their window arithmetic would lag by a tick.
        tickCounter++;
        // Only a stack that is actively in use counts. Otherwise the empty stack is used, so
        // active becomes null.
        class_1799 activeStack = player.method_6115() ? player.method_6030() : class_1799.field_8037;
        class_1792 active = activeStack.method_7960() ? null : activeStack.method_7909();
        if (active == class_1802.field_8103) {
            lastMilkActiveTick = tickCounter;
        }
        int effects = player.method_6088().size();
        // Cleared means the count went from above zero to exactly zero between two ticks.
        // lastEffectCount of -1 after a reset can never trigger this.
        boolean justCleared = lastEffectCount > 0 && effects == 0;
        // For example, milk last in use at tick 100 and effects reaching 0 at tick 140 give 40,
        // which is at most 60, so a cure is recorded. Any other clearing of effects inside that
        // window counts too.
        if (justCleared && lastMilkActiveTick >= 0L && tickCounter - lastMilkActiveTick <= 60L) {
            milkCured = true;
            SyveVelClient.LOGGER.info("[牛奶记录] 效果已被牛奶清除");
        }
        lastEffectCount = effects;
    }

    /** 是否曾见过装着箱子的驴/骡子（只随 reset 清零）。*/
    private static boolean donkeyWithChestSeen = false;

    /** 是否曾见过装着箱子的驴/骡子。 */
    public static boolean donkeyWithChestSeen() { return donkeyWithChestSeen; }

    /**
     * 扫描附近 24 格内是否有装着箱子的驴/骡子。
     * 同 scanSnowGolem：仅「未见过」时检测。
     */
    private static void scanDonkeyChest(class_746 p) {
        // Latched like scanSnowGolem; once set, the entity query stops until reset().
        if (donkeyWithChestSeen || p == null || p.field_6002 == null) return;
        try {
            // Queries entities in the player's box grown by 24 and keeps those of the checked
            // class whose method_6703 returns true.
            List<class_1297> list = p.field_6002.method_8333(p,
                    p.method_5829().method_1014(24.0),
                    e -> e instanceof class_1492 d && d.method_6703());
            if (list != null && !list.isEmpty()) {
                donkeyWithChestSeen = true;
                SyveVelClient.LOGGER.info("[驴骡箱子] 检测到装着箱子的驴 / 骡子");
            }
        } catch (Throwable ignored) { /* 版本兼容兜底 */ }
    }

    /** 已检测到的矿车容器种类集合（chest / hopper）。 */
    private static final Set<String> MINECARTS_OPENED = new HashSet<>();

    /** 是否打开过某种矿车容器（chest / hopper）。 */
    public static boolean openedMinecart(String kind) {
        // Null gives false; only "chest" and "hopper" are ever stored.
        return kind != null && MINECARTS_OPENED.contains(kind);
    }

    /**
     * 扫描当前打开的容器界面是否属于附近的运输矿车 / 漏斗矿车：
     * 对界面标题与矿车实体名做字符串比较。
     */
    private static void scanMinecartScreens(class_746 p) {
        if (p == null || p.field_6002 == null) return;
        // Stops scanning once both kinds are recorded.
        if (MINECARTS_OPENED.contains("chest") && MINECARTS_OPENED.contains("hopper")) return;
        class_310 mc = class_310.method_1551();
        // Only runs while the current screen is of the container screen class checked here.
        if (mc == null || !(mc.field_1755 instanceof class_465)) return;
        String screenTitle;
        try {
            // If reading the title fails, the call returns without checking any carts.
            screenTitle = mc.field_1755.method_25440().getString();
        } catch (Throwable t) { return; }

        try {
            // Candidates are entities of the two checked classes inside the player's box grown by
            // 5.
            List<class_1297> carts = p.field_6002.method_8333(p,
                    p.method_5829().method_1014(5.0),
                    e -> e instanceof class_1694
                            || e instanceof class_1700);
            if (carts == null) return;
            for (class_1297 e : carts) {
                // 界面标题与 5 格内矿车实体名相同即视为打开了该矿车
                if (!screenTitle.equals(e.method_5476().getString())) continue;
                // A match of the first class is recorded as "chest" and any other candidate as
                // "hopper". Every cart whose name equals the title is recorded, so two same-named
                // carts can add both kinds at once.
                boolean isChest = e instanceof class_1694;
                String kind = isChest ? "chest" : "hopper";
                if (MINECARTS_OPENED.add(kind)) {
                    SyveVelClient.LOGGER.info("[矿车容器] 打开了{}矿车（界面标题={}）",
                            isChest ? "运输" : "漏斗", screenTitle);
                }
            }
        } catch (Throwable ignored) { /* 版本兼容兜底 */ }
    }
}

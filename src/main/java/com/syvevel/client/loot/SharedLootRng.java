/*
 * Replaces the random source of a loot context with a SharedRandom whose seed depends only on the
 * world seed, the table id and how many times that table has already been rolled, so the same
 * tables rolled in the same order give the same results. applyTo runs before a generation and
 * finishGeneration after it, and each call pushes or pops one frame on a per-thread stack. For
 * tables listed in Pity, the consumer is also wrapped so that a pity decision drawn from the same
 * stream forces the target item in or out. Counters, pity progress and the table-id cache are
 * static and last until reset.
 */
package com.syvevel.client.loot;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.mixin.LootContextAccessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_60;
import net.minecraft.server.MinecraftServer;

/**
 * 共享随机：把战利品表掷骰子用的随机源换成一个由世界种子决定的固定随机数流。
 *
 * <p>随机流按“世界种子 + 表 id + 该表第几次掷骰”求得，生成顺序一致即结果一致，不需要网络同步。
 * 对白名单中的表（见 {@link Pity}）另外做保底处理。所有逻辑只在
 * {@link MatchManager#isSyveVelWorld()} 下启用，其它世界原样。
 */
public final class SharedLootRng {
    private SharedLootRng() {
    }

    /** 标记用随机源子类，用于识别已经接管过的上下文。 */
    public static final class SharedRandom extends Random {
        /**
         * Adds nothing to Random. begin tests a context's random with instanceof against this
         * class to tell that the context was already taken over, which stops nested generations
         * from re-seeding.
         */
        SharedRandom(long seed) {
            super(seed);
        }
    }

    /**
     * 保底白名单：战利品表 id + 目标物 + 可选回退物 + 基础掉率。
     *
     * <p>每项记录连续失败次数 f：f 小于 kSoft 时按 pBase 判定；达到 kSoft 后掉率线性上升；
     * 达到 kMax 时必出目标（见 {@link #effectiveChance}）。
     * {@code replaced} 非空表示挖块类掉落，失败时给出回退物（如燧石）。
     */
    public enum Pity {
        FLINT("minecraft:blocks/gravel", class_1802.field_8145, class_1802.field_8110, 1,
                0.10, 0.050628),
        BLAZE_ROD("minecraft:entities/blaze", class_1802.field_8894, null, 6,
                0.5, 0.425257),
        RABBIT_FOOT("minecraft:entities/rabbit", class_1802.field_8073, null, 1,
                0.10, 0.050628),
        SHULKER_SHELL("minecraft:entities/shulker", class_1802.field_8815, null, 1,
                0.5, 0.425257),
        WITHER_SKULL("minecraft:entities/wither_skeleton", class_1802.field_8791, null, 1,
                0.025, 0.00764);

        private final class_2960 tableId;
        private final class_1792 item;
        /** 失败时给出的回退物品；为 null 表示没有回退物。 */
        private final class_1792 replaced;
        /**
         * Only read by the log line in decide.
         */
        private final int target;
        private final double vanillaP;
        /** 软保底之前的基础成功率。 */
        private final double pBase;
        /** 硬保底：连续失败达到 kMax 次后下一次必出目标。 */
        private final int kMax;
        /** 软保底起点：约为 kMax 的一半（向上取整），至少为 2。 */
        private final int kSoft;

        Pity(String tableId, class_1792 item, class_1792 replaced, int target, double vanillaP, double pBase) {
            this.tableId = new class_2960(tableId);
            this.item = item;
            this.replaced = replaced;
            this.target = target;
            this.vanillaP = vanillaP;
            this.pBase = pBase;
            // kMax is round(2 / vanillaP) - 1, but never below 3. For FLINT, 2 / 0.10 = 20 gives
            // kMax 19 and kSoft (19 + 1) / 2 = 10. For BLAZE_ROD, 2 / 0.5 = 4 gives kMax 3 and
            // kSoft 2.
            this.kMax = Math.max(3, (int) Math.round(2.0 / vanillaP) - 1);
            this.kSoft = Math.max(2, (kMax + 1) / 2);
        }

        /** 连续失败 f 次后下一次出目标的概率：f≥kMax 必出；f≥kSoft 时从 pBase 线性涨向 1；否则为 pBase。 */
        double effectiveChance(int f) {
            if (f >= kMax) {
                return 1.0;
            }
            if (f >= kSoft) {
                // Each failure from kSoft on adds an equal share of (1 - pBase), stopping one step
                // short of 1, which the kMax branch supplies. For FLINT, f = 10 gives 0.050628 +
                // 0.949372 / 10 ≈ 0.1456, f = 18 gives ≈ 0.9051, and f = 19 gives 1.0.
                return pBase + (f - kSoft + 1) * (1.0 - pBase) / (kMax - kSoft + 1);
            }
            return pBase;
        }

        /** 是否为带回退物的挖块类保底。 */
        boolean isBlockObjective() {
            return replaced != null;
        }
    }

    /** 表 id → 保底定义。 */
    private static final Map<class_2960, Pity> PITY_BY_TABLE = new HashMap<>();
    static {
        // The map is filled once at class load, keyed by each constant's tableId, and is only read
        // afterwards.
        for (Pity p : Pity.values()) {
            PITY_BY_TABLE.put(p.tableId, p);
        }
    }

    /** 每个表 id 的“第几次掷骰”计数。 */
    private static final Map<class_2960, int[]> COUNTERS = new HashMap<>();

    /** table 实例 → id 反查缓存（按实例身份），仅首次反查需要遍历。 */
    private static final Map<class_52, class_2960> TABLE_IDS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    /** 每个 Pity 的连续失败计数。 */
    private static final int[] PITY_FAILS = new int[Pity.values().length];

    /**
     * 每层生成的帧：{@code null} 表示本层未包装 consumer；否则是本层的 {@link PityConsumer}，
     * 出栈时调用 {@link PityConsumer#finish} 补发目标或回退物。
     */
    private static final ThreadLocal<Deque<PityConsumer>> FRAMES =
            ThreadLocal.withInitial(LinkedList::new);

    /** 以物易物加成使用的独立随机流 key。 */
    private static final class_2960 BARTER_BOOST_KEY =
            new class_2960("syvevel", "stream/barter_boost");

    /**
     * Keeps the first-takeover info line in reportHooked to one per reset.
     */
    private static boolean hookAliveReported = false;

    /** 容器填充的嵌套深度；大于 0 时不接管。 */
    private static int containerFillDepth = 0;

    public static void enterContainerFill() {
        containerFillDepth++;
    }

    public static void exitContainerFill() {
        // Clamped at zero so that an unmatched exit cannot push the depth negative, where a later
        // enter would no longer lift it above zero.
        if (containerFillDepth > 0) {
            containerFillDepth--;
        }
    }

    /**
     * 接管一次战利品生成：视情况替换随机源并包装 consumer。
     *
     * <p>每次调用都会压入一帧（未包装时为 null），须与 {@link #finishGeneration} 成对调用。
     */
    public static Consumer<class_1799> applyTo(class_52 table, class_47 context, Consumer<class_1799> consumer) {
        // begin 出现任何异常，本次都退回原版随机。
        PityConsumer wrapped = null;
        // If begin throws part-way, the context may already hold a SharedRandom; only the pity
        // wrapping is dropped.
        try {
            wrapped = begin(table, context, consumer);
        } catch (Throwable t) {
            SyveVelClient.LOGGER.error("[共享随机] 接管失败，本次退回原版随机", t);
            wrapped = null;
        }
        Deque<PityConsumer> frames = FRAMES.get();
        // 帧栈过深视为出栈遗漏：清空并放弃本次包装。
        if (frames.size() > 64) {
            SyveVelClient.LOGGER.warn("[共享随机] 生成帧栈异常增长（{}），已清空", frames.size());
            // Clearing discards any wrapped consumers in those frames without running their
            // finish, and the frame pushed next becomes the only one.
            frames.clear();
            wrapped = null;
        }
        // A null frame is still pushed so that every applyTo has exactly one frame for its
        // finishGeneration to pop, which keeps nested generations aligned.
        frames.push(wrapped);
        return wrapped == null ? consumer : wrapped;
    }

    /**
     * 战利品生成结束：弹出一帧，若本层已包装则补发目标或回退物。无帧时直接返回。
     */
    public static void finishGeneration() {
        Deque<PityConsumer> frames = FRAMES.get();
        // An empty stack, for example right after the overflow clear, turns an extra call into a
        // no-op.
        if (frames.isEmpty()) {
            return;
        }
        PityConsumer frame = frames.pop();
        if (frame != null) {
            try {
                // finish runs after the wrapped consumer has received the table's output, so it
                // can tell whether the target or the fallback already passed through.
                frame.finish();
            } catch (Throwable t) {
                SyveVelClient.LOGGER.error("[共享随机] 保底补发失败（已忽略）", t);
            }
        }
    }

    /**
     * 在 SyveVel 世界中返回以物易物加成用的共享随机；否则返回 null。
     */
    public static Random barterBoostRandom(class_3218 world) {
        if (world == null || !MatchManager.isSyveVelWorld()) {
            return null;
        }
        // Keeps its own counter under BARTER_BOOST_KEY, so each call advances a separate index
        // sequence and never shifts the per-table indices.
        return makeRandom(world, BARTER_BOOST_KEY, nextIndex(BARTER_BOOST_KEY));
    }

    /** 清空计数、缓存与保底进度。 */
    public static void reset() {
        // Every table restarts at index 0, so after reset the streams repeat from the start for
        // the same world seed.
        COUNTERS.clear();
        TABLE_IDS.clear();
        Arrays.fill(PITY_FAILS, 0);
        containerFillDepth = 0;
        hookAliveReported = false;
    }

    /**
     * 准入检查并替换随机源。返回非 null 表示本次需要保底包装；返回 null 时随机源可能已被替换。
     */
    private static PityConsumer begin(class_52 table, class_47 context, Consumer<class_1799> consumer) {
        if (table == null || context == null || consumer == null) {
            return null;
        }
        if (!MatchManager.isSyveVelWorld()) {
            return null;
        }
        // 嵌套生成：随机源已是共享随机，不再重复接管。
        if (context.method_294() instanceof SharedRandom) {
            return null;
        }
        class_3218 world = context.method_299();
        if (world == null) {
            return null;
        }
        // 容器填充期间不接管。
        if (containerFillDepth > 0) {
            return null;
        }
        class_2960 id = tableIdOf(world, table);
        if (id == null) {
            return null;
        }

        // 可证明不是玩家引起的掉落不接管。
        if (provablyNotPlayerCaused(context)) {
            return null;
        }

        // Every check that can reject comes before this call, so a rejected generation never
        // advances that table's counter.
        int index = nextIndex(id);
        SharedRandom random = makeRandom(world, id, index);
        ((LootContextAccessor) context).syvevel$setRandom(random);
        reportHooked(id, index);

        // The stream is installed and the index consumed before this lookup, so tables without a
        // Pity entry, and block drops with the bypass tool, still draw from the shared stream.
        Pity pity = PITY_BY_TABLE.get(id);
        if (pity == null) {
            return null;
        }
        // 挖块类保底在特定工具下不做保底处理。
        if (pity.isBlockObjective() && toolBypassesPity(context)) {
            // Returning here skips decide, so this entry's PITY_FAILS count is left as it was.
            return null;
        }
        // decide draws from the same SharedRandom just set on the context, so its draw is part of
        // the stream the table reads, and moving this call would change the table's results.
        return new PityConsumer(consumer, pity, decide(pity, random));
    }

    /** 按当前连续失败次数判定本次是否出目标，并更新失败计数。 */
    private static boolean decide(Pity p, Random random) {
        int f = PITY_FAILS[p.ordinal()];
        double prob = p.effectiveChance(f);
        boolean success = random.nextDouble() < prob;
        // Success resets the failure count to 0 and failure adds 1. For FLINT at f = 19 the chance
        // is 1.0, and nextDouble always returns below 1, so the roll succeeds and the count
        // restarts.
        PITY_FAILS[p.ordinal()] = success ? 0 : f + 1;
        if (SyveVelOptions.get().logSharedRng) {
            SyveVelClient.LOGGER.info("[共享保底] {} 目标={} 连续失败={} 本次掉率={} -> {}",
                    p.tableId, p.target, f, String.format("%.4f", prob), success ? "成功" : "失败");
        }
        return success;
    }

    private static int nextIndex(class_2960 id) {
        // The one-element array is updated in place, so the map is written once per id. The first
        // call for an id returns 0, the next returns 1, and so on.
        int[] counter = COUNTERS.get(id);
        if (counter == null) {
            counter = new int[1];
            COUNTERS.put(id, counter);
        }
        return counter[0]++;
    }

    private static SharedRandom makeRandom(class_3218 world, class_2960 id, int index) {
        // The same base seed, id string and index always produce the same seed, whichever context
        // asks.
        return new SharedRandom(mix(baseSeed(world), hash64(id.toString()), index));
    }

    private static void reportHooked(class_2960 id, int index) {
        if (!hookAliveReported) {
            hookAliveReported = true;
            SyveVelClient.LOGGER.info("[共享随机] 掉落随机源已接管（首个命中：{}）", id);
        }
        if (SyveVelOptions.get().logSharedRng) {
            SyveVelClient.LOGGER.info("[共享随机] {} #{}", id, index);
        }
    }

    /** 从战利品表实例反查其 id（缓存）；反查任何异常都降级为“不接管”。 */
    private static class_2960 tableIdOf(class_3218 world, class_52 table) {
        // Hits are stored by instance identity, so an equal but distinct table object gets its own
        // entry. Misses are not stored, so a table found under no key is rescanned on every call.
        class_2960 cached = TABLE_IDS.get(table);
        if (cached != null) {
            return cached;
        }
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return null;
        }
        class_60 manager = server.method_3857();
        if (manager == null) {
            return null;
        }
        try {
            // A linear scan over every key, comparing the table returned by method_367 with ==
            // against the given instance.
            for (class_2960 key : manager.method_370()) {
                if (manager.method_367(key) == table) {
                    TABLE_IDS.put(table, key);
                    return key;
                }
            }
        } catch (Throwable throwable) {
            SyveVelClient.LOGGER.warn("[共享随机] 反查战利品表 id 失败（本次不接管）", throwable);
        }
        return null;
    }

    /**
     * 仅当上下文参数足以证明掉落不是玩家引起时返回 true：相关参数齐全、没有玩家参数，
     * 且当前实体存在并且不是玩家。参数缺失时一律视为玩家引起。
     */
    private static boolean provablyNotPlayerCaused(class_47 context) {
        // Any missing piece returns false, which counts the drop as player-caused and lets the
        // takeover go ahead. Returning true needs field_1231 present, field_1233 absent, and
        // field_1226 present and holding an entity that is not a class_1657.
        if (!context.method_300(class_181.field_1231)) {
            return false;
        }
        if (context.method_300(class_181.field_1233)) {
            return false;
        }
        if (!context.method_300(class_181.field_1226)) {
            return false;
        }
        class_1297 entity = context.method_296(class_181.field_1226);
        return entity != null && !(entity instanceof class_1657);
    }

    /**
     * 工具带精准采集附魔或为剪刀时跳过保底。
     */
    private static boolean toolBypassesPity(class_47 context) {
        if (!context.method_300(class_181.field_1229)) {
            return false;
        }
        class_1799 tool = context.method_296(class_181.field_1229);
        if (tool == null || tool.method_7960()) {
            return false;
        }
        return class_1890.method_8225(class_1893.field_9099, tool) > 0
                || tool.method_7909() == class_1802.field_8868;
    }

    /** 基种子：优先取主世界种子，取不到时用当前世界种子。 */
    private static long baseSeed(class_3218 world) {
        // The server's method_30002 world is preferred, so every dimension shares one base seed.
        // The given world's own method_8412 is used only when there is no server or that world is
        // null.
        class_3218 overworld = world.method_8503() == null ? null : world.method_8503().method_30002();
        if (overworld != null) {
            return overworld.method_8412();
        }
        // 无主世界时取当前维度。
        return world.method_8412();
    }

    private static long mix(long base, long key, int index) {
        // Adds multiples of key + 1 and index + 1 to the base, then spreads the bits across the
        // word with three rounds of xor-shift and multiply.
        long h = base + 0x9E3779B97F4A7C15L * (key + 1L) + 1609587929392839161L * (index + 1L);
        h ^= (h >>> 30);
        h *= 0xBF58476D1CE4E5B9L;
        h ^= (h >>> 27);
        h *= 0x94D049BB133111EBL;
        h ^= (h >>> 31);
        return h;
    }

    private static long hash64(String s) {
        // Folds in each char of the id string with an xor followed by a multiply, then finishes
        // with xor-shift and multiply steps, so the result depends on the exact text of the id.
        long h = 0xCBF29CE484222325L;
        for (int i = 0; i < s.length(); i++) {
            h ^= s.charAt(i);
            h *= 0x100000001B3L;
        }
        h ^= (h >>> 33);
        h *= 0xFF51AFD7ED558CCDL;
        h ^= (h >>> 33);
        return h;
    }

    /**
     * 包装原 consumer：目标物只在判定成功时放行一次，回退物只在判定失败时放行一次，其余物品原样放行。
     */
    private static final class PityConsumer implements Consumer<class_1799> {
        private final Consumer<class_1799> delegate;
        private final Pity pity;
        private final boolean success;
        /**
         * Set once the target has passed through, whether it came from the table or from finish,
         * so the target is delivered at most once per generation.
         */
        private boolean granted;
        private boolean fallbackGiven;

        PityConsumer(Consumer<class_1799> delegate, Pity pity, boolean success) {
            this.delegate = delegate;
            this.pity = pity;
            this.success = success;
        }

        @Override
        public void accept(class_1799 stack) {
            // Null stacks are forwarded untouched.
            if (stack == null) {
                delegate.accept(null);
                return;
            }
            class_1792 item = stack.method_7909();
            if (item == pity.item) {
                // 目标：成功才给（只给一次）；失败时吞掉。
                if (!success) {
                    return;
                }
                // An empty target stack is dropped without setting granted, so a later non-empty
                // stack, or finish, can still deliver the target.
                if (stack.method_7960()) {
                    return;
                }
                if (!granted) {
                    granted = true;
                    // Target stacks after the first are swallowed, so a table that yields two
                    // target stacks delivers only the first.
                    delegate.accept(stack);
                }
                return;
            }
            if (pity.replaced != null && item == pity.replaced) {
                // 回退物：失败时给一次；成功时吞掉。
                if (success) {
                    return;
                }
                if (stack.method_7960()) {
                    return;
                }
                if (!fallbackGiven) {
                    fallbackGiven = true;
                    delegate.accept(stack);
                }
                return;
            }
            // 其它物品原样放行。
            delegate.accept(stack);
        }

        /** 生成结束时补发未出现的目标（成功时）或回退物（失败时），数量为 1。 */
        void finish() {
            // Worked case for FLINT: on failure the table's target stack is swallowed in accept,
            // and finish adds one replaced item. For an entry with no replaced item, failure
            // simply yields no target.
            if (success) {
                if (!granted) {
                    granted = true;
                    // On success with no target seen in the table's output, a new stack of one
                    // target item is added after everything else.
                    delegate.accept(new class_1799(pity.item, 1));
                }
            } else if (pity.replaced != null && !fallbackGiven) {
                fallbackGiven = true;
                delegate.accept(new class_1799(pity.replaced, 1));
            }
        }
    }
}

/*
 * Runs the pick phase of a board draft, with no UI involved. The constructor sorts the pool into
 * tier buckets and shuffles everything with one seeded Random. It then builds a shuffled queue
 * holding one tier per board cell, split by the difficulty, and deals the first pair. Each
 * accepted choose records the pick and deals the next pair, taking the queued tier first, then
 * other tiers, then the whole pool, until the chosen count reaches WinCondition.cellCount(). A
 * shared set of used ids keeps any advancement from being offered twice, and the round clock only
 * runs after begin().
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_161;
import net.minecraft.class_2960;

/**
 * 选牌阶段状态机（纯逻辑，不含 GUI）。
 *
 * 玩法：同一组(tier)里的两个进度互为选项，选其一入棋盘、另一个作废。
 *
 * 规则：
 * <ul>
 *   <li>每轮从同一档位抽两个候选 → {@link #getOptionA()}/{@link #getOptionB()}。</li>
 *   <li>各档候选独立，某档耗尽则跨档补齐，最后从备用池兜底。</li>
 *   <li>选中后自动刷下一对，直到填满 WinCondition.cellCount()。</li>
 *   <li>{@code choose} 的参数必须是本轮选项之一，否则拒绝。</li>
 * </ul>
 */
public class DraftPhase {

    /** 每轮选择倒计时 10 秒。 */
    public static final long ROUND_MILLIS = 10_000L;

    /**
     * The constructor gives every tier a list. Picks come from the front, which after shuffling is
     * a random candidate.
     */
    private final Map<AchievementTiers.Tier, List<class_161>> byTier = new EnumMap<>(AchievementTiers.Tier.class);
    /**
     * Holds the same objects as the buckets, so only the used set stops an advancement already
     * dealt from a bucket from appearing again here.
     */
    private final List<class_161> backup; // 全部候选（最终兜底）
    /**
     * One tier per board cell in shuffled order; each dealt round takes one entry off.
     */
    private final Deque<AchievementTiers.Tier> groupQueue = new ArrayDeque<>(); // 每格一组(tier) 的 shuffle 队列
    /**
     * Ids of every advancement dealt as an option, picked or not, so the rejected half of a pair
     * is never offered again.
     */
    private final Set<class_2960> used = new HashSet<>();
    private final List<class_161> chosen = new ArrayList<>();

    /** 强制轮：非空时优先于档位队列逐轮吐出。 */
    private final Deque<class_161[]> forced = new ArrayDeque<>();

    private class_161 optionA;
    private class_161 optionB;
    /**
     * Stays 0 until begin(); getRemainingMillis ignores it while the draft has not started.
     */
    private long roundDeadline; // 本轮选择的绝对截止时刻（System.currentTimeMillis）
    private boolean started = false;

    /** 卡板难度档位：决定各档位组数；默认 RANKED。 */
    private final BoardDifficulty difficulty;

    public DraftPhase(List<class_161> pool, long seed) {
        this(pool, seed, BoardDifficulty.RANKED);
    }

    public DraftPhase(List<class_161> pool, long seed, BoardDifficulty difficulty) {
        this.difficulty = difficulty == null ? BoardDifficulty.RANKED : difficulty;
        AchievementTiers.load();
        BoardDifficulty.selfCheck();
        // One Random drives every shuffle in a fixed order, so the same seed and pool order
        // reproduce the same deal. Reordering these shuffles changes it.
        Random rnd = new Random(seed);
        for (AchievementTiers.Tier t : AchievementTiers.Tier.values()) {
            byTier.put(t, new ArrayList<>());
        }
        AchievementTiers.resetCoverage();
        for (class_161 a : pool) {
            byTier.get(tierOf(a)).add(a);
        }
        for (List<class_161> l : byTier.values()) {
            Collections.shuffle(l, rnd);
        }
        backup = new ArrayList<>(pool);
        Collections.shuffle(backup, rnd);

        final int cells = WinCondition.cellCount();
        // Needed counts are doubled because every round shows two candidates from the tier.
        SyveVelClient.LOGGER.info("选牌难度池（{}，{} 格）：简单={}（需{}）, 中等={}（需{}）, 困难={}（需{}）, 可用总数={}",
                this.difficulty.zhName(), cells,
                byTier.get(AchievementTiers.Tier.EASY).size(), this.difficulty.groupsFor(AchievementTiers.Tier.EASY, cells) * 2,
                byTier.get(AchievementTiers.Tier.MEDIUM).size(), this.difficulty.groupsFor(AchievementTiers.Tier.MEDIUM, cells) * 2,
                byTier.get(AchievementTiers.Tier.HARD).size(), this.difficulty.groupsFor(AchievementTiers.Tier.HARD, cells) * 2,
                pool.size());
        AchievementTiers.logCoverage();

        // 每格一组 tier，按难度配比生成后 shuffle 入队。
        List<AchievementTiers.Tier> groups = new ArrayList<>();
        for (AchievementTiers.Tier t : AchievementTiers.Tier.values()) {
            // groupsFor splits the cells. For example, RANKED on 9 cells gives round(2.16)=2 easy,
            // round(3.96)=4 medium and 9-2-4=3 hard; CASUAL gives 5, 4 and 0.
            for (int i = 0; i < this.difficulty.groupsFor(t, cells); i++) {
                groups.add(t);
            }
        }
        Collections.shuffle(groups, rnd);
        groupQueue.addAll(groups);

        AchievementTiers.logUnmatched();

        // The first pair is dealt here, so options exist before begin(), with a deadline of 0.
        nextRound();
    }

    /**
     * 条目→档位：已注册的数据包牌（CustomTask）走自己声明的 tier，其余走静态表。
     */
    private static AchievementTiers.Tier tierOf(class_161 a) {
        // A registered custom task is looked up by the advancement's id string and takes
        // precedence over the static table.
        if (a != null && a.method_688() != null) {
            CustomTask c = CustomTask.get(a.method_688().toString());
            if (c != null) return ofCustom(c.tier);
        }
        return AchievementTiers.tierOf(a);
    }

    /**
     * 数据包牌档位映射（委托 {@link AchievementTiers#ofCustom}）。
     */
    private static AchievementTiers.Tier ofCustom(CustomTask.Tier t) {
        return AchievementTiers.ofCustom(t);
    }

    /**
     * 派发下一组候选：优先强制轮（同时消耗档位队列的一个位置），否则按档位队列取同档一对，
     * 队列为空或该档耗尽则跨档补齐。若两个选项档位不同则记 WARN。
     */
    private void nextRound() {
        if (isComplete()) {
            optionA = optionB = null;
            return;
        }
        class_161[] pair;
        if (!forced.isEmpty()) {
            if (!groupQueue.isEmpty()) groupQueue.poll();
            pair = forced.poll();
        } else {
            // Once the tier queue is drained, rounds still come from takeAnyTwo.
            pair = groupQueue.isEmpty() ? takeAnyTwo() : takeTwo(groupQueue.poll());
        }
        // A null pair means every source is exhausted. Both options then become null, and choose
        // rejects every call.
        optionA = pair == null ? null : pair[0];
        optionB = pair == null ? null : pair[1];
        // Logs when the two options differ in tier, which a pair from the backup pool can cause.
        if (optionA != null && optionB != null && tierOf(optionA) != tierOf(optionB)) {
            SyveVelClient.LOGGER.warn("[选牌] 本轮两个选项档位不同（{} vs {}）—— 配对兜底被触发，请检查成就池是否过小（见上一条覆盖度自查）",
                    tierOf(optionA), tierOf(optionB));
        }
        // 仅 begin() 之后计时。
        roundDeadline = started ? System.currentTimeMillis() + ROUND_MILLIS : 0L;
    }

    /** 从 tier 候选中取一对（跳过已用）；该档不足则跨档补齐。 */
    private class_161[] takeTwo(AchievementTiers.Tier tier) {
        List<class_161> src = byTier.get(tier);
        if (src != null) {
            class_161 a = pollUnused(src);
            class_161 b = (a != null) ? pollUnused(src) : null;
            if (a != null && b != null) return new class_161[]{a, b};
            // 该档不足两个 → 把孤候选还回
            if (a != null) {
                // A lone candidate goes back to the front and is removed from the used set, so it
                // stays available for a later pair.
                src.add(0, a);
                used.remove(a.method_688());
            }
        }
        return takeAnyTwo();
    }

    /** 按档位顺序取第一对同档候选（不告警）；各档都不足两个时返回 null。 */
    private class_161[] pullAnyTwo() {
        for (AchievementTiers.Tier tier : AchievementTiers.Tier.values()) {
            List<class_161> src = byTier.get(tier);
            if (src == null) continue;
            class_161 a = pollUnused(src);
            class_161 b = (a != null) ? pollUnused(src) : null;
            if (a != null && b != null) {
                return new class_161[]{a, b};
            }
            if (a != null) {
                src.add(0, a);
                used.remove(a.method_688());
            }
        }
        return null;
    }

    /**
     * 跨档兜底：按档位顺序取第一对同档候选并记 WARN；各档都不足两个时从备用池取，仍不足则返回 null。
     */
    private class_161[] takeAnyTwo() {
        // Tiers are tried in Tier.values() order, so earlier tiers are used up first when filling
        // gaps.
        for (AchievementTiers.Tier tier : AchievementTiers.Tier.values()) {
            List<class_161> src = byTier.get(tier);
            if (src == null) continue;
            class_161 a = pollUnused(src);
            class_161 b = (a != null) ? pollUnused(src) : null;
            if (a != null && b != null) {
                SyveVelClient.LOGGER.warn("[选牌] 目标档位候选不足，已改用 {} 档补齐（仍保证同档位二选一）", tier);
                return new class_161[]{a, b};
            }
            if (a != null) { // 该档不足两个 → 还回，试下一档
                src.add(0, a);
                used.remove(a.method_688());
            }
        }
        // The backup pool holds every tier, so a pair from it can mix tiers; entries already dealt
        // are skipped through the used set.
        class_161 a = pollUnused(backup);
        class_161 b = (a != null) ? pollUnused(backup) : null;
        return (a != null && b != null) ? new class_161[]{a, b} : null;
    }

    private class_161 pollUnused(List<class_161> src) {
        // Used entries are skipped but left in the list; only the returned entry is removed.
        for (Iterator<class_161> it = src.iterator(); it.hasNext(); ) {
            class_161 one = it.next();
            if (!used.contains(one.method_688())) {
                it.remove();
                used.add(one.method_688());
                return one;
            }
        }
        return null;
    }

    /** 标记选牌阶段开始并启动本轮倒计时；重复调用无效。 */
    public void begin() {
        // Repeat calls return here and do not reset a running deadline.
        if (started) return;
        started = true;
        roundDeadline = System.currentTimeMillis() + ROUND_MILLIS;
    }

    /** 选牌阶段是否已开始。 */
    public boolean isStarted() {
        return started;
    }

    /**
     * 确认本轮选择。chose 须为 optionA 或 optionB，否则返回 false；已填满时也返回 false。
     * 选中后自动刷新下一轮并返回 true。
     */
    public boolean choose(class_161 chose) {
        if (isComplete() || chose == null) return false;
        // The check uses identity, so the caller must pass the exact object from getOptionA or
        // getOptionB.
        if (chose != optionA && chose != optionB) return false;
        chosen.add(chose);
        nextRound();
        return true;
    }

    /** 是否填满目标数量（{@link WinCondition#cellCount()}）。 */
    public boolean isComplete() {
        // Reads WinCondition.cellCount() on every call rather than the value the constructor used.
        return chosen.size() >= WinCondition.cellCount();
    }

    /** 当前轮剩余毫秒数（可能为负）；未开始时返回满额。 */
    public long getRemainingMillis() {
        if (!started) return ROUND_MILLIS;
        return roundDeadline - System.currentTimeMillis();
    }

    /** 当前轮剩余整秒（向上取整，供 UI 显示）。 */
    public int getRemainingSeconds() {
        long ms = getRemainingMillis();
        if (ms <= 0) return 0;
        // Rounds up: 1 ms shows 1, 1000 ms shows 1 and 1001 ms shows 2.
        return (int) ((ms + 999) / 1000);
    }

    /** 当前轮选项 A（可能为 null）。 */
    public class_161 getOptionA() {
        return optionA;
    }

    /** 当前轮选项 B（可能为 null）。 */
    public class_161 getOptionB() {
        return optionB;
    }

    /** 已选入棋盘的进度（按选择顺序）。 */
    public List<class_161> getChosen() {
        return chosen;
    }

    /** 已选入棋盘的进度数量。 */
    public int getChosenCount() {
        return chosen.size();
    }

    /** 按 id 字典序比较。 */
    private static int compareIds(class_161 x, class_161 y) {
        return x.method_688().toString().compareTo(y.method_688().toString());
    }

}

/*
 * Searches random seeds on daemon threads for overworld, nether and end triples that SeedFinder
 * accepts. build first gathers overworld hits, then spreads them over workers that find one nether
 * and one end seed per hit. streamBuild draws overworld seeds at random and poolBuild rechecks a
 * given array; both pass each hit to emitForOverworld, which pairs up to three nether seeds with
 * up to three end seeds and claims rows against a shared atomic count. Each entry point joins its
 * workers before returning, and each nether or end search gives up after MAX_TRIES_PER_DIM draws.
 */
package com.syvevel.client.seed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * 融合种子组合器：多线程随机枚举，找能同时通过主世界 / 地狱 / 末地筛选的 (ow, nether, end) 三元组。
 *
 * <p>以 ow 为锚：先得到主世界候选，再为每条 ow 随机搜能过筛的地狱种子和末地种子。
 */
public final class FusionSeedCombiner {

    /** 每个维度搜种时最多试多少个随机 seed，防止过滤太严导致无限扫描。 */
    private static final long MAX_TRIES_PER_DIM = 400_000L;

    /** 每条 A 下派生的 B（地狱）/ C（末地）最多个数。 */
    private static final int NETHER_PER_OW = 3;
    private static final int END_PER_OW = 3;

    private FusionSeedCombiner() {}

    /**
     * 先多线程收集 target 个主世界命中，再为每个命中各找一个地狱种子和一个末地种子。
     *
     * @param target   目标组合数。
     * @param threads  工作线程数。
     * @param progress 进度回调。
     * @return 匹配上的 (ow,nether,end) 组合列表。
     */
    public static List<FusionSeed> build(int target, int threads, Consumer<String> progress) {
        // The null sink is skipped by the worker loop.
        return build(target, threads, progress, null);
    }

    /**
     * 同 {@link #build(int, int, Consumer)}，多一个 {@code sink}——每找到一条匹配就 accept 一次，
     * 供 UI 即时入列显示（不必等全部迭代完成才一次性填表）。
     */
    public static List<FusionSeed> build(int target, int threads, Consumer<String> progress,
                                          Consumer<FusionSeed> sink) {
        // 1) 主世界多线程收集 target 个 ow
        List<SeedFinder.OverworldHit> owHits = collectOverworld(target, threads, progress);

        // 2) 按 ow 分片并行，每条 ow 各找一个 nether + end
        List<FusionSeed> result = Collections.synchronizedList(new ArrayList<>());
        // Counts rows for progress text only; result.size() is what stops workers.
        AtomicInteger done = new AtomicInteger();
        List<Thread> threadsList = new ArrayList<>();
        // Never more workers than hits, and at least one; with no hits that one worker's loop
        // never runs.
        int workers = Math.max(1, Math.min(threads, owHits.size()));
        for (int t = 0; t < workers; t++) {
            final int tid = t;
            Thread th = new Thread(() -> {
                // Mixes the clock with the thread index times a fixed constant, so workers started
                // in the same nanosecond still get different streams, and runs are not repeatable.
                Random rng = new Random(System.nanoTime() ^ ((long) tid * 0x9E3779B97F4A7C15L));
                // Strided split: with 3 workers, worker 1 takes hits 1, 4, 7 and so on.
                for (int i = tid; i < owHits.size(); i += workers) {
                    if (result.size() >= target) break;
                    SeedFinder.OverworldHit ow = owHits.get(i);
                    SeedFinder.NetherHit nh = findNether(rng, ow);
                    // A hit with no nether or end match within the try limit produces no row.
                    if (nh == null) continue;
                    Long es = findEndSeed(rng, ow.seed);
                    if (es == null) continue;
                    FusionSeed fs = new FusionSeed(ow.seed, nh.seed, es);
                    result.add(fs);
                    if (sink != null) sink.accept(fs);
                    if (progress != null) {
                        progress.accept("融合 " + done.incrementAndGet() + "/" + target
                                + " (ow=" + ow.seed + ")");
                    }
                }
            });
            th.setDaemon(true);
            threadsList.add(th);
            th.start();
        }
        for (Thread th : threadsList) {
            // On interrupt the interrupt flag is set again, the remaining threads are not joined,
            // and the rows found so far are returned.
            try { th.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        }
        return new ArrayList<>(result);
    }

    /** 多线程收集 target 个主世界命中。 */
    private static List<SeedFinder.OverworldHit> collectOverworld(int target, int threads,
                                                                  Consumer<String> progress) {
        List<SeedFinder.OverworldHit> owHits = Collections.synchronizedList(new ArrayList<>());
        // Set by the worker that sees target reached; the others exit after finishing their
        // current seed.
        AtomicBoolean stop = new AtomicBoolean(false);
        AtomicLong totalTries = new AtomicLong();
        List<Thread> ts = new ArrayList<>();
        // With threads 0 or less no worker starts and an empty list comes back.
        for (int t = 0; t < threads; t++) {
            final int tid = t;
            Thread th = new Thread(() -> {
                Random rng = new Random(System.nanoTime() ^ ((long) tid * 0x9E3779B97F4A7C15L));
                while (!stop.get()) {
                    long seed = rng.nextLong();
                    totalTries.incrementAndGet();
                    SeedFinder.OverworldHit hit = SeedFinder.checkOverworld(seed);
                    if (hit == null) continue;
                    owHits.add(hit);
                    if (progress != null) {
                        progress.accept("主世界 " + owHits.size() + "/" + target
                                + "（枚举 " + totalTries.get() + "）");
                    }
                    // A worker may add a hit before it sees stop, so the list can end up longer
                    // than target; build uses all of them.
                    if (owHits.size() >= target) {
                        stop.set(true);
                    }
                }
            });
            th.setDaemon(true);
            ts.add(th);
            th.start();
        }
        for (Thread th : ts) {
            try { th.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        }
        return new ArrayList<>(owHits);
    }

    /** 在 {@link #MAX_TRIES_PER_DIM} 次试次内找一个能过该 ow 地狱筛的 seed。 */
    private static SeedFinder.NetherHit findNether(Random rng, SeedFinder.OverworldHit ow) {
        for (long i = 0; i < MAX_TRIES_PER_DIM; i++) {
            long cand = rng.nextLong();
            // The nether check depends on the overworld hit through netherEntry().
            SeedFinder.NetherHit nh = SeedFinder.checkNether(cand, ow.netherEntry());
            if (nh != null) return nh;
        }
        return null;
    }

    /** 在 {@link #MAX_TRIES_PER_DIM} 次试次内找一个能过末地筛的 seed。 */
    private static Long findEndSeed(Random rng, long overworldSeed) {
        for (long i = 0; i < MAX_TRIES_PER_DIM; i++) {
            long cand = rng.nextLong();
            // Only the candidate seed is kept, because the value from checkEnd is used just for
            // its null test.
            if (SeedFinder.checkEnd(cand, overworldSeed) != null) return cand;
        }
        return null;
    }

    // ======================== 流模式（低内存） ========================

    /**
     * 低内存流模式：边筛边 emit，**不**对每个中间候选收集。发现一个主世界 A 后，当场派生
     * 最多 3 个 B（地狱）× 3 个 C（末地）立刻 sink + 进度，不等凑满。
     *
     * @param target  要出的总行数。
     * @param threads 工作线程数。
     * @param progress 进度回调。
     * @param sink    每条融合即时交付。
     * @return 实际产出条数。
     */
    public static int streamBuild(int target, int threads, Consumer<String> progress,
                                  Consumer<FusionSeed> sink) {
        AtomicInteger produced = new AtomicInteger();
        AtomicLong scanned = new AtomicLong();
        AtomicBoolean stop = new AtomicBoolean(false);
        List<Thread> ts = new ArrayList<>();
        // At least one worker, even for threads 0 or less.
        int n = Math.max(1, threads);
        for (int t = 0; t < n; t++) {
            final int tid = t;
            Thread th = new Thread(() -> {
                Random rng = new Random(System.nanoTime() ^ ((long) tid * 0x9E3779B97F4A7C15L));
                // Stops drawing new overworld seeds once target is reached; rows already in
                // progress are capped by the claim in emitForOverworld.
                while (!stop.get() && produced.get() < target) {
                    long seed = rng.nextLong();
                    scanned.incrementAndGet();
                    SeedFinder.OverworldHit ow = SeedFinder.checkOverworld(seed);
                    if (ow == null) continue;
                    // The return value is not needed because produced carries the shared count.
                    emitForOverworld(ow, rng, target, produced, scanned, "已枚举", sink, progress);
                }
            });
            th.setDaemon(true);
            ts.add(th);
            th.start();
        }
        for (Thread th : ts) {
            // An interrupted caller cancels the build: the workers stop at their next seed.
            try { th.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); stop.set(true); break; }
        }
        return produced.get();
    }

    /**
     * 共用：对单个主世界候选派生最多 3 地狱 × 3 末地，逐条 sink + 进度，达 {@code target} 即停。
     *
     * @param scanLabel 进度末尾计数前的标签，区分流模式（"已枚举"）与候选池模式（"已处理A"）。
     */
    private static int emitForOverworld(SeedFinder.OverworldHit ow, Random rng, int target,
                                        AtomicInteger produced, AtomicLong scanned, String scanLabel,
                                        Consumer<FusionSeed> sink, Consumer<String> progress) {
        List<Long> nethers = new ArrayList<>(NETHER_PER_OW);
        // Searches stop early once other workers have reached target.
        for (int i = 0; i < NETHER_PER_OW && produced.get() < target; i++) {
            SeedFinder.NetherHit nh = findNether(rng, ow);
            // A failed search ends the list without retrying, so fewer than three seeds can come
            // out.
            if (nh == null) break;
            nethers.add(nh.seed);
        }
        // Without a nether seed there can be no row, so the costly end search is skipped.
        if (nethers.isEmpty()) return 0;
        List<Long> ends = new ArrayList<>(END_PER_OW);
        for (int i = 0; i < END_PER_OW && produced.get() < target; i++) {
            Long es = findEndSeed(rng, ow.seed);
            if (es == null) break;
            ends.add(es);
        }
        if (ends.isEmpty()) return 0;
        int emitted = 0;
        // Rows are the cross product: 2 nether and 3 end seeds give 6 rows for this overworld
        // seed.
        for (long nh : nethers) {
            for (long es : ends) {
                // A row is claimed only while the total is below target, in one atomic step, so
                // workers reaching the last rows together never emit more than target.
                int claimed = produced.getAndUpdate(v -> v < target ? v + 1 : v);
                // claimed is the count before this row; if it has reached target, another worker
                // took the last slot.
                if (claimed >= target) return emitted;
                FusionSeed fs = new FusionSeed(ow.seed, nh, es);
                emitted++;
                if (sink != null) sink.accept(fs);
                if (progress != null) {
                    // claimed + 1 is this row's number, so a row claimed at 0 shows as 1/target.
                    progress.accept("融合 " + (claimed + 1) + "/" + target + "  ow=" + ow.seed
                                + "（本 A 出 " + nethers.size() + "B×" + ends.size() + "C，" + scanLabel
                                + " " + scanned.get() + "）");
                }
            }
        }
        return emitted;
    }

    /**
     * 对外接口：对一组主世界候选种子逐条用 {@code checkOverworld} 复验：
     * <ul>
     *   <li>通过 → 派生最多 3 个地狱（B）× 3 个末地（C）</li>
     *   <li>不通过 → 跳过并计数</li>
     * </ul>
     * 达 {@code target} 或候选用尽即停。
     */
    public static int poolBuild(long[] candidates, int target, int threads,
                                Consumer<String> progress, Consumer<FusionSeed> sink) {
        AtomicInteger produced = new AtomicInteger();
        AtomicInteger stale = new AtomicInteger();
        // getAndIncrement hands each candidate index to exactly one worker.
        AtomicLong cursor = new AtomicLong();
        AtomicLong processed = new AtomicLong();
        List<Thread> ts = new ArrayList<>();
        int n = Math.max(1, threads);
        for (int t = 0; t < n; t++) {
            final int tid = t;
            Thread th = new Thread(() -> {
                Random rng = new Random(System.nanoTime() ^ ((long) tid * 0x9E3779B97F4A7C15L));
                while (produced.get() < target) {
                    long i = cursor.getAndIncrement();
                    // Workers exit once the array is used up, even below target.
                    if (i >= candidates.length) return;
                    // i is below candidates.length here, so the int cast keeps its value.
                    SeedFinder.OverworldHit ow = SeedFinder.checkOverworld(candidates[(int) i]);
                    if (ow == null) {
                        int s = stale.incrementAndGet();
                        if (progress != null) {
                            progress.accept("池内 A 复验不通过 " + candidates[(int) i]
                                    + "（累计 " + s + "）");
                        }
                        continue;
                    }
                    processed.incrementAndGet();
                    // processed is passed as the scan counter, so progress shows how many
                    // candidates passed the recheck.
                    emitForOverworld(ow, rng, target, produced, processed, "已处理A", sink, progress);
                }
            });
            th.setDaemon(true);
            ts.add(th);
            th.start();
        }
        // Unlike streamBuild, an interrupt here stops the joining but sets no stop flag, so
        // workers run on until target or the end of the array.
        joinAll(ts);
        // Runs after joining unless interrupted, so normally the counts are final.
        if (progress != null) {
            progress.accept("候选池 " + candidates.length + " 个 A："
                    + "复验不通过 " + stale.get() + "，处理 " + processed.get()
                    + "，产出 " + produced.get() + " 条");
        }
        return produced.get();
    }

    private static void joinAll(List<Thread> ts) {
        for (Thread th : ts) {
            // On interrupt the interrupt flag is set again and the remaining threads are left
            // unjoined.
            try { th.join(); } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

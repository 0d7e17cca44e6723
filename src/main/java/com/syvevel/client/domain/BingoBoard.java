/*
 * Holds a side×side grid of BingoCell in row-major order plus an id index, and turns completions
 * into a bit mask that WinCondition judges. generate() builds a board reproducibly from a seed:
 * sorting the pool by id before shuffling makes two clients with the same seed and pool contents
 * get the same layout. fromAdvancements() keeps the given order instead. Both let
 * CustomTask.relocateForbiddenMetaCells move meta tasks before cells are built. Bit i stands for
 * cell i, so completedMask and applyCompletedMask exchange state with the other side.
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_161;

/** side×side 宾果盘，胜负由 WinCondition 判定。可由种子确定性生成，也可由现成的任务列表构造。 */
public class BingoBoard {

    /**
     * Boards built by fromAdvancements store 0L here.
     */
    private final long seed;
    private final int side;
    private final List<BingoCell> cells;          // 行主序
    /**
     * Keyed by advancement id; if ids repeat, only the last cell is found by markComplete,
     * contains and indexOf.
     */
    private final Map<String, BingoCell> indexById;

    public int getSide() { return side; }

    /** 由现成的任务列表按原顺序构造（不洗牌）；任务不足一盘时返回 null。 */
    public static BingoBoard fromAdvancements(List<class_161> advancements) {
        // Side and cell count come from WinCondition at build time. Items beyond the first n after
        // relocation are ignored, so with a side of 5 a 30-item list fills 25 cells.
        int side = WinCondition.side();
        int n = WinCondition.cellCount();
        if (advancements == null || advancements.size() < n) return null;
        List<class_161> ordered = new ArrayList<>(advancements);
        // 记住元任务原位（换位前），供日志对比；元任务禁格规则见 relocateForbiddenMetaCells。
        Map<String,Integer> metaBefore = new HashMap<>();
        for (int i = 0; i < ordered.size(); i++) {
            class_161 a = ordered.get(i);
            if (a != null && a.method_688() != null && CustomTask.isMeta(a.method_688().toString())) {
                metaBefore.put(a.method_688().toString(), i);
            }
        }
        CustomTask.relocateForbiddenMetaCells(ordered, side);
        List<BingoCell> cells = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            class_161 a = ordered.get(i);
            if (a != null && a.method_688() != null && CustomTask.isMeta(a.method_688().toString())) {
                Integer was = metaBefore.get(a.method_688().toString());
                // Example: with a side of 5, cell 7 is logged as row 1, column 2.
                SyveVelClient.LOGGER.info("[元任务格] {} → 第 {} 格（第 {} 行 第 {} 列）{}",
                        a.method_688(), i, i / side, i % side,
                        was != null && was != i ? "（已从第 " + was + " 格换位）" : "");
            }
            cells.add(toCell(a, i, side));
        }
        return new BingoBoard(0L, cells, side);
    }

    private BingoBoard(long seed, List<BingoCell> cells, int side) {
        this.seed = seed;
        this.side = side;
        this.cells = cells;
        this.indexById = new HashMap<>();
        // Each cell's advancement id maps to that cell.
        for (BingoCell cell : cells) indexById.put(cell.getAdvancementId(), cell);
    }

    /**
     * 由种子确定性生成宾果盘。
     * 先按 ID 排序再用 seed 洗牌 -> 两端即使原始池顺序不同，结果也完全一致。
     */
    public static BingoBoard generate(long seed, List<class_161> pool) {
        int side = WinCondition.side();
        int n = WinCondition.cellCount();
        if (pool == null || pool.size() < n) return null;
        List<class_161> sorted = new ArrayList<>(pool);
        // Sorting first removes any dependence on the pool's incoming order; every entry needs a
        // non-null id.
        sorted.sort((a, b) -> a.method_688().toString().compareTo(b.method_688().toString()));
        // java.util.Random with the same seed produces the same shuffle, so matching seeds give
        // matching boards.
        Collections.shuffle(sorted, new Random(seed));
        // 把落在禁用格位的元任务换位（确定性，两端仍一致）
        CustomTask.relocateForbiddenMetaCells(sorted, side);
        List<BingoCell> cells = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            cells.add(toCell(sorted.get(i), i, side));
        }
        return new BingoBoard(seed, cells, side);
    }

    /**
     * Row is index / side and column is index % side; the CustomTask lookup by id supplies the
     * cell's custom task, null for vanilla entries.
     */
    private static BingoCell toCell(class_161 advancement, int index, int side) {
        return new BingoCell(
                advancement.method_688().toString(),
                advancement.method_686().method_821(),
                advancement.method_686().method_811(),
                advancement.method_686().method_817(),
                index / side, index % side,
                CustomTask.get(advancement.method_688().toString())
        );
    }

    /** 完成一个格子；返回 true 表示该格此前为未完成（有进度变化）。 */
    public boolean markComplete(String advancementId, long timeMillis) {
        BingoCell cell = indexById.get(advancementId);
        if (cell == null) return false;
        // Returns false for ids not on the board and for cells that are already complete.
        return cell.complete(timeMillis);
    }

    public boolean contains(String advancementId) {
        return indexById.containsKey(advancementId);
    }

    /** advancementId 对应的格位序号（行主序，0..side²-1），-1 表示不在盘上。 */
    public int indexOf(String advancementId) {
        BingoCell cell = indexById.get(advancementId);
        // Linear search over cells, giving the row-major position.
        return cell == null ? -1 : cells.indexOf(cell);
    }

    public int getCompletedCount() {
        int count = 0;
        for (BingoCell cell : cells) if (cell.isCompleted()) count++;
        return count;
    }

    /** 按格序的完成状态掩码（第 i 位 = 第 i 格已完成）。 */
    public long completedMask() {
        long mask = 0L;
        for (int i = 0; i < cells.size(); i++) {
            // Example: cells 0 and 6 complete gives a mask of 1 + 64 = 65.
            if (cells.get(i).isCompleted()) mask |= (1L << i);
        }
        return mask;
    }

    /** 是否满足 WinCondition 的胜利条件。 */
    public boolean isTargetReached() {
        // The mask carries cell positions for line checks, and the count carries totals.
        return WinCondition.hasWon(completedMask(), getCompletedCount());
    }

    /** 整盘重置：所有格子回到未完成。 */
    public void reset() {
        for (BingoCell cell : cells) cell.reset();
    }

    /** 重置单个格子（越界忽略）。 */
    public void resetCell(int index) {
        // Out-of-range indexes are ignored rather than thrown.
        if (index < 0 || index >= cells.size()) return;
        BingoCell c = cells.get(index);
        if (c == null) return;
        c.reset();
    }

    /** 按远端掩码同步本盘：置位的格子标记完成，未置位的格子重置。 */
    public void applyCompletedMask(long mask, long timeMillis) {
        for (int i = 0; i < cells.size(); i++) {
            BingoCell c = cells.get(i);
            boolean done = (mask & (1L << i)) != 0;
            // Only newly set cells take timeMillis; cells already complete keep their earlier
            // time.
            if (done && !c.isCompleted()) c.complete(timeMillis);
            else if (!done && c.isCompleted()) c.reset();
        }
    }

    public long getSeed() { return seed; }
    public List<BingoCell> getCells() { return cells; }
    /**
     * Row-major position is row * side + col.
     */
    public BingoCell getCell(int row, int col) { return cells.get(row * side + col); }
}

/*
 * Tracks one match: its board, start time, running or finished status, the opponent's completion
 * mask and the outcome flags. Local events go through onLocalAdvancement, and checkLocalWin then
 * ends the match once the board meets WinCondition. Times are stored as milliseconds elapsed since
 * the start. A null board creates a match that is already finished.
 */
package com.syvevel.client.domain;

import com.syvevel.client.net.NetManager;

/** 一局对战：记录宾果盘、开始/结束时间与胜负 */
public class BingoMatch {

    private final long seed;
    private final BingoBoard board;
    private MatchStatus status;
    private final long startTime;
    private long finishTime = -1L;
    /**
     * Kept equal to the bit count of opponentMask by setOpponentMask.
     */
    private int opponentCompletedCount = 0;
    // 对手完成位掩码（第 i 位 = 对手第 i 格已达成）。
    private long opponentMask = 0L;

    // 归属：true=我赢，false=对手赢；默认 true
    private boolean victory = true;
    // 平局标记；设为平局时 victory 置 false
    private boolean draw = false;

    public BingoMatch(long seed, BingoBoard board) {
        // An override of 0 means the local clock at construction is used.
        this(seed, board, 0L);
    }

    /** @param startTimeOverrideMs 对局起点（毫秒）；&le;0 时用本机时钟。 */
    public BingoMatch(long seed, BingoBoard board, long startTimeOverrideMs) {
        this.seed = seed;
        this.board = board;
        this.startTime = startTimeOverrideMs > 0 ? startTimeOverrideMs : System.currentTimeMillis();
        this.status = (board != null) ? MatchStatus.RUNNING : MatchStatus.FINISHED;
    }

    /** 收到本地成就事件，更新自己的盘面。返回 true 表示有进度变化。 */
    public boolean onLocalAdvancement(String advancementId) {
        if (!status.isRunning() || board == null) return false;
        // 无重叠（draftout）：对手已占下的格子本地不再标记
        if (isNoOverlap() && opponentMask != 0L) {
            int idx = board.indexOf(advancementId);
            // The idx < 64 guard keeps the shift inside the long; an opponent mask of 0b100 blocks
            // cell 2.
            if (idx >= 0 && idx < 64 && (opponentMask & (1L << idx)) != 0) return false;
        }
        // The completion time is stored as elapsed milliseconds, not wall-clock time.
        return board.markComplete(advancementId, getElapsed());
    }

    /** 当前是否处于无重叠规则；取不到时按否处理。 */
    private static boolean isNoOverlap() {
        try { return NetManager.get().isDraftout(); }
        catch (Throwable t) { return false; }
    }

    /** 本地判赢：达到胜利条件则结束对局并定格用时。 */
    public boolean checkLocalWin() {
        if (!status.isRunning() || board == null) return false;
        if (board.isTargetReached()) {
            status = MatchStatus.FINISHED;
            // Freezing the time here makes getFinishTime stop growing.
            finishTime = getElapsed();
            return true;
        }
        return false;
    }

    /** 直接结束对局，定格用时 */
    public void finishNow() {
        if (status.isRunning()) {
            status = MatchStatus.FINISHED;
            finishTime = getElapsed();
        }
    }

    /** 自开始起已过的毫秒数 */
    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    /** 结束时定格的用时；尚未定格时返回当前已过时间 */
    public long getFinishTime() {
        // -1 means not frozen; abandon() leaves it at -1, so the reported time keeps growing.
        return finishTime < 0 ? getElapsed() : finishTime;
    }

    public long getSeed() { return seed; }
    public BingoBoard getBoard() { return board; }
    public MatchStatus getStatus() { return status; }
    /** 宾果盘是否有效 */
    public boolean isValid() { return board != null; }
    public int getOpponentCompletedCount() { return opponentCompletedCount; }
    /** 设置对手完成位掩码，并据此派生对手完成数。 */
    public void setOpponentMask(long mask) {
        this.opponentMask = mask;
        // Example: a mask of 0b1011 gives 3.
        this.opponentCompletedCount = Long.bitCount(mask);
    }
    public long getOpponentMask() { return opponentMask; }
    /** 对手是否已完成 idx 位。 */
    public boolean isOpponentDone(int idx) { return idx >= 0 && idx < 64 && (opponentMask & (1L << idx)) != 0; }
    public boolean isVictory() { return victory; }
    public void setVictory(boolean victory) { this.victory = victory; }
    public boolean isDraw() { return draw; }
    /** 标记平局；设为平局时同时把 victory 置为 false。 */
    public void setDraw(boolean draw) { this.draw = draw; if (draw) this.victory = false; }

    /** 放弃对局：直接置为结束（不定格用时）。 */
    public void abandon() {
        // Changes only the status; victory and draw keep their values.
        this.status = MatchStatus.FINISHED;
    }
}

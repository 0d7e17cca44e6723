package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.gui.screen.ClientTexts;

/** 「规则设定」—— 两个独立维度：
 * 1. 卡板边长（{@link #side()}）：几乘几卡板，默认 5×5 共 25 格。
 * 2. 获胜规则（{@link #rule()}）：决定什么时候判定获胜。<br>
 * - {@link Rule#RANKED}：完成数达到 {@link #winTarget()} 即赢。<br>
 * - {@link Rule#BINGO}：任意一行 / 列 / 对角全部完成即赢，{@link #hasLine(long)} 实现连线判定。<br>
 * - {@link Rule#CHALLENGE}：全部格子完成才赢。<br>
 *
 * 本类为全局可变状态；读侧代码勿缓存，每次用到再取。 */
public final class WinCondition {

    /** 排位模式目标张数的默认值。 */
    public static final int TARGET_COUNT = 15;

    /** 默认卡板边长 5（5×5 = 25 格）。 */
    public static final int DEFAULT_SIDE = 5;

    /** 允许的最小边长（3×3 = 9 格）。 */
    public static final int MIN_SIDE = 3;

    /** 允许的最大边长（7×7 = 49 格）。 */
    public static final int MAX_SIDE = 7;

    /** 固定棋盘边长（5×5），不随 {@link #side()} 变。 */
    public static final int BOARD_SIDE = 5;

    /** 固定棋盘总格子数 = {@link #BOARD_SIDE}² = 25，不随 {@link #side()} 变。 */
    public static final int CELL_COUNT = BOARD_SIDE * BOARD_SIDE;

    /** 获胜规则枚举；编号用于与服务端同步。 */
    public enum Rule {
        /** 排位模式（默认）：完成数达到目标张数即赢。 */
        RANKED(0, "排位模式", "Ranked"),
        /** BINGO 连线模式：任意一行 / 列 / 对角全部完成即赢，不要求满盘。 */
        BINGO(1, "BINGO连线模式", "Bingo"),
        /** 挑战模式：集齐全部格子才赢。 */
        CHALLENGE(2, "挑战模式", "Challenge");

        private final int id;
        private final String zhName;
        private final String enName;
        Rule(int id, String zhName, String enName) { this.id = id; this.zhName = zhName; this.enName = enName; }
        public int id() { return id; }
        public String zhName() { return zhName; }
        public String enName() { return enName; }
        public String label() { return ClientTexts.t(zhName, enName); }
        /** 按编号查枚举；未知编号记录警告并兜底回 {@link #RANKED}。 */
        public static Rule byId(int id) {
            // Unknown ids are logged and treated as RANKED instead of failing.
            for (Rule r : values()) if (r.id == id) return r;
            SyveVelClient.LOGGER.warn(
                    "[对局] 未知的获胜条件编号 {}（服务端比客户端新？），本机按【排位】处理", id);
            return RANKED;
        }
    }

    private WinCondition() {}

    /**
     * These fields are volatile so writes made on one thread are seen by readers on others.
     * Nothing here keeps side and rule in step with each other.
     */
    private static volatile int side = DEFAULT_SIDE;
    private static volatile Rule rule = Rule.RANKED;
    /** 排位模式下的目标张数，独立于 {@link #side}。 */
    private static volatile int rankedTarget = TARGET_COUNT;

    public static int side() { return side; }

    public static void setSide(int s) {
        // Only 3 to 7 are accepted, and anything else resets to 5. 7×7 = 49 bits still fits the
        // long mask that hasLine reads.
        if (s >= MIN_SIDE && s <= MAX_SIDE) side = s;
        else {
            if (s != DEFAULT_SIDE) SyveVelClient.LOGGER.warn(
                    "[对局] 卡板边长 {} 超出支持范围（{}-{}），按默认 {} 处理", s, MIN_SIDE, MAX_SIDE, DEFAULT_SIDE);
            side = DEFAULT_SIDE;
        }
    }

    /** 当前卡板格子数 = {@code side*side}。 */
    public static int cellCount() { return side * side; }

    public static Rule rule() { return rule; }
    /**
     * null becomes RANKED.
     */
    public static void setRule(Rule r) { rule = r == null ? Rule.RANKED : r; }

    /** 设置排位目标张数；非正数回退为 {@link #TARGET_COUNT}。 */
    public static void setRankedTarget(int t) { rankedTarget = t > 0 ? t : TARGET_COUNT; }

    /** 按当前获胜规则取本局的赢线张数，见 {@link #clampTarget(Rule, int, int)}。 */
    public static int winTarget() {
        return clampTarget(rule, side, rankedTarget);
    }

    /** 纯函数版赢线：CHALLENGE → {@code side*side}；BINGO → {@code side}；
     *  其他 → {@code target}，但不超过 {@code side*side}。 */
    public static int clampTarget(Rule rule, int side, int target) {
        // For side 5: CHALLENGE gives 25 and BINGO gives 5. RANKED with target 15 stays 15, but on
        // a 3×3 board it is capped to 9.
        if (rule == Rule.CHALLENGE) return side * side;
        // For BINGO the target is one line's length.
        if (rule == Rule.BINGO) return side;
        return Math.min(target, side * side);
    }

    /** 按当前获胜规则判本局是否获胜。<br>
     *  - {@link Rule#BINGO} → {@link #hasLine(long)}（任意行/列/对角连线）；<br>
     *  - {@link Rule#CHALLENGE} → {@code completedCount >= cellCount()}（满盘）；<br>
     *  - 其他（含 RANKED）→ {@code completedCount >= winTarget()}。
     *  @param mask 已完成格子的掩码：1 位 = 已完成；@param completedCount 已完成格子总数。 */
    public static boolean hasWon(long mask, int completedCount) {
        return switch (rule) {
            // BINGO ignores completedCount and looks only at the mask bits.
            case BINGO -> hasLine(mask);
            case CHALLENGE -> completedCount >= cellCount();
            default -> completedCount >= winTarget();
        };
    }

    /** Bingo 判胜：side×side 棋盘任意一行 / 列 / 主斜 / 副斜在掩码中全为 1 即赢。<br>
     *  bit 位 = {@code 行 * side + 列}（行主序）。 */
    public static boolean hasLine(long mask) {
        // side is read once so all loops use the same size even if setSide runs during the check.
        int n = side;
        // 行
        for (int r = 0; r < n; r++) {
            boolean all = true;
            // Bits are row-major: on a 3×3 board, row 1 is bits 3, 4 and 5.
            for (int c = 0; c < n; c++) if ((mask & (1L << (r * n + c))) == 0) { all = false; break; }
            if (all) return true;
        }
        // 列
        for (int c = 0; c < n; c++) {
            boolean all = true;
            for (int r = 0; r < n; r++) if ((mask & (1L << (r * n + c))) == 0) { all = false; break; }
            if (all) return true;
        }
        // 主斜 / 副斜
        boolean d1 = true, d2 = true;
        for (int i = 0; i < n; i++) {
            if ((mask & (1L << (i * n + i))) == 0) d1 = false;
            // On a 3×3 board the anti-diagonal is bits 2, 4 and 6.
            if ((mask & (1L << (i * n + (n - 1 - i)))) == 0) d2 = false;
        }
        return d1 || d2;
    }

}

/*
 * Maps a rating score to one of five ordered bands, each with inclusive bounds, a Chinese and an
 * English name, and an ARGB colour. Lookup scans the constants in declaration order, so band order
 * must stay ascending by bound. The lower four bands split into 100-point sub-tiers that format
 * and shortFormat render as Roman numerals, while ZENITH has no sub-tier. Names follow the
 * language reported by ModI18n, falling back to Chinese if that call throws.
 */
package com.syvevel.client.domain;

import com.syvevel.client.config.ModI18n;

/** 段位体系：按积分划分段位，普通段位再分子段（I/II/III）。
 * {@link #shortFormat(int)}：段名 + 子段（「星火 II」）；
 * {@link #format(int)}：段名 + 子段 + 分数（「星火 II [1183]」）。
 *
 * <h2>子段划分</h2>
 * 普通段位（星火/皎月/星辰/耀星，每段跨 300 分）以 100 分为单位划分 3 阶（I/II/III），
 * 例如星火 [1000, 1299] → I [1000, 1099] / II [1100, 1199] / III [1200, 1299]。苍穹不划分
 * （1 阶 = 自身整段 ≥ 2200）。子段号用罗马数字渲染。 */
public enum Rank {
    SPARK(1000, 1299, "Spark", "星火", 0xFF8C8C8C),
    LUNAR(1300, 1599, "Lunar", "皎月", 0xFF9AACBE),
    ASTRA(1600, 1899, "Astra", "星辰", 0xFF6B87AE),
    NOVA (1900, 2199, "Nova",  "耀星", 0xFFB8963F),
    ZENITH(2200, Integer.MAX_VALUE, "Zenith", "苍穹", 0xFF8E6BB0);

    /** 初始积分。 */
    public static final int INITIAL_SCORE = 1000;

    /** 罗马数字 I-X；越界时 {@link #roman(int)} 返回 String.valueOf(n)。 */
    private static final String[] ROMAN = { "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };

    /** 该段位的积分下界（含）。 */
    public final int min;
    /** 该段位的积分上界（含）；苍穹为 {@link Integer#MAX_VALUE}。 */
    public final int max;
    private final String enName;
    private final String zhName;
    /** 段色（0xAARRGGBB）。 */
    public final int color;

    Rank(int min, int max, String enName, String zhName, int color) {
        this.min = min; this.max = max; this.enName = enName; this.zhName = zhName; this.color = color;
    }

    /**
     * Returns the first band whose upper bound reaches the score, so scores below 1000 still land
     * in SPARK; 1650 skips SPARK (1299) and LUNAR (1599) and returns ASTRA.
     */
    public static Rank of(int score) {
        for (Rank r : values()) if (score <= r.max) return r;
        return ZENITH;
    }

    /** 该积分对应的子段号（1/2/3）；苍穹不划分，返回 0。 */
    public int subTier(int score) {
        if (this == ZENITH) return 0;
        // Scores under the band minimum count as tier 1; 1183 in SPARK gives (1183 - 1000) / 100 +
        // 1 = 2.
        return (Math.max(score, min) - min) / 100 + 1;
    }

    /** 该段位拥有几个子段（1-3）；苍穹无子段，返回 1。 */
    public int tierCount() {
        return this == ZENITH ? 1 : 3;
    }

    /** 该段位第 {@code tier}（1-based）子段的积分下界（含）；苍穹返回其整段下界 2200。 */
    public int tierMin(int tier) {
        if (this == ZENITH) return min;
        return min + (tier - 1) * 100;
    }

    /** 该段位第 {@code tier}（1-based）子段的积分上界（含）；苍穹返回 {@link Integer#MAX_VALUE}。 */
    public int tierMax(int tier) {
        if (this == ZENITH) return Integer.MAX_VALUE;
        // Capping at max keeps the last tier inside the band: SPARK tier 3 gives 1200 + 99 = 1299.
        return Math.min(tierMin(tier) + 99, max);
    }

    /** 该段位第 {@code tier}（1-based）子段的罗马字标签；普通档返回 I/II/III，苍穹返回空串。 */
    public String tierLabel(int tier) {
        return this == ZENITH ? "" : roman(tier);
    }

    /** 跟随当前语言的段位名（中文用「星火」，其他用「Spark」）。 */
    public String displayName() {
        return isChinese() ? zhName : enName;
    }
    /** 英文段位名（不跟随语言切换，永远返回 Spark / Lunar / Astra ...）。 */
    public String englishName() { return enName; }

    private static boolean isChinese() {
        // Catching Throwable makes any failure of the language check fall back to Chinese names.
        try { return ModI18n.isChinese(); } catch (Throwable t) { return true; }
    }

    public static String format(int score) {
        Rank r = of(score);
        if (r == ZENITH) return r.displayName() + " [" + score + "]";
        return r.displayName() + " " + roman(r.subTier(score)) + " [" + score + "]";
    }

    /** 该积分所在段位的段色。 */
    public static int colorOf(int score) { return of(score).color; }

    /** 短段位格式（不含分数）：段名 + 子段罗马数字（苍穹仅段名）。 */
    public static String shortFormat(int score) {
        Rank r = of(score);
        return r == ZENITH ? r.displayName() : r.displayName() + " " + roman(r.subTier(score));
    }

    private static String roman(int n) {
        // Numbers outside 1 to 10 are printed as plain decimal digits.
        return n >= 1 && n < ROMAN.length ? ROMAN[n] : String.valueOf(n);
    }
}

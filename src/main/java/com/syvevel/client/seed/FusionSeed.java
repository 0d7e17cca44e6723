/*
 * Immutable triple of per-dimension seeds with a one-line text form. parse accepts either one
 * signed number, meaning all three dimensions share it, or exactly three colon-separated numbers.
 * toString writes the short form whenever all three are equal, so parse(toString()) always
 * rebuilds an equal triple.
 */
package com.syvevel.client.seed;

/**
 * 融合种子：主世界 / 下界 / 末地三个维度各自的种子（不可变）。
 *
 * <p>种子库行格式：{@code 主世界:下界:末地}（有符号十进制），或只写一个种子表示三维同种子；
 * 空行与 {@code #} 注释行不是种子。
 */
public final class FusionSeed {

    private final long overworldSeed;
    private final long netherSeed;
    private final long endSeed;

    public FusionSeed(long overworldSeed, long netherSeed, long endSeed) {
        this.overworldSeed = overworldSeed;
        this.netherSeed = netherSeed;
        this.endSeed = endSeed;
    }

    /** 三维同种子（非融合）。 */
    public static FusionSeed single(long seed) {
        return new FusionSeed(seed, seed, seed);
    }

    /** 解析一行种子库文本；空行、注释行或格式不对返回 null。 */
    public static FusionSeed parse(String line) {
        if (line == null) return null;
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("#")) return null;
        // The -1 limit keeps trailing empty fields. "1:2:3:" therefore splits into 4 parts and is
        // rejected instead of being read as 1:2:3.
        String[] parts = s.split(":", -1);
        try {
            // A single field uses the trimmed whole line, so "  -5 " becomes single(-5).
            if (parts.length == 1) return single(Long.parseLong(s));
            if (parts.length != 3) return null;
            return new FusionSeed(Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()),
                    Long.parseLong(parts[2].trim()));
        } catch (NumberFormatException e) {
            // Any non-numeric or out-of-range field, including an empty one as in "1::3", rejects
            // the whole line.
            return null;
        }
    }

    public long getOverworldSeed() {
        return overworldSeed;
    }

    public long getNetherSeed() {
        return netherSeed;
    }

    public long getEndSeed() {
        return endSeed;
    }

    /** 三维种子相同即非融合。 */
    public boolean isSingle() {
        // Also true for an explicit triple such as 7:7:7, which toString then writes as "7".
        return overworldSeed == netherSeed && netherSeed == endSeed;
    }

    /** 种子库行格式，{@link #parse} 可读回。 */
    @Override
    public String toString() {
        return isSingle() ? Long.toString(overworldSeed) : overworldSeed + ":" + netherSeed + ":" + endSeed;
    }
}

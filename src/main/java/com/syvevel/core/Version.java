/*
 * Compares version strings in three steps: norm strips one leading v and any build suffix; compare
 * cuts the pre-release at the first '-' and requires a numeric dotted core; segments ranks each
 * part. Cores are compared first with zero padding, then a release beats a pre-release, then
 * pre-release parts are compared. differs falls back to case-insensitive text when parsing fails,
 * while isOlder treats that case as "not older".
 */
package com.syvevel.core;

/**
 * 版本号比较（纯函数，线程安全）。形如 {@code v1.2.10-beta.2+build}：点分段按数字比，
 * 带 "-预发布" 的低于同号正式版，"+构建" 部分忽略。
 */
public final class Version {

    private Version() {}

    /** 两个版本号是否不同；任一为空视为无从比较，返回 false。无法解析时按文本（忽略大小写）比。 */
    public static boolean differs(String a, String b) {
        String x = norm(a), y = norm(b);
        // A missing or blank version cannot be compared, so it never reports a difference.
        if (x.isEmpty() || y.isEmpty()) return false;
        Integer c = compare(x, y);
        // Unparseable pairs differ only by text, so "abc" and "ABC" count as the same.
        return c == null ? !x.equalsIgnoreCase(y) : c != 0;
    }

    /** a 是否严格旧于 b；相等或无法解析返回 false（拿不准就当不旧）。 */
    public static boolean isOlder(String a, String b) {
        Integer c = compare(norm(a), norm(b));
        return c != null && c < 0;
    }

    private static String norm(String v) {
        String s = v == null ? "" : v.trim();
        if (s.startsWith("v") || s.startsWith("V")) s = s.substring(1);
        int plus = s.indexOf('+');
        return plus >= 0 ? s.substring(0, plus) : s;
    }

    /** 比较两个已归一化的版本号；核心段不是纯数字点分时返回 null。 */
    private static Integer compare(String a, String b) {
        int da = a.indexOf('-'), db = b.indexOf('-');
        String coreA = da >= 0 ? a.substring(0, da) : a, coreB = db >= 0 ? b.substring(0, db) : b;
        // Each number is limited to 18 digits so Long.parseLong in segments cannot overflow. A
        // core such as "1.x" returns null.
        if (!coreA.matches("\\d{1,18}(\\.\\d{1,18})*") || !coreB.matches("\\d{1,18}(\\.\\d{1,18})*")) return null;
        // Core padding makes "1.2" equal to "1.2.0".
        int c = segments(coreA, coreB, true);
        if (c != 0) return c;
        // If either side lacks a pre-release, the cores are already equal. For "1.0" vs "1.0-rc",
        // Boolean.compare(true, false) = 1, so the release is newer. Two releases give 0.
        if (da < 0 || db < 0) return Boolean.compare(da < 0, db < 0); // 正式版 > 预发布
        return segments(a.substring(da + 1), b.substring(db + 1), false);
    }

    /** 逐段比较：两段都是数字按数值，否则按文本；缺段时核心补 0、预发布短者为小。 */
    private static int segments(String a, String b, boolean padZero) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Pre-release parts are not padded. Once the common parts match, the shorter wins as
            // smaller, so "beta" < "beta.2".
            if (!padZero && (i >= x.length || i >= y.length)) return Integer.compare(x.length, y.length);
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Numbers compare by value, so "beta.10" > "beta.9". Mixed or text parts compare
            // alphabetically, so "alpha" < "beta".
            int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareToIgnoreCase(q);
            // compareToIgnoreCase can return any magnitude, so the result is reduced to -1, 0 or
            // 1.
            if (c != 0) return Integer.signum(c);
        }
        return 0;
    }
}

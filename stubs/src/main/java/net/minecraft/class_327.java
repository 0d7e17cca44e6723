// Stand-in for Minecraft 1.16.1 class_327 (TextRenderer): fixed 6 px per char, records every drawn string.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Stand-in only: strings drawn since the last frame began (cleared by class_310.method_1523). */
    public final List<String> drawn = new ArrayList<>();

    public int method_1727(String s) { return s == null ? 0 : s.length() * 6; }
    public int method_27525(class_5348 t) { return method_1727(t.getString()); }
    public String method_27523(String s, int w) { return s.substring(0, Math.min(s.length(), Math.max(0, w / 6))); }

    /**
     * The shadowed and plain draws both only record the string, ignoring colour, y and matrices.
     */
    public int method_1720(class_4587 m, String s, float x, float y, int color) { return draw(s, x); }
    public int method_1729(class_4587 m, String s, float x, float y, int color) { return draw(s, x); }
    public int method_27517(class_4587 m, class_5348 t, float x, float y, int color) { return draw(t.getString(), x); }

    private int draw(String s, float x) {
        if (s != null) drawn.add(s);
        return (int) x + method_1727(s);
    }
}

// Stand-in for Minecraft 1.16.1 class_332 (DrawableHelper): drawing helpers; fills are no-ops, text goes to class_327.
package net.minecraft;

public abstract class class_332 {
    public static void method_25294(class_4587 m, int x1, int y1, int x2, int y2, int color) { }
    public static void method_25300(class_4587 m, class_327 tr, String s, int cx, int y, int color) {
        tr.method_1720(m, s, cx - tr.method_1727(s) / 2f, y, color);
    }
    public static void method_27534(class_4587 m, class_327 tr, class_2561 t, int cx, int y, int color) {
        tr.method_27517(m, t, cx - tr.method_27525(t) / 2f, y, color);
    }
    /**
     * Texture draws draw nothing here, as do the two static ones below.
     */
    public void method_25302(class_4587 m, int x, int y, int u, int v, int w, int h) { }
    public static void method_25290(class_4587 m, int x, int y, float u, float v, int w, int h, int tw, int th) { }
    public static void method_25293(class_4587 m, int x, int y, int w, int h, float u, float v, int rw, int rh, int tw, int th) { }
}

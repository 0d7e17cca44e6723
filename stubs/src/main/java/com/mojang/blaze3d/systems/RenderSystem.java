// Stand-in for Mojang blaze3d RenderSystem (Minecraft 1.16.1): render state calls as no-ops, colour kept in a field.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    /** Stand-in only: the last colour set by color4f. */
    public static final float[] stubColor = {1, 1, 1, 1};

    private RenderSystem() { }

    public static void color4f(float r, float g, float b, float a) {
        stubColor[0] = r; stubColor[1] = g; stubColor[2] = b; stubColor[3] = a;
    }
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void enableAlphaTest() { }
    public static void pushMatrix() { }
    public static void popMatrix() { }
    public static void scalef(float x, float y, float z) { }
    public static void translatef(float x, float y, float z) { }
}

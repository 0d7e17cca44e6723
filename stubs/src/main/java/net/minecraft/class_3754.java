// Stand-in for Minecraft 1.16.1 class_3754 (SurfaceChunkGenerator): stone up to a fixed height, air above.
package net.minecraft;

public class class_3754 extends class_2794 {
    private final long field_24778;
    private final int height;

    public class_3754(class_1966 biomeSource, long seed, int height, class_5311 structures) {
        super(biomeSource, structures);
        field_24778 = seed;
        this.height = height;
    }

    /**
     * Fixed height for any column or heightmap type; the game samples noise.
     */
    @Override public int method_18028(int x, int z, class_2902.class_2903 type) { return height; }
    @Override public class_1922 method_26261(int x, int z) {
        return pos -> (pos.method_10264() < height ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }
}

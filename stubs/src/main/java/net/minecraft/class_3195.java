// Stand-in for Minecraft 1.16.1 class_3195 (StructureFeature): spread placement over regions, plain start check.
package net.minecraft;

public class class_3195<C> {
    public static final class_3195<Object> field_24843 = new class_3195<>("pillager_outpost"), field_24847 = new class_3195<>("desert_pyramid"),
            field_24855 = new class_3195<>("fortress"), field_24856 = new class_3195<>("endcity"), field_24858 = new class_3195<>("village"),
            field_24860 = new class_3195<>("bastion_remnant");
    private final String name;

    public class_3195(String name) { this.name = name; }

    public final class_1923 method_27218(class_5314 config, long seed, class_2919 random, int chunkX, int chunkZ) {
        int spacing = config.method_28803(), span = Math.max(1, spacing - config.method_28806());
        int rx = Math.floorDiv(chunkX, spacing), rz = Math.floorDiv(chunkZ, spacing);
        // Seeds with its own mix of region and salt rather than the game's region seed, and picks
        // both offsets uniformly even for features the game spreads triangularly.
        random.setSeed(seed ^ rx * 0x9E3779B97F4A7C15L ^ rz * 0xC2B2AE3D27D4EB4FL ^ config.method_28808());
        return new class_1923(rx * spacing + random.nextInt(span), rz * spacing + random.nextInt(span));
    }

    protected boolean method_14026(class_2794 generator, class_1966 biomeSource, long seed, class_2919 random,
                                   int chunkX, int chunkZ, class_1959 biome, class_1923 pos, C config) {
        return this != field_24855 || ((chunkX + chunkZ) & 1) == 0;
    }

    /** The start this feature places at a chunk (box 48 blocks wide from the chunk corner). */
    class_3449<C> start(int chunkX, int chunkZ, int y) {
        return new class_3449<>(this, chunkX, chunkZ, new class_3341(chunkX << 4, y - 8, chunkZ << 4, (chunkX << 4) + 47, y + 24, (chunkZ << 4) + 47));
    }

    @Override public String toString() { return name; }
}

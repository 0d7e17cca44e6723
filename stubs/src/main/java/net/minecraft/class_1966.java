// Stand-in for Minecraft 1.16.1 class_1966 (BiomeSource): one biome everywhere.
package net.minecraft;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class class_1966 {
    protected final class_1959 biome;

    public class_1966(class_1959 biome) { this.biome = biome; }

    public class_1959 method_16359(int biomeX, int biomeY, int biomeZ) { return biome; }
    public List<class_1959> method_8759() { return Collections.singletonList(biome); }
    /**
     * Gives the centre itself if the one biome is listed; BiomeSource searches the radius for a
     * match.
     */
    public class_2338 method_8762(int x, int y, int z, int radius, List<class_1959> biomes, Random random) {
        return biomes.contains(biome) ? new class_2338(x, y, z) : null;
    }
}

// Stand-in for Minecraft 1.16.1 class_2919 (ChunkRandom): plain state for running the mod here.
package net.minecraft;

import java.util.Random;

public class class_2919 extends Random {
    public long method_12663(long worldSeed, int chunkX, int chunkZ) {
        long seed = worldSeed + chunkX * 0x632BE59BD9B4E019L + chunkZ * 0x85157AF5L;
        setSeed(seed);
        return seed;
    }
}

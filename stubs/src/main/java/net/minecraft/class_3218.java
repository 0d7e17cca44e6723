// Stand-in for Minecraft 1.16.1 class_3218 (ServerWorld): flat generated blocks under stored ones, structures per chunk.
package net.minecraft;

import java.util.Random;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer field_13959;
    private final class_3215 field_24624;
    private final class_5138 field_24625;
    private final class_3485 structureManager = new class_3485();
    private final long seed;
    public final Random field_9229 = new Random();
    private class_2338 spawn;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2794 generator, long seed) {
        super(key);
        field_13959 = server;
        field_24624 = new class_3215(generator);
        field_24625 = new class_5138(this, null);
        this.seed = seed;
        field_9229.setSeed(seed);
        spawn = new class_2338(0, generator.method_18028(0, 0, class_2902.class_2903.field_13194), 0);
    }

    @Override public MinecraftServer method_8503() { return field_13959; }
    public long method_8412() { return seed; }
    public class_2338 method_27911() { return spawn; }
    public class_5138 method_27056() { return field_24625; }
    public class_3215 method_14178() { return field_24624; }
    @Override public class_2680 method_8320(class_2338 pos) {
        class_2680 s = blocks.get(pos.method_10063());
        return s != null ? s : field_24624.method_12129().method_26261(pos.method_10263(), pos.method_10260()).method_8320(pos);
    }
    @Override public class_2791 method_8402(int x, int z, class_2806 status, boolean create) {
        class_2791 c = super.method_8402(x, z, status, false);
        if (c != null || !create) return c;
        synchronized (chunks) {
            c = super.method_8402(x, z, status, false);
            if (c == null) {
                // A new chunk gets only its structure starts here, in one step, where the game
                // runs it through all generation stages.
                c = new class_2818(this, new class_1923(x, z));
                field_24624.method_12129().method_16129(field_24625, c, structureManager, seed);
                chunks.put((long) x << 32 | (z & 0xFFFFFFFFL), (class_2818) c);
            }
            return c;
        }
    }
    /**
     * Returns the nearest placement-grid candidate, ignoring skipExisting and never checking
     * biomes or whether a start is made there, unlike the game.
     */
    public class_2338 method_8487(class_3195<?> feature, class_2338 center, int radius, boolean skipExisting) {
        class_2794 gen = field_24624.method_12129();
        class_5314 config = gen.method_12109().method_28598().get(feature);
        if (config == null) return null;
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;
        int cx = center.method_10263() >> 4, cz = center.method_10260() >> 4, s = config.method_28803(), r = radius / s + 1;
        for (int i = -r; i <= r; i++)
            for (int j = -r; j <= r; j++) {
                class_1923 start = feature.method_27218(config, seed, new class_2919(), cx + i * s, cz + j * s);
                class_2338 p = new class_2338((start.field_9181 << 4) + 8, 0, (start.field_9180 << 4) + 8);
                double dx = p.method_10263() - center.method_10263(), dz = p.method_10260() - center.method_10260(), d = dx * dx + dz * dz;
                if (d < bestDist) { bestDist = d; best = p; }
            }
        return best;
    }
}

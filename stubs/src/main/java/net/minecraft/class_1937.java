// Stand-in for Minecraft 1.16.1 class_1937 (World): blocks, chunks and entities kept in maps.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    private static final class_5321<class_2378<class_1937>> KEY = class_5321.method_29180(new class_2960("world"));
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(KEY, new class_2960("overworld")),
            field_25180 = class_5321.method_29179(KEY, new class_2960("the_nether")),
            field_25181 = class_5321.method_29179(KEY, new class_2960("the_end"));
    private final class_5321<class_1937> field_25176;
    protected final Map<Long, class_2680> blocks = new ConcurrentHashMap<>();
    protected final Map<Long, class_2818> chunks = new ConcurrentHashMap<>();
    protected final List<class_1297> entities = new CopyOnWriteArrayList<>();
    public final List<class_2586> field_9231 = new CopyOnWriteArrayList<>();

    protected class_1937(class_5321<class_1937> key) { field_25176 = key; }

    public class_5321<class_1937> method_27983() { return field_25176; }
    public MinecraftServer method_8503() { return null; }
    @Override public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos.method_10063(), class_2246.field_10124.method_9564()); }
    /**
     * Ignores the flags and always returns true for any position; World.setBlockState updates
     * neighbours as the flags ask and returns false outside the height range.
     */
    @Override public boolean method_8652(class_2338 pos, class_2680 state, int flags) { blocks.put(pos.method_10063(), state); return true; }
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        // Ignores the heightmap type and counts any non-air block; World.getTopY reads the chosen
        // heightmap.
        for (int y = 255; y >= 0; y--) if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        return 0;
    }
    public class_2791 method_8402(int x, int z, class_2806 status, boolean create) {
        long k = (long) x << 32 | (z & 0xFFFFFFFFL);
        return create ? chunks.computeIfAbsent(k, kk -> new class_2818(this, new class_1923(x, z))) : chunks.get(k);
    }
    public class_2818 method_8497(int x, int z) { return (class_2818) method_8402(x, z, class_2806.field_16423, true); }
    public boolean method_8649(class_1297 entity) { entity.field_6002 = this; return entities.add(entity); }
    public <T extends class_1297> List<T> method_18467(Class<? extends T> type, class_238 box) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) if (type.isInstance(e) && e.method_5829().method_994(box)) out.add(type.cast(e));
        return out;
    }
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) if (e != except && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        return out;
    }
}

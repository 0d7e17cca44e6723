// Stand-in for Minecraft 1.16.1 class_2794 (ChunkGenerator): flat terrain, structure starts placed by config.
package net.minecraft;

public abstract class class_2794 {
    protected final class_1966 field_12761;
    private final class_5311 field_24747;

    protected class_2794(class_1966 biomeSource, class_5311 structures) { field_12761 = biomeSource; field_24747 = structures; }

    public class_1966 method_12098() { return field_12761; }
    public class_5311 method_12109() { return field_24747; }
    public abstract int method_18028(int x, int z, class_2902.class_2903 type);
    public abstract class_1922 method_26261(int x, int z);
    public int method_16397(int x, int z, class_2902.class_2903 type) { return method_18028(x, z, type) - 1; }

    /**
     * The game stores a start for each allowed feature, an empty one when none fits, and registers
     * it with the accessor; this stub stores only the starts it places and ignores the accessor.
     */
    public void method_16129(class_5138 accessor, class_2791 chunk, class_3485 manager, long seed) {
        class_1923 pos = chunk.method_12004();
        class_1959 biome = field_12761.method_16359((pos.field_9181 << 2) + 2, 0, (pos.field_9180 << 2) + 2);
        for (class_5312<?, ?> configured : biome.method_28413()) {
            class_3195<?> feature = configured.field_24835;
            class_5314 config = field_24747.method_28598().get(feature);
            if (config == null) continue;
            class_2919 random = new class_2919();
            class_1923 start = feature.method_27218(config, seed, random, pos.field_9181, pos.field_9180);
            if (start.equals(pos) && feature.method_14026(this, field_12761, seed, random, pos.field_9181, pos.field_9180, biome, pos, null)) chunk.method_12184(feature, feature.start(pos.field_9181, pos.field_9180, method_18028(pos.field_9181 << 4, pos.field_9180 << 4, class_2902.class_2903.field_13194)));
        }
    }
}

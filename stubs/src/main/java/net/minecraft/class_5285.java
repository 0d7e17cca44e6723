// Stand-in for Minecraft 1.16.1 class_5285 (GeneratorOptions): plain state for running the mod here.
package net.minecraft;

import java.util.OptionalLong;

public class class_5285 {
    private final long field_24827;
    private final boolean field_24828, field_24829;
    private final class_2370<class_5363> field_24830;

    public class_5285(long seed, boolean generateStructures, boolean bonusChest, class_2370<class_5363> options) {
        field_24827 = seed; field_24828 = generateStructures; field_24829 = bonusChest; field_24830 = options;
    }

    public static class_5285 method_28009() { return new class_5285(0L, true, false, class_2874.method_28517(0L)); }
    public static class_3754 method_28604(long seed) {
        return class_2874.generator(seed, 64, class_1959.class_1961.field_9368, class_3195.field_24858, class_3195.field_24847, class_3195.field_24843);
    }
    public long method_28028() { return field_24827; }
    public class_2370<class_5363> method_28609() { return field_24830; }
    public class_5285 method_28024(boolean hardcore, OptionalLong seed) {
        // The hardcore flag is ignored, so the bonus chest setting is kept; the game turns the
        // bonus chest off for hardcore worlds.
        return seed.isPresent() ? new class_5285(seed.getAsLong(), field_24828, field_24829, class_2874.method_28517(seed.getAsLong())) : this;
    }
}

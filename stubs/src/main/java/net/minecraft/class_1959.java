// Stand-in for Minecraft 1.16.1 class_1959 (Biome): a category and the structures it allows.
package net.minecraft;

import java.util.List;

public class class_1959 {
    private final class_1961 field_9329;
    private final List<class_5312<?, ?>> field_24678;

    public class_1959(class_1961 category, List<class_5312<?, ?>> structures) { field_9329 = category; field_24678 = structures; }

    public class_1961 method_8688() { return field_9329; }
    public List<class_5312<?, ?>> method_28413() { return field_24678; }

    public enum class_1961 { field_9371, field_9368, field_9356, field_9361, field_9362, field_9366, field_9360 }
}

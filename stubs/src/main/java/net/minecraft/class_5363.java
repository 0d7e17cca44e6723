// Stand-in for Minecraft 1.16.1 class_5363 (DimensionOptions): plain state for running the mod here.
package net.minecraft;

import java.util.function.Supplier;

public final class class_5363 {
    public static final class_5321<class_5363> field_25412 = class_5321.method_29179(class_2378.field_25490, new class_2960("overworld")),
            field_25413 = class_5321.method_29179(class_2378.field_25490, new class_2960("the_nether")),
            field_25414 = class_5321.method_29179(class_2378.field_25490, new class_2960("the_end"));
    private final Supplier<class_2874> field_25415;
    private final class_2794 field_25416;

    public class_5363(Supplier<class_2874> type, class_2794 generator) { field_25415 = type; field_25416 = generator; }

    public class_2874 method_29570() { return field_25415.get(); }
    public class_2794 method_29571() { return field_25416; }
}

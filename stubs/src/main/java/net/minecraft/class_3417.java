// Stand-in for Minecraft 1.16.1 class_3417 (SoundEvents): the sound events the mod plays, named by their field.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14561 = of("field_14561");
    public static final class_3414 field_14622 = of("field_14622");
    public static final class_3414 field_14627 = of("field_14627");
    public static final class_3414 field_14709 = of("field_14709");
    public static final class_3414 field_15008 = of("field_15008");
    public static final class_3414 field_15015 = of("field_15015");
    public static final class_3414 field_15204 = of("field_15204");
    public static final class_3414 field_17481 = of("field_17481");

    private static class_3414 of(String name) { return new class_3414(new class_2960("stub", name)); }
}

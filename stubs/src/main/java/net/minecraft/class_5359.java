// Stand-in for Minecraft 1.16.1 class_5359 (DataPackSettings): plain state for running the mod here.
package net.minecraft;

public class class_5359 {
    public static final class_5359 field_25393 = new class_5359();
}

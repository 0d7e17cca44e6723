// Stand-in for Minecraft 1.16.1 class_1282 (DamageSource): plain state for running the mod here.
package net.minecraft;

public class class_1282 {
    public final String field_5841;

    public class_1282(String name) { field_5841 = name; }
}

// Stand-in for Minecraft 1.16.1 class_1792 (Item): plain state for running the mod here.
package net.minecraft;

public class class_1792 implements class_1935 {
    @Override public class_1792 method_8389() { return this; }
    @Override public String toString() { return class_2378.field_11142.method_10221(this).method_12832(); }
}

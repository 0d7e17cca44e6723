// Stand-in for Minecraft 1.16.1 class_1695 (MinecartEntity): plain state for running the mod here.
package net.minecraft;

public class class_1695 extends class_1297 {
    public class_1695(class_1299<?> type, class_1937 world) { super(type, world); }
}

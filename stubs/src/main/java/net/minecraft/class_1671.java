// Stand-in for Minecraft 1.16.1 class_1671 (FireworkRocketEntity): plain state for running the mod here.
package net.minecraft;

public class class_1671 extends class_1297 {
    public class_1671(class_1299<?> type, class_1937 world) { super(type, world); }
}

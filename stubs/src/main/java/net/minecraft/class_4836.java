// Stand-in for Minecraft 1.16.1 class_4836 (PiglinEntity): plain state for running the mod here.
package net.minecraft;

public class class_4836 extends class_1308 {
    public class_4836(class_1299<?> type, class_1937 world) { super(type, world); }
}

// Stand-in for Minecraft 1.16.1 class_1308 (MobEntity): plain state for running the mod here.
package net.minecraft;

public class class_1308 extends class_1309 {
    private class_1297 field_6197;

    public class_1308(class_1299<?> type, class_1937 world) { super(type, world); }

    public boolean method_5934() { return field_6197 != null; }
    public class_1297 method_5933() { return field_6197; }
}

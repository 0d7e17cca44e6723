// Stand-in for Minecraft 1.16.1 class_1492 (AbstractDonkeyEntity): plain state for running the mod here.
package net.minecraft;

public class class_1492 extends class_1308 {
    private boolean field_6964;

    public class_1492(class_1299<?> type, class_1937 world) { super(type, world); }

    public boolean method_6703() { return field_6964; }
}

// Stand-in for Minecraft 1.16.1 class_289 (Tessellator): one shared buffer; drawing is a no-op.
package net.minecraft;

public class class_289 {
    private static final class_289 field_1573 = new class_289();
    private final class_287 field_1574 = new class_287();

    public static class_289 method_1348() { return field_1573; }
    public class_287 method_1349() { return field_1574; }
    /**
     * Only ends the buffer here; the game also renders it.
     */
    public void method_1350() { field_1574.method_1326(); }
}

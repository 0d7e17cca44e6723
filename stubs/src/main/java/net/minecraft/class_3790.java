// Stand-in for Minecraft 1.16.1 class_3790 (PoolStructurePiece): plain state for running the mod here.
package net.minecraft;

public class class_3790 extends class_3443 {
    protected final class_3784 field_16693;

    public class_3790(class_3784 element) { field_16693 = element; }

    public class_3784 method_16644() { return field_16693; }
}

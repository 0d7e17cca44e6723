// Stand-in for Minecraft 1.16.1 class_3449 (StructureStart): a feature's start chunk and box.
package net.minecraft;

public class class_3449<C> {
    protected class_3341 field_15330;
    protected final java.util.List<class_3443> field_15325 = new java.util.ArrayList<>();

    public class_3449(class_3195<C> feature, int chunkX, int chunkZ, class_3341 box) {
        field_15330 = box;
    }

    public class_3341 method_14968() { return field_15330; }
    public java.util.List<class_3443> method_14963() { return field_15325; }
    /**
     * This stub tests the box, where the real one tests for pieces.
     */
    public boolean method_16657() { return field_15330 != null; }
}

// Stand-in for Minecraft 1.16.1 class_3341 (BlockBox): plain state for running the mod here.
package net.minecraft;

public class class_3341 {
    public int field_14381, field_14380, field_14379, field_14378, field_14377, field_14376;

    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        field_14381 = minX; field_14380 = minY; field_14379 = minZ; field_14378 = maxX; field_14377 = maxY; field_14376 = maxZ;
    }

    public boolean method_14657(class_3341 o) {
        return field_14378 >= o.field_14381 && field_14381 <= o.field_14378 && field_14376 >= o.field_14379
                && field_14379 <= o.field_14376 && field_14377 >= o.field_14380 && field_14380 <= o.field_14377;
    }
    public void method_14661(int dx, int dy, int dz) {
        field_14381 += dx; field_14380 += dy; field_14379 += dz; field_14378 += dx; field_14377 += dy; field_14376 += dz;
    }
    public boolean method_14662(class_2382 p) {
        return p.method_10263() >= field_14381 && p.method_10263() <= field_14378 && p.method_10260() >= field_14379
                && p.method_10260() <= field_14376 && p.method_10264() >= field_14380 && p.method_10264() <= field_14377;
    }
    @Override public String toString() {
        return "(" + field_14381 + ", " + field_14380 + ", " + field_14379 + "; " + field_14378 + ", " + field_14377 + ", " + field_14376 + ")";
    }
}

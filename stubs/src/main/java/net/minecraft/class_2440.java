// Stand-in for Minecraft 1.16.1 class_2440 (PressurePlateBlock): powered (15) while any entity stands on the plate.
package net.minecraft;

public class class_2440 extends class_2231 {
    @Override protected int method_9434(class_1937 world, class_2338 pos) {
        class_238 box = new class_238(pos.method_10263() + 0.125, pos.method_10264(), pos.method_10260() + 0.125,
                pos.method_10263() + 0.875, pos.method_10264() + 0.25, pos.method_10260() + 0.875);
        // Counts every entity, with no mobs-only rule as PressurePlateBlock has.
        return world.method_18467(class_1297.class, box).isEmpty() ? 0 : 15;
    }
}

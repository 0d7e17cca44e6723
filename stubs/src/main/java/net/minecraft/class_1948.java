// Stand-in for Minecraft 1.16.1 class_1948 (SpawnHelper): plain state for running the mod here.
package net.minecraft;

public final class class_1948 {
    public static boolean method_24932(class_3218 world, class_1308 mob, double squaredDistance) {
        return squaredDistance <= 128 * 128 && world.method_8320(mob.method_24515()).method_26215();
    }
}

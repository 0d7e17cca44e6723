// Stand-in for Minecraft 1.16.1 class_2374 (Position): plain state for running the mod here.
package net.minecraft;

public interface class_2374 {
    double method_10216();
    double method_10214();
    double method_10215();
}

// Stand-in for Minecraft 1.16.1 class_1922 (BlockView): plain state for running the mod here.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);
}

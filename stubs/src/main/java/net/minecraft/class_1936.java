// Stand-in for Minecraft 1.16.1 class_1936 (WorldAccess): plain state for running the mod here.
package net.minecraft;

public interface class_1936 extends class_1922 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags);
}

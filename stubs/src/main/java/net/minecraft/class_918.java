// Stand-in for Minecraft 1.16.1 class_918 (ItemRenderer): GUI item drawing as a no-op.
package net.minecraft;

public class class_918 {
    public void method_4023(class_1799 stack, int x, int y) { }
}

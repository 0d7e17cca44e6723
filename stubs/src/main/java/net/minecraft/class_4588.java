// Stand-in for Minecraft 1.16.1 class_4588 (VertexConsumer): the vertex calls the mod chains.
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);
    class_4588 method_22913(float u, float v);
    void method_1344();
}

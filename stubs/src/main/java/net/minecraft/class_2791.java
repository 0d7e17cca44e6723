// Stand-in for Minecraft 1.16.1 class_2791 (Chunk): plain state for running the mod here.
package net.minecraft;

public interface class_2791 {
    class_1923 method_12004();
    class_3449<?> method_12181(class_3195<?> feature);
    void method_12184(class_3195<?> feature, class_3449<?> start);
}

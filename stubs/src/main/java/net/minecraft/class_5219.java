// Stand-in for Minecraft 1.16.1 class_5219 (SaveProperties): plain state for running the mod here.
package net.minecraft;

public interface class_5219 {
    String method_150();
    class_1267 method_207();
    void method_208(class_1267 difficulty);
    boolean method_197();
    void method_186(boolean locked);
    class_1928 method_146();
    class_5285 method_28057();
}

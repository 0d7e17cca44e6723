// Stand-in for Minecraft 1.16.1 class_287 (BufferBuilder): counts vertices, draws nothing.
package net.minecraft;

public class class_287 implements class_4588 {
    public void method_1328(int drawMode, class_293 format) { }
    public void method_1326() { }
    @Override public class_4588 method_22912(double x, double y, double z) { return this; }
    @Override public class_4588 method_22913(float u, float v) { return this; }
    /**
     * Does nothing; BufferBuilder moves on to the next vertex here.
     */
    @Override public void method_1344() { }
}

// Stand-in for Minecraft 1.16.1 class_1041 (Window): a hidden GLFW window with a GL context when a display exists.
package net.minecraft;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class class_1041 {
    private final int field_5182;
    private final int field_5181;
    /**
     * The scale is fixed at 2.0, unlike Minecraft, where the GUI scale option sets it.
     */
    private final double field_5179 = 2.0;

    public class_1041(int width, int height) {
        field_5182 = width;
        field_5181 = height;
        try {
            if (!GLFW.glfwInit()) throw new IllegalStateException("glfwInit failed");
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            long handle = GLFW.glfwCreateWindow(width, height, "Minecraft 1.16.1", 0L, 0L);
            if (handle == 0L) throw new IllegalStateException("glfwCreateWindow failed");
            GLFW.glfwMakeContextCurrent(handle);
            GL.createCapabilities();
        } catch (Throwable t) {
            LogManager.getLogger("Window").warn("No GL context (no display?), going on without one: {}", t.toString());
        }
    }

    public int method_4507() { return field_5181; }
    public double method_4495() { return field_5179; }
    public int method_4486() { return (int) (field_5182 / field_5179); }
    public int method_4502() { return (int) (field_5181 / field_5179); }
}

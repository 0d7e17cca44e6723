// Stand-in for Minecraft 1.16.1 class_304 (KeyBinding): a key code with a held flag and a press count.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> field_1657 = new ArrayList<>();
    private final int code;
    private boolean field_1653;
    private int field_1661;

    /**
     * Ignores the translation key, type and category; the game keys its registry by translation
     * key and maps each key to one binding.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        field_1657.add(this);
    }

    /** Stand-in only: a press of the GLFW key counts once on every binding bound to it. */
    public static void stubPress(int glfwKey) {
        for (class_304 k : field_1657) if (k.code == glfwKey) k.field_1661++;
    }

    /** Stand-in only: the GLFW key goes down or up; every binding bound to it is held or let go. */
    public static void stubHold(int glfwKey, boolean held) {
        for (class_304 k : field_1657) if (k.code == glfwKey) k.field_1653 = held;
    }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    public boolean method_1434() { return field_1653; }
    public void method_23481(boolean pressed) { field_1653 = pressed; }
}

// Stand-in for Minecraft 1.16.1 class_1060 (TextureManager): registered textures and the bound one.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> field_5286 = new HashMap<>();

    /**
     * Binds and loads nothing, unlike Minecraft, which binds the texture in GL.
     */
    public void method_22813(class_2960 id) { }
    public void method_4616(class_2960 id, class_1044 texture) { field_5286.put(id, texture); }
}

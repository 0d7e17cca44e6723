// Stand-in for Fabric API KeyBindingHelper (fabric-key-binding-api-v1): bindings register themselves in class_304.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() { }

    public static class_304 registerKeyBinding(class_304 keyBinding) { return keyBinding; }
}

// Stand-in for Minecraft 1.16.1 class_5318 (RegistryTracker): plain state for running the mod here.
package net.minecraft;

public abstract class class_5318 {
    /**
     * Holds no registries, unlike the game's tracker.
     */
    public static class_5319 method_29117() { return new class_5319(); }

    public static final class class_5319 extends class_5318 {
    }
}

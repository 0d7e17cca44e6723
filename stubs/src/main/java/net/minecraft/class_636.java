// Stand-in for Minecraft 1.16.1 class_636 (ClientPlayerInteractionManager): the client's game mode.
package net.minecraft;

public class class_636 {
    /**
     * Empty here; the game switches the client's game mode.
     */
    public void method_2907(class_1934 gameMode) { }
}

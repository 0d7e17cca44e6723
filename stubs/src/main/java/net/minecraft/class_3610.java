// Stand-in for Minecraft 1.16.1 class_3610 (FluidState): plain state for running the mod here.
package net.minecraft;

public class class_3610 {
    static final class_3610 EMPTY = new class_3610(true), FULL = new class_3610(false);
    private final boolean empty;

    private class_3610(boolean empty) { this.empty = empty; }

    public boolean method_15769() { return empty; }
}

// Stand-in for Minecraft 1.16.1 class_2231 (AbstractPressurePlateBlock): plain state for running the mod here.
package net.minecraft;

public abstract class class_2231 extends class_2248 {
    protected abstract int method_9434(class_1937 world, class_2338 pos);
}

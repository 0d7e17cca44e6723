// Stand-in for Minecraft 1.16.1 class_465 (HandledScreen): a container screen; only its title is used.
package net.minecraft;

public abstract class class_465<T> extends class_437 {
    public class_465(T handler, class_2561 title) {
        super(title);
    }
}

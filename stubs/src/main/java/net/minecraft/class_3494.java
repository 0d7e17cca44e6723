// Stand-in for Minecraft 1.16.1 class_3494 (Tag): plain state for running the mod here.
package net.minecraft;

public interface class_3494<T> {
    boolean method_15141(T entry);
}

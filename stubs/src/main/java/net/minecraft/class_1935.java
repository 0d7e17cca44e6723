// Stand-in for Minecraft 1.16.1 class_1935 (ItemConvertible): plain state for running the mod here.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}

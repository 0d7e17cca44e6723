// Stand-in for Minecraft 1.16.1 class_1842 (Potion): plain state for running the mod here.
package net.minecraft;

public class class_1842 {
    class_1842(String name) { }
}

// Stand-in for Minecraft 1.16.1 class_2158 (CommandFunction): plain state for running the mod here.
package net.minecraft;

public class class_2158 {
    public static class class_2159 {
    }
}

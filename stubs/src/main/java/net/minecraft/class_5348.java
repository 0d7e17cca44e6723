// Stand-in for Minecraft 1.16.1 class_5348 (StringRenderable): text that can be turned into a plain string.
package net.minecraft;

public interface class_5348 {
    String getString();
}

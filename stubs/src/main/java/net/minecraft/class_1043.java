// Stand-in for Minecraft 1.16.1 class_1043 (NativeImageBackedTexture): a texture holding a class_1011.
package net.minecraft;

public class class_1043 extends class_1044 {
    /**
     * Ignores the image, unlike Minecraft, which uploads it as a GL texture.
     */
    public class_1043(class_1011 image) { }
}

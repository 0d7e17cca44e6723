// Stand-in for Minecraft 1.16.1 class_1044 (AbstractTexture): a texture with a GL id kept in a field.
package net.minecraft;

/**
 * Empty here, unlike Minecraft's AbstractTexture, which keeps the texture's GL id and binds it.
 */
public abstract class class_1044 {
}

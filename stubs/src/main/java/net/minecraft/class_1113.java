// Stand-in for Minecraft 1.16.1 class_1113 (SoundInstance): a sound to play.
package net.minecraft;

/**
 * Declares no methods, unlike Minecraft's SoundInstance.
 */
public interface class_1113 {
}

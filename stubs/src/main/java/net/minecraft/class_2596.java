// Stand-in for Minecraft 1.16.1 class_2596 (Packet): plain state for running the mod here.
package net.minecraft;

public interface class_2596<T> {
}

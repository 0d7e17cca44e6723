// Stand-in for Minecraft 1.16.1 class_3443 (StructurePiece): plain state for running the mod here.
package net.minecraft;

public abstract class class_3443 {
}

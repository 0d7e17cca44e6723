// Stand-in for Minecraft 1.16.1 class_3442 (ServerStatHandler): plain state for running the mod here.
package net.minecraft;

public class class_3442 extends class_3469 {
}

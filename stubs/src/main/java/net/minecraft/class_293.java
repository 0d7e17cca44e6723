// Stand-in for Minecraft 1.16.1 class_293 (VertexFormat): an opaque format marker.
package net.minecraft;

public class class_293 {
}

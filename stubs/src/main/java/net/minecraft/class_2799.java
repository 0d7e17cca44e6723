// Stand-in for Minecraft 1.16.1 class_2799 (ClientStatusC2SPacket): plain state for running the mod here.
package net.minecraft;

public class class_2799 implements class_2596<Object> {
    /**
     * The mode is dropped; ClientStatusC2SPacket stores it.
     */
    public class_2799(class_2800 mode) { }

    public enum class_2800 { field_12774, field_12775 }
}

// Stand-in for Minecraft 1.16.1 class_3215 (ServerChunkManager): plain state for running the mod here.
package net.minecraft;

public class class_3215 {
    private final class_2794 field_17254;

    public class_3215(class_2794 generator) { field_17254 = generator; }

    public class_2794 method_12129() { return field_17254; }
}

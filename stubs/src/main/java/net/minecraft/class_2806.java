// Stand-in for Minecraft 1.16.1 class_2806 (ChunkStatus): plain state for running the mod here.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_16423 = new class_2806("full");
    private final String name;

    private class_2806(String name) { this.name = name; }

    @Override public String toString() { return name; }
}

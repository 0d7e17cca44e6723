// Stand-in for Minecraft 1.16.1 class_1923 (ChunkPos): plain state for running the mod here.
package net.minecraft;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) { field_9181 = x; field_9180 = z; }

    @Override public boolean equals(Object o) { return o instanceof class_1923 && ((class_1923) o).field_9181 == field_9181 && ((class_1923) o).field_9180 == field_9180; }
    @Override public int hashCode() { return 1664525 * field_9181 + 1013904223 ^ field_9180; }
    @Override public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}

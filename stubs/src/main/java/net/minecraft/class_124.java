// Stand-in for Minecraft 1.16.1 class_124 (Formatting): colour and style codes.
package net.minecraft;

public enum class_124 {
    field_1065('6'), field_1080('7'), field_1060('a'), field_1061('c'), field_1068('f'), field_1067('l'), field_1056('o');

    private final char code;

    class_124(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}

// Stand-in for Minecraft 1.16.1 class_2585 (LiteralText): a fixed string.
package net.minecraft;

public class class_2585 extends class_2554 {
    private final String string;

    public class_2585(String string) { this.string = string; }

    @Override public String method_10851() { return string; }
}

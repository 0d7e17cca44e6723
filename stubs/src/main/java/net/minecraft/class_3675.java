// Stand-in for Minecraft 1.16.1 class_3675 (InputUtil): the input types a key binding names.
package net.minecraft;

public class class_3675 {
    public enum class_307 { field_1668 }
}

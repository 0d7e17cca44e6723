// Stand-in for Minecraft 1.16.1 class_3414 (SoundEvent): a sound named by an id.
package net.minecraft;

public class class_3414 {
    public class_3414(class_2960 id) { }
}

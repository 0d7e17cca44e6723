// Stand-in for Minecraft 1.16.1 class_1068 (DefaultSkinHelper): plain state for running the mod here.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final class_2960 STEVE = new class_2960("textures/entity/steve.png"), ALEX = new class_2960("textures/entity/alex.png");

    public static class_2960 method_4649() { return STEVE; }
    public static class_2960 method_4648(UUID uuid) { return (uuid.hashCode() & 1) == 1 ? ALEX : STEVE; }
}

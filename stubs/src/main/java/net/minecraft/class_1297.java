// Stand-in for Minecraft 1.16.1 class_1297 (Entity): plain state for running the mod here.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1299<?> field_5961;
    public class_1937 field_6002;
    public float field_6031, field_5965;
    protected double x, y, z;
    protected UUID field_6021 = UUID.randomUUID();
    private boolean field_5952;
    private int field_6018 = 300;
    protected class_1297 field_6034;

    public class_1297(class_1299<?> type, class_1937 world) { field_5961 = type; field_6002 = world; }

    public class_1299<?> method_5864() { return field_5961; }
    public UUID method_5667() { return field_6021; }
    public String method_5845() { return field_6021.toString(); }
    public String method_5820() { return method_5477().getString(); }
    public class_2561 method_5477() { return new class_2585(String.valueOf(field_5961)); }
    public class_2561 method_5476() { return method_5477(); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double method_23318() { return y; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return new class_2338(x, y, z); }
    /**
     * The box is 0.6 by 1.8 for every type, unlike Minecraft, which sizes it from the entity's
     * dimensions.
     */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }
    public float method_5739(class_1297 o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return (float) Math.sqrt(dx * dx + dy * dy + dz * dz); }
    public boolean method_5655() { return field_5952; }
    public void method_5684(boolean invulnerable) { field_5952 = invulnerable; }
    public int method_5669() { return field_6018; }
    public class_1297 method_5854() { return field_6034; }
    /**
     * Always false, unlike Minecraft, which checks the fluid at the entity's eyes.
     */
    public boolean method_5777(class_3494<class_3611> fluid) { return false; }
    public void method_5783(class_3414 sound, float volume, float pitch) { }
}

// Stand-in for Minecraft 1.16.1 class_1657 (PlayerEntity): plain state for running the mod here.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    public class_1661 field_7514 = new class_1661(this);
    public int field_7520;
    private final GameProfile field_7507;

    public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
        super(class_1299.field_6097, world);
        field_7507 = profile;
        // A null profile id stays null here; Minecraft derives an offline id from the name.
        field_6021 = profile.getId();
        field_6031 = yaw;
        method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    public GameProfile method_7334() { return field_7507; }
    @Override public class_2561 method_5477() { return new class_2585(field_7507.getName()); }
    @Override public class_1799 method_6047() { return field_7514.method_7391(); }
    public void method_7353(class_2561 message, boolean actionBar) { }
}

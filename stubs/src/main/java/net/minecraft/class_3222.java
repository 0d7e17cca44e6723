// Stand-in for Minecraft 1.16.1 class_3222 (ServerPlayerEntity): plain state for running the mod here.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final class_2985 field_13970;
    private final class_3442 field_13966 = new class_3442();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, world.method_27911(), 0.0F, profile);
        field_13970 = new class_2985(server, this);
    }

    public class_2985 method_14236() { return field_13970; }
    public class_3442 method_14248() { return field_13966; }
    /**
     * Only adds one to the deaths statistic; the game also drops items and sends a death message.
     */
    @Override public void method_6078(class_1282 source) {
        class_3445<class_2960> deaths = class_3468.field_15419.method_14956(class_3468.field_15421);
        field_13966.method_15023(this, deaths, field_13966.method_15025(deaths) + 1);
    }
    public void method_7336(class_1934 mode) { }
}

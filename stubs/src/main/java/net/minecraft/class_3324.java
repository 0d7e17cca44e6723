// Stand-in for Minecraft 1.16.1 class_3324 (PlayerManager): plain state for running the mod here.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer field_14360;
    private final List<class_3222> field_14351 = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) { field_14360 = server; }

    public List<class_3222> method_14571() { return field_14351; }
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : field_14351) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** Stand-in only: a player joins the overworld at its spawn (the game does this when a connection logs in). */
    public class_3222 stubJoin(GameProfile profile) {
        class_3218 world = field_14360.method_30002();
        class_3222 p = new class_3222(field_14360, world, profile);
        world.method_8649(p);
        field_14351.add(p);
        return p;
    }
}

// Stand-in for Minecraft 1.16.1 class_2985 (PlayerAdvancementTracker): progress per advancement; rewards on completion.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.MinecraftServer;

public class class_2985 {
    private class_3222 field_13391;
    private final Map<class_161, class_167> field_13386 = new ConcurrentHashMap<>();

    public class_2985(MinecraftServer server, class_3222 owner) { field_13391 = owner; }

    public class_167 method_12882(class_161 advancement) {
        return field_13386.computeIfAbsent(advancement, a -> new class_167(a.method_683()));
    }

    public boolean method_12878(class_161 advancement, String criterionName) {
        class_167 progress = method_12882(advancement);
        boolean wasDone = progress.method_740();
        if (!progress.method_743(criterionName)) return false;
        // Only applies the rewards here; the game also announces completion in chat and sends
        // progress to the client.
        if (!wasDone && progress.method_740()) advancement.method_691().method_748(field_13391);
        return true;
    }
}

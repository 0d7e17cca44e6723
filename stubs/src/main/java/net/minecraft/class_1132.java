// Stand-in for Minecraft 1.16.1 class_1132 (IntegratedServer): the local server, ticked on the client thread.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    /**
     * The client and registry tracker are ignored, unlike Minecraft.
     */
    public class_1132(class_310 client, class_1940 levelInfo, class_5318.class_5319 registryTracker, class_5285 generatorOptions) {
        super(levelInfo, generatorOptions);
    }
}

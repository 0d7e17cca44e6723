/*
 * Exposes method_29607 on class_310 as invokeStartIntegratedServer, taking a level name, a
 * class_1940, a registry tracker and a class_5285; Mixin supplies the body.
 */
package com.syvevel.client.mixin;

import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_5285;
import net.minecraft.class_5318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_310.class)
public interface MinecraftClientInvoker {
    @Invoker("method_29607")
    void invokeStartIntegratedServer(String levelName, class_1940 levelInfo,
                                     class_5318.class_5319 registryTracker, class_5285 saveProperties);
}

/*
 * Exposes the target's static createNetherGenerator and createEndGenerator factories, each
 * building a class_2794 from a seed; Mixin replaces the throwing bodies with the real calls.
 */
package com.syvevel.client.mixin;

import net.minecraft.class_2794;
import net.minecraft.class_2874;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_2874.class)
public interface DimensionTypeInvoker {
    @Invoker("createNetherGenerator")
    static class_2794 invokeCreateNetherGenerator(long seed) {
        throw new AssertionError();
    }

    @Invoker("createEndGenerator")
    static class_2794 invokeCreateEndGenerator(long seed) {
        throw new AssertionError();
    }
}

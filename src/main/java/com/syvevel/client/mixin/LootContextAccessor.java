/*
 * Adds a setter for the target's random field; @Mutable lets the accessor write it even if the
 * field is declared final.
 */
package com.syvevel.client.mixin;

import java.util.Random;

import net.minecraft.class_47;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 替换战利品上下文的随机源。
 */
@Mixin(class_47.class)
public interface LootContextAccessor {
    @Mutable
    @Accessor("random")
    void syvevel$setRandom(Random random);
}

/*
 * Generates a getter for field_24778 on class_3754, returning it as a long through
 * syvevel$getSeed.
 */
package com.syvevel.client.mixin;

import net.minecraft.class_3754;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 读取区块生成器的种子字段。
 */
@Mixin(class_3754.class)
public interface SurfaceChunkGeneratorAccessor {
    @Accessor("field_24778")
    long syvevel$getSeed();
}

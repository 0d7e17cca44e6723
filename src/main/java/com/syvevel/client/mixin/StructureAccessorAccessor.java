/*
 * Exposes the private world field of class_5138 through a generated getter, so mod code can read
 * it without reflection.
 */
package com.syvevel.client.mixin;

import net.minecraft.class_1936;
import net.minecraft.class_5138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 读取结构访问器上的私有 {@code world} 字段。
 */
@Mixin(class_5138.class)
public interface StructureAccessorAccessor {
    @Accessor("world")
    class_1936 syvevel$getWorld();
}

package com.syvevel.client.mixin;

import com.mojang.datafixers.util.Either;

import net.minecraft.class_2960;
import net.minecraft.class_3499;
import net.minecraft.class_3781;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 读取单一拼图元素的模板位置（受保护字段）。
 */
@Mixin(class_3781.class)
public interface SinglePoolElementAccessor {
    @Accessor("field_24015")
    Either<class_2960, class_3499> syvevel$getLocation();
}

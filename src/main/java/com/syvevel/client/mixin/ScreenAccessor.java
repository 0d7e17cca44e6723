package com.syvevel.client.mixin;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 读取界面的按钮/子元素列表（可增删）与宽高。
 */
@Mixin(class_437.class)
public interface ScreenAccessor {
    @Accessor("field_22791")
    List<class_339> getButtons();

    @Accessor("field_22786")
    List<class_364> getChildren();

    @Accessor("field_22789")
    int getWidth();

    @Accessor("field_22790")
    int getHeight();
}

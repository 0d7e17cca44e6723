/*
 * Runs after each class_743 tick. While draft movement is locked, it zeroes field_3905 and
 * field_3907 and sets field_3904 and field_3903 to false on the input object.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 移动被锁定时（isDraftMovementLocked）把玩家的移动输入、跳跃与潜行清零。
 */
@Mixin(class_743.class)
public abstract class MixinKeyboardInput {

    /**
     * Hooked at the tail, so the values the tick just computed are overwritten in the same tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void syvevel$lockOnDraft(boolean slowDown, CallbackInfo ci) {
        if (MatchManager.isDraftMovementLocked()) {
            class_744 self = (class_744) (Object) this;
            self.field_3905 = 0.0f;
            self.field_3907 = 0.0f;
            self.field_3904 = false;
            self.field_3903 = false;
        }
    }
}

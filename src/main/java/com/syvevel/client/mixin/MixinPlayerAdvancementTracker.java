/*
 * Hooks grantCriterion of class_2985 twice. At entry it reports each criterion to
 * CustomTaskTracker, and just before the rewards apply call it reports the advancement id to
 * MatchManager. Both hooks skip advancements whose method_686 is null, and owners whose UUID
 * differs from the client's field_1724.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;
import com.syvevel.client.domain.CustomTaskTracker;

import net.minecraft.class_161;
import net.minecraft.class_2985;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在进度系统注入 —— 同时检测自定义任务（CustomTaskTracker）和原版进度（MatchManager）。
 *
 * 自定义任务在 grantCriterion(HEAD) 时通知；
 * 原版进度在调用 AdvancementRewards.apply 处通知 MatchManager。
 */
@Mixin(class_2985.class)
public class MixinPlayerAdvancementTracker {

    /**
     * The tracker's owner, read through the shadow so it can be compared with the local player.
     */
    @Shadow
    private class_3222 field_13391;

    /**
     * 进度条件通过（Criterion 级别）—— 自定义任务检测在这里（HEAD）；非本地玩家的进度由 {@link #isLocalPlayer()} 过滤。
     */
    @Inject(method = "grantCriterion", at = @At("HEAD"))
    public void onGrantCriterion(class_161 advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        // Runs at HEAD, so it fires on every call before the original method decides anything.
        if (advancement.method_686() != null
                && criterionName != null) {
            if (!isLocalPlayer()) {
                return;
            }
            CustomTaskTracker.onCriterion(advancement.method_688().toString(), criterionName);
        }
    }

    /**
     * 原版进度完成（发放奖励时触发）
     */
    @Inject(method = "grantCriterion", at = @At(value = "INVOKE", target = "Lnet/minecraft/advancement/AdvancementRewards;apply(Lnet/minecraft/server/network/ServerPlayerEntity;)V"))
    public void onCompleteAdvancement(class_161 advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        // Fires only when the original body reaches the rewards apply call.
        if (advancement.method_686() == null) {
            return;
        }
        if (!isLocalPlayer()) {
            return;
        }
        MatchManager.onAdvancementCompleted(advancement.method_688().toString());
    }

    /**
     * 检查当前触发进度的玩家是否是本地客户端的玩家。
     * 通过 UUID 比对判定，{@code field_13391} 为该进度追踪器的持有者。
     */
    private boolean isLocalPlayer() {
        // Returns false when there is no owner or no local player, so neither hook reports
        // anything then.
        if (field_13391 == null) return false;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return false;
        return field_13391.method_5667().equals(client.field_1724.method_5667());
    }
}

/*
 * Keeps the server difficulty fixed while MatchManager reports it pinned. Difficulty changes and
 * unlocks are cancelled at method entry, unless MatchManager flags the write as internal. Each
 * blocked call is logged with its arguments before it is cancelled.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import net.minecraft.class_1267;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 对局期间锁定难度。
 * <ul>
 * <li>{@code setDifficulty}：除内部写入外，HEAD cancel。</li>
 * <li>{@code setDifficultyLocked}：对局内禁止解锁。</li>
 * </ul>
 */
@Mixin(MinecraftServer.class)
public class MixinMinecraftServer {

    @Inject(method = "setDifficulty", at = @At("HEAD"), cancellable = true)
    private void syvevel$pinDifficulty(
        class_1267 difficulty, boolean forceUpdate, CallbackInfo ci) {
    // Outside a pinned match, every call runs normally.
    if (!MatchManager.isMatchDifficultyPinned()) {
        return;
    }
    // Writes that MatchManager marks as internal pass through, so only other callers are blocked.
    if (MatchManager.isInternalDifficultyWrite()) {
        return;
    }
    MatchManager.logDifficultyChangeBlocked(
        "MinecraftServer.setDifficulty(" + difficulty + ", force=" + forceUpdate + ")");
    ci.cancel();
        }

    @Inject(method = "setDifficultyLocked", at = @At("HEAD"), cancellable = true)
    private void syvevel$pinDifficultyLock(boolean locked, CallbackInfo ci) {
    // Locking is always allowed; only an unlock (false) can be blocked.
    if (locked) {
        return;
    }
    if (!MatchManager.isMatchDifficultyPinned()) {
        return;
    }
    if (MatchManager.isInternalDifficultyWrite()) {
        return;
    }
    MatchManager.logDifficultyChangeBlocked("MinecraftServer.setDifficultyLocked(false) 解锁");
    ci.cancel();
        }
}

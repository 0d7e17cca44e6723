/*
 * Wraps loot table generation and chest filling with SharedLootRng hooks. The redirect replaces
 * the consumer given to method_328 with the one SharedLootRng.applyTo returns. supplyInventory is
 * bracketed by enterContainerFill at its head and exitContainerFill at its return.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.loot.SharedLootRng;

import java.util.function.Consumer;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_47;
import net.minecraft.class_52;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_52.class)
public abstract class MixinLootTable {

    // 战利品生成经 SharedLootRng 包装，生成结束后总会收尾
    @Redirect(
            method = "generateLoot(Lnet/minecraft/loot/context/LootContext;Ljava/util/function/Consumer;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/loot/LootTable;generateUnprocessedLoot(Lnet/minecraft/loot/context/LootContext;Ljava/util/function/Consumer;)V"))
    private void syvevel$shareLootRandom(class_52 self, class_47 context, Consumer<class_1799> consumer) {
        // Generated stacks go to whatever consumer applyTo returns, not straight to the caller's
        // consumer.
        Consumer<class_1799> shared = SharedLootRng.applyTo(self, context, consumer);
        // finally makes finishGeneration run even when method_328 throws, so the generation-scoped
        // state is closed on every exit path.
        try {
            self.method_328(context, shared);
        } finally {
            SharedLootRng.finishGeneration();
        }
    }

    @Inject(method = "supplyInventory", at = @At("HEAD"))
    private void syvevel$enterContainerFill(class_1263 inventory, class_47 context, CallbackInfo ci) {
        SharedLootRng.enterContainerFill();
    }

    /**
     * RETURN pairs this call with the HEAD injection above, so exitContainerFill follows
     * enterContainerFill on a normal return.
     */
    @Inject(method = "supplyInventory", at = @At("RETURN"))
    private void syvevel$exitContainerFill(class_1263 inventory, class_47 context, CallbackInfo ci) {
        SharedLootRng.exitContainerFill();
    }
}

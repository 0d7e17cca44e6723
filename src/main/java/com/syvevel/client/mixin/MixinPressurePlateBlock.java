package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2440;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 沙漠神殿 TNT 压力板只数玩家：{@link MatchManager#isTempleTntPlate} 命中时把实体查询换成玩家查询。
 */
@Mixin(class_2440.class)
public abstract class MixinPressurePlateBlock {
    @Redirect(method = "getRedstoneOutput", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/World;getNonSpectatingEntities(Ljava/lang/Class;Lnet/minecraft/util/math/Box;)Ljava/util/List;"))
    private List<? extends class_1297> syvevel$playersOnTempleTnt(class_1937 world, Class<? extends class_1297> type,
            class_238 box, class_1937 plateWorld, class_2338 pos) {
        boolean playersOnly = MatchManager.TEMPLE_TNT_IGNORE_NON_PLAYER && MatchManager.isTempleTntPlate(world, pos);
        return world.method_18467(playersOnly ? class_1657.class : type, box);
    }
}

/*
 * Assembles a bastion at one start chunk with the game's own structure start and counts the
 * rampart pieces whose template holds at least three chests. assemble first takes the template
 * manager from the integrated server and the bastion spacing config from the generator. It then
 * samples the biome at the chunk, builds the bastion start from that biome's structure list and
 * walks the pieces. templateOf yields an id only for single-element pool pieces, and chests loads
 * that template and counts its chest blocks. The only shared state is the once-only log flag.
 */
package com.syvevel.client.seed;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.mixin.SinglePoolElementAccessor;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3195;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3781;
import net.minecraft.class_3784;
import net.minecraft.class_3790;
import net.minecraft.class_5312;
import net.minecraft.class_5314;
import net.minecraft.server.MinecraftServer;

/**
 * 在给定起点区块用游戏自己的结构起点拼装整座堡垒遗迹，统计含三个箱子的城墙片段。
 * 起点随机数由游戏按 (下界种子, 区块X, 区块Z) 初始化，与 {@link SeedFinder#bastionTypeOf} 同源。
 * 模板经集成服务器的结构管理器读取；没有服务器时不做判定（不误杀）。
 */
public final class BastionAssemblyFinder {

    /** 城墙片段模板路径中的目录名。 */
    private static final String RAMPART_DIR = "/ramparts/";
    /**
     * Set after the first "unavailable" message so that message is logged once. It is volatile so
     * other threads see the write.
     */
    private static volatile boolean unavailableLogged;

    /** 拼装结果。 */
    static final class Result {
        /** 含至少三个箱子的城墙片段数；无法拼装时为 Integer.MAX_VALUE。 */
        final int tripleChestRamparts;

        Result(int tripleChestRamparts) {
            this.tripleChestRamparts = tripleChestRamparts;
        }
    }

    private BastionAssemblyFinder() {}

    /** 拼装 (chunkX, chunkZ) 处的堡垒并数三箱城墙；该处群系不生成堡垒时为 0。 */
    static Result assemble(long netherSeed, int chunkX, int chunkZ, class_2794 netherGenerator) {
        class_3485 manager = structureManager();
        // Null when the generator's spacing map has no bastion entry; that case is handled like a
        // missing manager.
        class_5314 config = netherGenerator.method_12109().method_28598().get(class_3195.field_24860);
        if (manager == null || config == null) {
            if (!unavailableLogged) {
                unavailableLogged = true;
                SyveVelClient.LOGGER.info("[堡垒拼装] 无结构管理器或堡垒间距配置，跳过三箱城墙检查");
            }
            // Integer.MAX_VALUE means "could not judge": no minimum chest-rampart count can fail
            // it, so the seed is kept rather than rejected.
            return new Result(Integer.MAX_VALUE);
        }
        // Converts the chunk to quarter-block biome coordinates and adds 2 to hit the chunk's
        // middle. For chunkX = 3, (3 << 2) + 2 = 14, the cell covering blocks 56–59 inside the
        // chunk's 48–63.
        class_1959 biome = netherGenerator.method_12098().method_16359((chunkX << 2) + 2, 0, (chunkZ << 2) + 2);
        for (class_5312<?, ?> configured : biome.method_28413()) {
            // Only the bastion entry matters; the first match returns, so other structures in the
            // biome are skipped.
            if (configured.field_24835 != class_3195.field_24860) continue;
            // The 0 is passed as the start's reference count; pieces are laid out from the nether
            // seed and chunk position, not the overworld seed.
            class_3449<?> start = configured.method_28622(netherGenerator, netherGenerator.method_12098(), manager,
                    netherSeed, new class_1923(chunkX, chunkZ), biome, 0, config);
            int count = 0;
            for (class_3443 piece : start.method_14963()) {
                class_2960 id = templateOf(piece);
                // A piece counts only if its template path is under the ramparts directory and
                // that template alone holds three or more chests. Each piece reloads its template
                // through the manager.
                if (id != null && id.method_12832().contains(RAMPART_DIR) && chests(manager, id) >= 3) count++;
            }
            return new Result(count);
        }
        // The biome at this chunk lists no bastion, so there are genuinely no ramparts: 0 rather
        // than the "cannot judge" value.
        return new Result(0);
    }

    /** 模板里的箱子数。 */
    private static int chests(class_3485 manager, class_2960 template) {
        // Places the template at the origin with default placement data and counts chest blocks
        // only. Rotation or mirroring would not change the number.
        return manager.method_15091(template)
                .method_16445(class_2338.field_10980, new class_3492(), class_2246.field_10034).size();
    }

    /** 单模板拼装片段的模板 id；其它片段为 null。 */
    private static class_2960 templateOf(class_3443 piece) {
        if (!(piece instanceof class_3790)) return null;
        class_3784 element = ((class_3790) piece).method_16644();
        // The element's location is an Either; only the left side is a plain id, so any other form
        // counts as "no template".
        return element instanceof class_3781 ? ((SinglePoolElementAccessor) element).syvevel$getLocation().left().orElse(null) : null;
    }

    private static class_3485 structureManager() {
        class_310 client = class_310.method_1551();
        MinecraftServer server = client == null ? null : client.method_1576();
        // Null when there is no client or no integrated server, which disables the check instead
        // of failing.
        return server == null ? null : server.method_27727();
    }
}

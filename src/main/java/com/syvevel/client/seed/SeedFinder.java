/*
 * Screens world seeds by rebuilding each dimension's generator from the seed and testing structure
 * placement and sampled terrain against fixed limits. check runs three stages in order and stops
 * at the first one that returns null. checkOverworld finds the spawn and requires a nearby
 * village, pyramid and outpost. checkNether searches around the spawn divided by eight for the
 * nearest fortress and bastion, then samples their terrain and the line between them. checkEnd
 * picks the nearest end city with a ship near the gateway exit. No mutable state is shared between
 * calls, since each stage builds its own generator and the thresholds live in immutable
 * TerrainLimits instances.
 */
package com.syvevel.client.seed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 种子筛选器：按主世界、下界、末地的结构位置与地形筛选种子。
 */
public final class SeedFinder {
    /**
     * Chunk-to-block conversions here take chunk * CHUNK + CHUNK / 2, the block at offset 8 inside
     * the chunk, so chunk -2 maps to x = -24.
     */
    private static final int CHUNK = 16;
    /** 村庄 / 金字塔距出生点的上限（格）。 */
    private static final int OVERWORLD_MAX = 96;
    /** 前哨站距出生点的上限（格）。 */
    private static final int OUTPOST_MAX = 512;
    /** 要塞 / 堡垒距下界入口的上限（格）。 */
    private static final int NETHER_MAX = 160;
    /** 末地城距折跃门出口的上限（格）。 */
    private static final int END_MAX = 512;
    /**
     * Bound on the spawn's horizontal distance from (0, 0, 0); checkOverworld rejects a seed
     * beyond it before locating any structure.
     */
    private static final int SPAWN_MAX = 256;
    /** 各维度结构搜索的圈数。 */
    private static final int RADIUS_OVERWORLD = 1;
    /**
     * Used by locateNether only, since checkNether loops over rings 0..2 itself; ring r adds 8r
     * regions, so two rings cover 1 + 8 + 16 = 25 regions.
     */
    private static final int RADIUS_NETHER = 2;
    /**
     * Rings searched by locateEnd and findEndCities; three rings give 1 + 8 + 16 + 24 = 49 regions
     * spaced one structure spacing apart.
     */
    private static final int RADIUS_END = 3;
    /** 末地城所需的最低地表高度。 */
    private static final int END_ISLAND_MIN_HEIGHT = 60;
    /**
     * Offsets -48..48 in steps of 8 give 13 values per axis, hence 13 × 13 = 169 samples; the near
     * zone |dx|, |dz| ≤ 16 keeps -16, -8, 0, 8, 16, hence 5 × 5 = 25. The two counts must stay in
     * step with radius and step, because maxSolidCells and nearComplete compare against them.
     */
    private static final int NETHER_TERRAIN_RADIUS = 48;
    private static final int NETHER_TERRAIN_STEP = 8;
    private static final int NETHER_NEAR_RADIUS = 16;
    private static final int NETHER_TERRAIN_SAMPLES = 169;
    private static final int NETHER_NEAR_SAMPLES = 25;
    /** 向下找地面时的最低高度。 */
    private static final int ROCK_SCAN_BOTTOM = 8;
    private static final int NETHER_LAVA_TOP = 31;
    /** 地面高度 ≥ 此值视为干地。 */
    private static final int DRY_GROUND_Y = 31;
    /** 要塞 / 堡垒地形采样的高度带 [bottom, top)。 */
    static final int FORTRESS_BAND_BOTTOM = 48;
    static final int FORTRESS_BAND_TOP = 70;
    /**
     * Both bands are 22 blocks tall (70 - 48 and 55 - 33); the bastion band is also the one
     * sampleCorridor tests at every station, where the literal 22 equals its height.
     */
    static final int BASTION_BAND_BOTTOM = 33;
    static final int BASTION_BAND_TOP = 55;
    /** 堡垒→要塞沿线的站点间距与最多站点数。 */
    private static final int CORRIDOR_STEP = 8;
    /**
     * In checkNether both structures lie within NETHER_MAX = 160 of the entry, so their distance
     * is at most 320 and ceil(320 / 8) = 40 steps, below this cap.
     */
    private static final int CORRIDOR_MAX_SAMPLES = 96;
    /** 金字塔处地表高度上限。 */
    private static final int PYRAMID_MAX_TERRAIN = 72;
    /** 拒掉僵尸村。 */
    public static final boolean REJECT_ZOMBIE_VILLAGE = true;

    /**
     * 下界地形与沿线的筛选阈值。
     */
    public static final class TerrainLimits {
        /** 带内空气格最少占比（%）。 */
        public final int openMinPercent;
        /** 带内有岩的采样列最多占比（%）。 */
        public final int anyMaxPercent;
        /** 带内全实的采样列最多占比（%）。 */
        public final int fullMaxPercent;
        /** 近处悬空列最多占比（%，仅堡垒）。 */
        public final int gapMaxPercent;
        /** 近处干地列最少占比（%，仅堡垒）。 */
        public final int nearDryMinPercent;
        /** 最近干地列的最大水平距离（格，仅堡垒）。 */
        public final int maxBridgeBlocks;
        /** 次近堡垒须比最近堡垒远出的最少格数（≤0 关闭）。 */
        public final int bastionLeadMin;
        /** 堡垒→要塞沿线有干地站点的最少占比（%）。 */
        public final int corridorPassableMinPercent;
        /** 沿线最长无干地段折算的格数上限。 */
        public final int corridorBridgeMaxBlocks;
        /** 沿线带内全实的站点数上限。 */
        public final int corridorBlockedMaxStations;
        /** 堡垒与要塞之间的最大水平距离（格）。 */
        public final int fortressNearBastionMax;
        /** 疣猪兽厩型堡垒中三箱城墙的最少数量（0 关闭）。 */
        public final int bastionRampart3Min;

        /**
         * Takes only the terrain thresholds and sets the reach and stables settings to their
         * neutral values: lead 0, passable 0, bridge, blocked and pair distance Integer.MAX_VALUE,
         * rampart 0, each of which the checks below treat as disabled.
         */
        public TerrainLimits(
                int openMinPercent, int anyMaxPercent, int fullMaxPercent,
                int gapMaxPercent, int nearDryMinPercent, int maxBridgeBlocks) {
            this(openMinPercent, anyMaxPercent, fullMaxPercent, gapMaxPercent,
                    nearDryMinPercent, maxBridgeBlocks,
                    0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 0);
        }

        /**
         * Instances are immutable; the with* methods build new ones through this constructor, so a
         * shared constant such as DEFAULT is not altered by later tuning.
         */
        private TerrainLimits(
                int openMinPercent, int anyMaxPercent, int fullMaxPercent, int gapMaxPercent,
                int nearDryMinPercent, int maxBridgeBlocks,
                int bastionLeadMin, int corridorPassableMinPercent,
                int corridorBridgeMaxBlocks, int corridorBlockedMaxStations,
                int fortressNearBastionMax, int bastionRampart3Min) {
            this.openMinPercent = openMinPercent;
            this.anyMaxPercent = anyMaxPercent;
            this.fullMaxPercent = fullMaxPercent;
            this.gapMaxPercent = gapMaxPercent;
            this.nearDryMinPercent = nearDryMinPercent;
            this.maxBridgeBlocks = maxBridgeBlocks;
            this.bastionLeadMin = bastionLeadMin;
            this.corridorPassableMinPercent = corridorPassableMinPercent;
            this.corridorBridgeMaxBlocks = corridorBridgeMaxBlocks;
            this.corridorBlockedMaxStations = corridorBlockedMaxStations;
            this.fortressNearBastionMax = fortressNearBastionMax;
            this.bastionRampart3Min = bastionRampart3Min;
        }

        /**
         * Copies every terrain threshold and bastionRampart3Min, replacing only the five reach
         * settings.
         */
        public TerrainLimits withReach(int bastionLeadMin, int corridorPassableMinPercent,
                int corridorBridgeMaxBlocks, int corridorBlockedMaxStations,
                int fortressNearBastionMax) {
            return new TerrainLimits(openMinPercent, anyMaxPercent, fullMaxPercent, gapMaxPercent,
                    nearDryMinPercent, maxBridgeBlocks, bastionLeadMin, corridorPassableMinPercent,
                    corridorBridgeMaxBlocks, corridorBlockedMaxStations, fortressNearBastionMax,
                    bastionRampart3Min);
        }

        /**
         * Replaces only bastionRampart3Min; chaining it after withReach keeps the reach settings.
         */
        public TerrainLimits withStables(int bastionRampart3Min) {
            return new TerrainLimits(openMinPercent, anyMaxPercent, fullMaxPercent, gapMaxPercent,
                    nearDryMinPercent, maxBridgeBlocks, bastionLeadMin, corridorPassableMinPercent,
                    corridorBridgeMaxBlocks, corridorBlockedMaxStations, fortressNearBastionMax,
                    bastionRampart3Min);
        }

        /** 全关。 */
        public static final TerrainLimits OFF =
                new TerrainLimits(0, 100, 100, 100, 0, Integer.MAX_VALUE);
        /**
         * Opening at least 60%, rock in at most 80% and full rock in at most 10% of columns; near
         * gaps off at 100, at least 16% near dry columns, nearest dry column within 16 blocks;
         * runner-up bastion at least 160 blocks farther, corridor passable share and bridge length
         * off, zero blocked stations allowed, bastion within 256 of the fortress, and at least one
         * triple-chest rampart in a hoglin-stable bastion.
         */
        public static final TerrainLimits DEFAULT =
                new TerrainLimits(60, 80, 10, 100, 16, 16)
                        .withReach(160, 0, Integer.MAX_VALUE, 0, 256).withStables(1);

        /** 带内实心格上限：盒内 ≥ openMinPercent% 为空气。 */
        int maxSolidCells(int samples, int bandHeight) {
            // Integer form of the opening limit, used by sampleTerrain to stop early; for the
            // fortress band under DEFAULT, (100 - 60) × 169 × 22 / 100 = 148720 / 100 = 1487 solid
            // cells.
            return (100 - openMinPercent) * samples * bandHeight / 100;
        }

        /** 有岩采样列数上限。 */
        int maxAny(int samples) {
            // Under DEFAULT, 80 × 169 / 100 = 135 columns; the division truncates.
            return anyMaxPercent * samples / 100;
        }

        /** 常规档：只查开阔度与有岩 / 全实比例。 */
        public boolean accepts(Terrain t) {
            // Plain check only: the near-zone counts are not consulted.
            return accepts(t, false);
        }

        /**
         * 地形判据。bastion 为 true 时另查近处悬空、近处干地与最近干地距离。
         */
        public boolean accepts(Terrain t, boolean bastion) {
            // Compared in multiplied form so no percentage is rounded; with 169 samples, a 22-high
            // band and 60% opening the right side is 40 × 3718 = 148720, so 1487 solid cells pass
            // and 1488 (148800) fail. A Terrain cut short in sampleTerrain has crossed 1487 cells
            // or 135 rock columns, so under the same limits it fails here or at the next test.
            if (t.solidCells * 100 > (100 - openMinPercent) * t.samples * t.bandHeight()) {
                return false;
            }
            if (t.anyRock * 100 > anyMaxPercent * t.samples) {
                return false;
            }
            if (t.fullRock * 100 > fullMaxPercent * t.samples) {
                return false;
            }
            if (!bastion) {
                return true;
            }
            // Skipped entirely at 100, as in DEFAULT; otherwise a near grid left short by an early
            // stop counts as a failure instead of being judged on partial counts.
            if (gapMaxPercent < 100 && (!nearComplete(t)
                    || t.nearGapColumns * 100 > gapMaxPercent * t.nearSamples)) {
                return false;
            }
            // Needs at least nearDryMinPercent of the 25 near columns dry; at 16%, the bound is 16
            // × 25 = 400, so 4 dry columns (400) pass and 3 (300) fail.
            if (nearDryMinPercent > 0 && (!nearComplete(t)
                    || t.nearDryColumns * 100 < nearDryMinPercent * t.nearSamples)) {
                return false;
            }
            // minDryDist stays Integer.MAX_VALUE when no sampled column is dry, so such terrain
            // fails whenever this limit is set.
            if (maxBridgeBlocks < Integer.MAX_VALUE && t.minDryDist > maxBridgeBlocks) {
                return false;
            }
            return true;
        }

        /** 次近堡垒须比最近堡垒远出 ≥ bastionLeadMin 格（≤0 关闭）。 */
        public boolean bastionLeadsOk(int nearestBlocks, int runnerUpBlocks) {
            // A lone bastion has runner-up Integer.MAX_VALUE and nearest is never negative, so the
            // subtraction stays in range. With a lead of 160, nearest 90 and runner-up 260 give
            // 170 and pass, while runner-up 240 gives 150 and fails.
            return bastionLeadMin <= 0 || runnerUpBlocks - nearestBlocks >= bastionLeadMin;
        }

        /** 沿线判据；三项全关时直接通过。 */
        public boolean accepts(Corridor c) {
            // Each corridor limit is off at its neutral value. DEFAULT turns on only the blocked
            // check, with a limit of 0, so a single blocked station rejects.
            final boolean passableOff = corridorPassableMinPercent <= 0;
            final boolean bridgeOff = corridorBridgeMaxBlocks >= Integer.MAX_VALUE;
            final boolean blockedOff = corridorBlockedMaxStations >= Integer.MAX_VALUE;
            if (passableOff && bridgeOff && blockedOff) {
                return true;
            }
            if (!blockedOff && c.blockedStations > corridorBlockedMaxStations) {
                return false;
            }
            // Multiplied form again: 50% of 14 stations needs passable × 100 ≥ 700, so 7 passable
            // stations pass and 6 fail.
            if (!passableOff && c.passableStations * 100 < corridorPassableMinPercent * c.samples) {
                return false;
            }
            // The longest run of stations without dry ground, times 8, must not exceed
            // corridorBridgeMaxBlocks.
            return bridgeOff || c.bridgeBlocks() <= corridorBridgeMaxBlocks;
        }

        /** 近处 5×5 采样齐全（未因早退而缺失）。 */
        private static boolean nearComplete(Terrain t) {
            // sampleTerrain reaches the near zone in the middle of its loop, so stopping before or
            // during it leaves fewer than 25.
            return t.nearSamples == NETHER_NEAR_SAMPLES;
        }
    }

    private SeedFinder() {}

    /** 主世界命中：各结构到出生点的水平距离（格）。 */
    public static final class OverworldHit {
        public final long seed;
        public final net.minecraft.class_2338 spawn;
        /**
         * Distances are horizontal, in blocks, and truncated to int by the casts in
         * checkOverworld.
         */
        public final int spawnDist;
        public final int village;
        public final int pyramid;
        public final int outpost;
        /**
         * Chunk of the village start, recovered from its block center by >> 4.
         */
        public final int villageChunkX;
        public final int villageChunkZ;
        /** 村庄是否为僵尸村。 */
        public final boolean villageZombie;

        OverworldHit(final long seed, final net.minecraft.class_2338 spawn, final int spawnDist,
                     final int village, final int pyramid, final int outpost,
                     final int villageChunkX, final int villageChunkZ, final boolean villageZombie) {
            this.seed = seed;
            this.spawn = spawn;
            this.spawnDist = spawnDist;
            this.village = village;
            this.pyramid = pyramid;
            this.outpost = outpost;
            this.villageChunkX = villageChunkX;
            this.villageChunkZ = villageChunkZ;
            this.villageZombie = villageZombie;
        }

        /** 出生点对应的下界入口。 */
        public net.minecraft.class_2338 netherEntry() {
            // Recomputed from spawn on every call.
            return computeNetherEntry(spawn);
        }
    }

    /** 下界命中：最近的要塞与堡垒。 */
    public static final class NetherHit {
        public final long seed;
        /**
         * Truncated distances in blocks from the nether entry.
         */
        public final int bastion;
        public final int fortress;
        /**
         * Block centers of the start chunks, at y 0.
         */
        public final net.minecraft.class_2338 fortressPos;
        public final net.minecraft.class_2338 bastionPos;
        /** 要塞 / 最近堡垒周围的地形采样。 */
        public final Terrain fortressTerrain;
        public final Terrain bastionTerrain;
        /** 次近堡垒的水平距离（格）。 */
        public final int bastionRunnerUp;
        /** 堡垒→要塞沿线采样。 */
        public final Corridor corridor;
        /** 最近堡垒的类型。 */
        public final BastionType bastionType;

        NetherHit(final long seed, final int bastion, final int fortress,
                  final net.minecraft.class_2338 fortressPos, final net.minecraft.class_2338 bastionPos,
                  final Terrain fortressTerrain, final Terrain bastionTerrain,
                  final int bastionRunnerUp, final Corridor corridor, final BastionType bastionType) {
            this.seed = seed;
            this.bastion = bastion;
            this.fortress = fortress;
            this.fortressPos = fortressPos;
            this.bastionPos = bastionPos;
            this.fortressTerrain = fortressTerrain;
            this.bastionTerrain = bastionTerrain;
            this.bastionRunnerUp = bastionRunnerUp;
            this.corridor = corridor;
            this.bastionType = bastionType;
        }
    }

    /** 末地城候选及其到中心的水平距离。 */
    public static final class EndCity {
        public final int chunkX;
        public final int chunkZ;
        /** 所在区块中心坐标（格）。 */
        public final int x;
        public final int z;
        /**
         * Horizontal distance from the search center, truncated to int.
         */
        public final int distance;

        EndCity(final int chunkX, final int chunkZ, final int distance) {
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.x = chunkX * CHUNK + CHUNK / 2;
            this.z = chunkZ * CHUNK + CHUNK / 2;
            this.distance = distance;
        }
    }

    /** 末地命中：离折跃门出口最近的带船末地城。 */
    public static final class EndHit {
        public final long seed;
        /**
         * Distance of the chosen city from the gateway exit.
         */
        public final int endCity;
        /** 范围内末地城总数。 */
        public final int endCityCount;
        /** 带船末地城的坐标。 */
        public final int shipCityX;
        public final int shipCityZ;

        EndHit(final long seed, final int endCity, final int endCityCount,
               final int shipCityX, final int shipCityZ) {
            this.seed = seed;
            this.endCity = endCity;
            this.endCityCount = endCityCount;
            this.shipCityX = shipCityX;
            this.shipCityZ = shipCityZ;
        }
    }

    /**
     * 结构周围的地形采样结果。
     */
    public static final class Terrain {
        /**
         * The sampled band is [bandBottom, bandTop); bandHeight is their difference.
         */
        public final int bandBottom;
        public final int bandTop;
        /** 带下方地面高度范围。 */
        public final int floorMin;
        public final int floorMax;
        /** 带内实心格数。 */
        public final int solidCells;
        /** 带内有岩的采样列数。 */
        public final int anyRock;
        /** 带内全实的采样列数。 */
        public final int fullRock;
        /** 地面低于带底的采样列数。 */
        public final int gapColumns;
        /** 近处地面低于带底的采样列数。 */
        public final int nearGapColumns;
        /**
         * Near-zone samples reached: 25 when complete, fewer after an early stop.
         */
        public final int nearSamples;
        /** 近处干地采样列数。 */
        public final int nearDryColumns;
        /** 最近干地列到中心的水平距离（格）。 */
        public final int minDryDist;
        /** 地面低于带底的最大差值。 */
        public final int maxGap;
        /**
         * Columns actually sampled, at most 169; after an early stop the counts and percentages
         * cover only these.
         */
        public final int samples;

        /** 采样时的累计值。 */
        static final class Scan {
            /**
             * Extremes start at sentinels so the first sample sets them; minDryDist stays
             * Integer.MAX_VALUE if no column is dry.
             */
            int floorMin = Integer.MAX_VALUE;
            int floorMax = Integer.MIN_VALUE;
            int solidCells;
            int anyRock;
            int fullRock;
            int gapColumns;
            int nearGapColumns;
            int nearDryColumns;
            int nearSamples;
            int maxGap;
            int minDryDist = Integer.MAX_VALUE;
            int samples;
        }

        Terrain(final Scan s, final int bandBottom, final int bandTop) {
            this.bandBottom = bandBottom;
            this.bandTop = bandTop;
            this.floorMin = s.floorMin;
            this.floorMax = s.floorMax;
            this.solidCells = s.solidCells;
            this.anyRock = s.anyRock;
            this.fullRock = s.fullRock;
            this.gapColumns = s.gapColumns;
            this.nearGapColumns = s.nearGapColumns;
            this.nearSamples = s.nearSamples;
            this.nearDryColumns = s.nearDryColumns;
            this.minDryDist = s.minDryDist;
            this.maxGap = s.maxGap;
            this.samples = s.samples;
        }

        public int bandHeight() {
            return bandTop - bandBottom;
        }

        /** 开阔度＝带内空气格占比。 */
        public int openPercent() {
            final int cells = samples * bandHeight();
            // Truncating integer percent; a band with no cells reports fully open. With 169 × 22 =
            // 3718 cells and 1487 solid, 2231 × 100 / 3718 = 60.
            return cells == 0 ? 100 : (cells - solidCells) * 100 / cells;
        }

        public int anyPercent() {
            // With no samples the percentage is 0 rather than a division by zero.
            return samples == 0 ? 0 : anyRock * 100 / samples;
        }

        public int fullPercent() {
            return samples == 0 ? 0 : fullRock * 100 / samples;
        }
    }

    /**
     * 堡垒→要塞沿线采样结果。
     */
    public static final class Corridor {
        /**
         * Stations along the line; sampleCorridor always records steps + 1 of them, so at least
         * one.
         */
        public final int samples;
        /** 有干地的站点数。 */
        public final int passableStations;
        /** 三列带内均近乎全实的站点数。 */
        public final int blockedStations;
        /** 最长连续无干地站点数。 */
        public final int maxImpassableRun;
        /** 水平长度（格）。 */
        public final int length;

        Corridor(final int samples, final int passableStations, final int blockedStations,
                 final int maxImpassableRun, final int length) {
            this.samples = samples;
            this.passableStations = passableStations;
            this.blockedStations = blockedStations;
            this.maxImpassableRun = maxImpassableRun;
            this.length = length;
        }

        /** 最长无干地段折算的格数。 */
        public int bridgeBlocks() {
            // The longest dry-less run times the nominal 8-block step, so a run of 3 reads as 24
            // blocks.
            return maxImpassableRun * CORRIDOR_STEP;
        }

        public int passablePercent() {
            // No stations is reported as fully passable.
            return samples == 0 ? 100 : passableStations * 100 / samples;
        }
    }

    /** 主世界初筛。 */
    public static OverworldHit checkOverworld(final long seed) {
        // Without a timing array, tick only reads the clock.
        return checkOverworld(seed, null);
    }

    /**
     * 同 checkOverworld，但 acc 非 null 时按阶段累加耗时（纳秒）：
     * [0]生成器 [1]出生点 [2]村庄 [3]金字塔 [4]金字塔地势 [5]前哨站 [6]其余。
     */
    public static OverworldHit checkOverworld(final long seed, final long[] acc) {
        // t marks the end of the previous stage; each tick adds the elapsed time to its slot and
        // returns the new mark. On every exit the time since the last mark goes to slot 6, so the
        // slots together cover the whole call.
        long t = System.nanoTime();
        final net.minecraft.class_2794 overworld = net.minecraft.class_5285.method_28604(seed);
        t = tick(acc, 0, t);
        // The generator's method_12098 result is what findSpawn receives as its biomeSource.
        final net.minecraft.class_2338 spawn = findSpawn(overworld.method_12098(), seed);
        t = tick(acc, 1, t);
        // Measured from (0, 0, 0); horizontalDistance ignores the y of spawn.
        final int spawnDist = (int) horizontalDistance(
                new net.minecraft.class_2338(0, 0, 0), spawn);
        if (spawnDist > SPAWN_MAX) {
            tick(acc, 6, t);
            return null;
        }
        // Village and pyramid are both located before any distance test, and either one missing
        // rejects the seed.
        final net.minecraft.class_2338 village = locateStructurePure(overworld,
                net.minecraft.class_3195.field_24858, spawn, seed, RADIUS_OVERWORLD);
        t = tick(acc, 2, t);
        final net.minecraft.class_2338 pyramid = locateStructurePure(overworld,
                net.minecraft.class_3195.field_24847, spawn, seed, RADIUS_OVERWORLD);
        t = tick(acc, 3, t);
        if (village == null || pyramid == null) {
            tick(acc, 6, t);
            return null;
        }
        final int villageDist = (int) horizontalDistance(spawn, village);
        final int pyramidDist = (int) horizontalDistance(spawn, pyramid);
        if (villageDist > OVERWORLD_MAX || pyramidDist > OVERWORLD_MAX) {
            tick(acc, 6, t);
            return null;
        }
        // Height at the pyramid's block center, read through method_16397 with type field_13202;
        // it is checked before the outpost search runs.
        final int pyramidTerrain = overworld.method_16397(
                pyramid.method_10263(), pyramid.method_10260(),
                net.minecraft.class_2902.class_2903.field_13202);
        t = tick(acc, 4, t);
        if (pyramidTerrain > PYRAMID_MAX_TERRAIN) {
            tick(acc, 6, t);
            return null;
        }
        // Same one-ring search as the village, but the outpost gets the wider OUTPOST_MAX = 512.
        final net.minecraft.class_2338 outpost = locateStructurePure(overworld,
                net.minecraft.class_3195.field_24843, spawn, seed, RADIUS_OVERWORLD);
        t = tick(acc, 5, t);
        if (outpost == null) {
            tick(acc, 6, t);
            return null;
        }
        final int outpostDist = (int) horizontalDistance(spawn, outpost);
        if (outpostDist > OUTPOST_MAX) {
            tick(acc, 6, t);
            return null;
        }
        // The shift floors toward negative infinity, so a village center at x = -40 (chunk -3 plus
        // 8) gives chunk -3.
        final int villageChunkX = village.method_10263() >> 4;
        final int villageChunkZ = village.method_10260() >> 4;
        // Zombie villages are rejected here, so a returned hit carries villageZombie = false.
        final boolean villageZombie = isVillageZombified(overworld.method_12098(), seed, villageChunkX, villageChunkZ);
        if (villageZombie) {
            tick(acc, 6, t);
            return null;
        }
        tick(acc, 6, t);
        return new OverworldHit(seed, spawn, spawnDist, villageDist, pyramidDist, outpostDist,
                villageChunkX, villageChunkZ, villageZombie);
    }

    /**
     * 按村庄所在生物群系类别的权重总数与普通村权重和，判定是否为僵尸村。
     */
    static boolean isVillageZombified(final net.minecraft.class_1966 biomeSource, final long worldSeed,
                                      final int chunkX, final int chunkZ) {
        // The biome is sampled at chunkX * 4 + 2, the same coordinate form isStructureAllowed
        // uses, and its method_8688 result picks the weights.
        final net.minecraft.class_1959.class_1961 cat = biomeSource.method_16359(
                chunkX * 4 + 2, 0, chunkZ * 4 + 2).method_8688();
        final int total;
        final int normalPrefix;
        // Each case fixes the weight total and the share below normalPrefix; the draw counts as
        // zombie when it lands in the top total - normalPrefix values, so the default 204 and 200
        // give 4 chances in 204.
        switch (cat) {
            case field_9368:
                total = 250;
                normalPrefix = 245;
                break;
            case field_9356:
                total = 459;
                normalPrefix = 450;
                break;
            case field_9361:
                total = 100;
                normalPrefix = 98;
                break;
            case field_9362:
                total = 306;
                normalPrefix = 300;
                break;
            default:
                total = 204;
                normalPrefix = 200;
                break;
        }
        // Fresh instance seeded from the world seed and chunk through method_12663, as
        // bastionTypeOf does.
        final net.minecraft.class_2919 r = new net.minecraft.class_2919();
        r.method_12663(worldSeed, chunkX, chunkZ);
        // The first nextInt(4) is consumed before the weighted draw. Dropping it shifts every
        // result; bastionTypeOf skips the same first draw.
        r.nextInt(4);
        return r.nextInt(total) >= normalPrefix;
    }

    /** 把自 since 起的耗时累加到 acc[idx]，返回当前时间。 */
    private static long tick(final long[] acc, final int idx, final long since) {
        // acc may be null; the clock is read anyway so that callers keep a valid mark.
        final long now = System.nanoTime();
        if (acc != null) {
            acc[idx] += now - since;
        }
        return now;
    }

    /** 下界筛，使用默认地形档。 */
    public static NetherHit checkNether(final long seed, final net.minecraft.class_2338 entry) {
        // Uses TerrainLimits.DEFAULT, including its reach and stables settings.
        return checkNether(seed, entry, TerrainLimits.DEFAULT);
    }

    /** 堡垒类型。 */
    public enum BastionType {
        /**
         * vanillaIndex runs 0 to 3, the range of the nextInt(4) draw in bastionTypeOf.
         */
        UNITS(0, "HOUSING", "units"),
        HOGLIN_STABLE(1, "STABLES", "hoglin_stable"),
        TREASURE(2, "TREASURE", "treasure"),
        BRIDGE(3, "BRIDGE", "bridge");

        /** 原版类型序号。 */
        public final int vanillaIndex;
        /** 显示用标签。 */
        public final String mcsrLabel;
        /** 结构模板目录名。 */
        public final String templateDir;

        BastionType(final int vanillaIndex, final String mcsrLabel, final String templateDir) {
            this.vanillaIndex = vanillaIndex;
            this.mcsrLabel = mcsrLabel;
            this.templateDir = templateDir;
        }

        /** 未知序号返回 UNITS。 */
        public static BastionType byIndex(final int index) {
            // Linear scan over the four constants; from bastionTypeOf the fallback is never
            // reached, since nextInt(4) returns only 0 to 3.
            for (final BastionType t : values()) {
                if (t.vanillaIndex == index) {
                    return t;
                }
            }
            return UNITS;
        }
    }

    /**
     * 由区块种子的第二次 nextInt(4) 判定堡垒类型（第一次是起点的旋转）。
     */
    public static BastionType bastionTypeOf(final long netherSeed, final int chunkX, final int chunkZ) {
        final net.minecraft.class_2919 random = new net.minecraft.class_2919();
        // checkNether passes the start chunk from method_27218, not the region's grid position.
        random.method_12663(netherSeed, chunkX, chunkZ);
        // The first draw is the start piece's rotation; the second picks the start piece.
        random.nextInt(4);
        return BastionType.byIndex(random.nextInt(4));
    }

    /** 下界筛：入口附近最近的要塞与堡垒，检查距离、地形与沿线。 */
    public static NetherHit checkNether(final long seed, final net.minecraft.class_2338 entry,
                                        final TerrainLimits limits) {
        // Both configs come from the same generator; spacing is read from the fortress config
        // alone and also steps through bastion regions.
        final net.minecraft.class_2794 nether = createNetherGenerator(seed);
        final net.minecraft.class_5314 cfgFortress = nether.method_12109().method_28598()
                .get(net.minecraft.class_3195.field_24855);
        final net.minecraft.class_5314 cfgBastion = nether.method_12109().method_28598()
                .get(net.minecraft.class_3195.field_24860);
        if (cfgFortress == null || cfgBastion == null) {
            return null;
        }
        final int spacing = cfgFortress.method_28803();
        // The entry's block coordinates are shifted by 4 to its chunk, the center of the ring
        // search.
        final int centerChunkX = entry.method_10263() >> 4;
        final int centerChunkZ = entry.method_10260() >> 4;
        net.minecraft.class_2338 fortress = null;
        net.minecraft.class_2338 bastion = null;
        net.minecraft.class_1923 bastionChunk = null;
        // 最近要塞、最近堡垒、次近堡垒的距离。
        double fortressDist = Double.MAX_VALUE;
        double bastionDist = Double.MAX_VALUE;
        double runnerUpDist = Double.MAX_VALUE;
        // Rings 0 to 2 around the center, one spacing apart; the edge test keeps only each ring's
        // border, so ring 0 is the center alone, ring 1 adds 8 regions and ring 2 adds 16.
        for (int ring = 0; ring <= 2; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (dx != -ring && dx != ring && dz != -ring && dz != ring) {
                        continue;
                    }
                    final int chunkX = centerChunkX + spacing * dx;
                    final int chunkZ = centerChunkZ + spacing * dz;
                    // VanillaStructureVerifier decides whether a structure starts in this region;
                    // the bastion is asked only when the fortress is not found.
                    final boolean fortressOk = VanillaStructureVerifier.shouldStartAt(
                            net.minecraft.class_3195.field_24855, nether, cfgFortress, seed, chunkX, chunkZ);
                    // 同一区域至多一种结构，要塞优先。
                    final boolean bastionOk = !fortressOk && VanillaStructureVerifier.shouldStartAt(
                            net.minecraft.class_3195.field_24860, nether, cfgBastion, seed, chunkX, chunkZ);
                    if (!fortressOk && !bastionOk) {
                        continue;
                    }
                    final net.minecraft.class_3195<?> feature = fortressOk
                            ? net.minecraft.class_3195.field_24855
                            : net.minecraft.class_3195.field_24860;
                    final net.minecraft.class_5314 cfg = fortressOk ? cfgFortress : cfgBastion;
                    // The start chunk returned here, not chunkX and chunkZ, becomes the position.
                    final net.minecraft.class_1923 start = feature.method_27218(
                            cfg, seed, new net.minecraft.class_2919(), chunkX, chunkZ);
                    final int sx = start.field_9181 * CHUNK + CHUNK / 2;
                    final int sz = start.field_9180 * CHUNK + CHUNK / 2;
                    final double dist = horizontalDistance(entry, new net.minecraft.class_2338(sx, 0, sz));
                    // Bastions keep both nearest and runner-up, and a new nearest pushes the old
                    // one down: distances 100, 60, 80 in visit order end with nearest 60 and
                    // runner-up 80. Fortresses keep only the nearest.
                    if (fortressOk) {
                        if (dist < fortressDist) {
                            fortressDist = dist;
                            fortress = new net.minecraft.class_2338(sx, 0, sz);
                        }
                    } else if (dist < bastionDist) {
                        runnerUpDist = bastionDist;
                        bastionDist = dist;
                        bastion = new net.minecraft.class_2338(sx, 0, sz);
                        bastionChunk = start;
                    } else if (dist < runnerUpDist) {
                        runnerUpDist = dist;
                    }
                }
            }
        }
        // Both structures are needed; one missing gives no hit even if the other is close.
        if (fortress == null || bastion == null) {
            return null;
        }
        // Compared before truncation, so 160.4 fails while 160.0 passes.
        if (fortressDist > NETHER_MAX || bastionDist > NETHER_MAX) {
            return null;
        }
        // With only one bastion found, runnerUpDist stays Double.MAX_VALUE and casts to Integer.MAX_VALUE.
        // The runner-up gap is then huge, so a lone bastion always passes the lead test.
        if (!limits.bastionLeadsOk((int) bastionDist, (int) runnerUpDist)) {
            return null;
        }
        // Truncated before comparison, so a distance of 256.9 passes DEFAULT's 256.
        final int pairDist = (int) horizontalDistance(bastion, fortress);
        if (limits.fortressNearBastionMax < Integer.MAX_VALUE
                && pairDist > limits.fortressNearBastionMax) {
            return null;
        }
        // Computed from the bastion's start chunk; it is only tested at the rampart check.
        final BastionType bastionType = bastionTypeOf(seed, bastionChunk.field_9181, bastionChunk.field_9180);
        // The fortress gets the plain check, while the bastion also gets the near-zone and
        // dry-distance tests. Fortress terrain, bastion terrain and corridor are sampled in that
        // order, each only after the earlier ones pass.
        final Terrain fortressTerrain = sampleTerrain(nether, fortress,
                FORTRESS_BAND_BOTTOM, FORTRESS_BAND_TOP, limits);
        if (!limits.accepts(fortressTerrain)) {
            return null;
        }
        final Terrain bastionTerrain = sampleTerrain(nether, bastion,
                BASTION_BAND_BOTTOM, BASTION_BAND_TOP, limits);
        if (!limits.accepts(bastionTerrain, true)) {
            return null;
        }
        // Runs from bastion to fortress and tests the bastion band at every station.
        final Corridor corridor = sampleCorridor(nether, bastion, fortress);
        if (!limits.accepts(corridor)) {
            return null;
        }
        // 只有疣猪兽厩型堡垒才拼装整座堡垒检查三箱城墙。
        if (limits.bastionRampart3Min > 0 && bastionType == BastionType.HOGLIN_STABLE
                && BastionAssemblyFinder.assemble(seed, bastionChunk.field_9181, bastionChunk.field_9180, nether)
                .tripleChestRamparts < limits.bastionRampart3Min) {
            return null;
        }
        // Distances are truncated; bastionRunnerUp is Integer.MAX_VALUE when only one bastion was
        // found.
        return new NetherHit(seed, (int) bastionDist, (int) fortressDist, fortress, bastion,
                fortressTerrain, bastionTerrain, (int) runnerUpDist, corridor, bastionType);
    }

    /** 以 center 为中心、步长 8 的 13×13 网格采样带内地形；超过上限即早退。 */
    private static Terrain sampleTerrain(final net.minecraft.class_2794 generator,
                                         final net.minecraft.class_2338 center,
                                         final int bandBottom, final int bandTop,
                                         final TerrainLimits limits) {
        // The stop limits are derived once from the full 169-sample grid, so they are the final
        // limits rather than per-sample ones.
        final int bandHeight = bandTop - bandBottom;
        final int abortSolid = limits.maxSolidCells(NETHER_TERRAIN_SAMPLES, bandHeight);
        final int abortAny = limits.maxAny(NETHER_TERRAIN_SAMPLES);
        final Terrain.Scan sc = new Terrain.Scan();
        // One mutable position is reused for every block query in the scan.
        final net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        for (int dx = -NETHER_TERRAIN_RADIUS; dx <= NETHER_TERRAIN_RADIUS; dx += NETHER_TERRAIN_STEP) {
            for (int dz = -NETHER_TERRAIN_RADIUS; dz <= NETHER_TERRAIN_RADIUS; dz += NETHER_TERRAIN_STEP) {
                final int x = center.method_10263() + dx;
                final int z = center.method_10260() + dz;
                // One column per sample; floorBelow and solidInBand both read it.
                final net.minecraft.class_1922 column = generator.method_26261(x, z);
                sc.samples++;
                final int floor = floorBelow(column, pos, x, z, bandBottom);
                if (floor > sc.floorMax) {
                    sc.floorMax = floor;
                }
                if (floor < sc.floorMin) {
                    sc.floorMin = floor;
                }
                // 地面低于带底的格数。
                final int gap = bandBottom - 1 - floor;
                // With the bastion band (bottom 33), a floor at 32 gives gap 0 and a floor at 20
                // gives 12. A column with no rock found reports floor 7 and so the largest gap.
                if (gap > 0) {
                    sc.gapColumns++;
                    if (gap > sc.maxGap) {
                        sc.maxGap = gap;
                    }
                }
                // Dryness is independent of the band: floor at 31 or above. With the fortress
                // band, a floor of 40 is dry yet still has a gap of 7.
                final boolean dry = floor >= DRY_GROUND_Y;
                if (dry) {
                    // Built from the offsets dx and dz rather than world x and z.
                    final int dist = (int) horizontalDistance(net.minecraft.class_2338.field_10980,
                            new net.minecraft.class_2338(dx, 0, dz));
                    if (dist < sc.minDryDist) {
                        sc.minDryDist = dist;
                    }
                }
                // The near zone feeds only the three bastion-only tests in accepts.
                if (Math.abs(dx) <= NETHER_NEAR_RADIUS && Math.abs(dz) <= NETHER_NEAR_RADIUS) {
                    sc.nearSamples++;
                    if (gap > 0) {
                        sc.nearGapColumns++;
                    }
                    if (dry) {
                        sc.nearDryColumns++;
                    }
                }
                final int columnSolid = solidInBand(column, pos, x, z, bandBottom, bandTop);
                sc.solidCells += columnSolid;
                if (columnSolid > 0) {
                    sc.anyRock++;
                    // A column is full rock only when every cell of the band is rock, 22 of 22 for
                    // both bands.
                    if (columnSolid == bandHeight) {
                        sc.fullRock++;
                    }
                }
                // Once either count passes its limit the Terrain already fails accepts under the
                // same limits, so the partial result is returned without the remaining samples.
                if (sc.solidCells > abortSolid || sc.anyRock > abortAny) {
                    return new Terrain(sc, bandBottom, bandTop);
                }
            }
        }
        return new Terrain(sc, bandBottom, bandTop);
    }

    /**
     * 带底下方最高的岩石高度；找不到时返回 ROCK_SCAN_BOTTOM - 1。
     */
    private static int floorBelow(final net.minecraft.class_1922 column,
                                  final net.minecraft.class_2338.class_2339 pos,
                                  final int x, final int z, final int bandBottom) {
        // Searches down from just below the band to ROCK_SCAN_BOTTOM inclusive and stops at the
        // first rock, so lower layers are not seen.
        for (int y = bandBottom - 1; y >= ROCK_SCAN_BOTTOM; y--) {
            if (isRock(column.method_8320(pos.method_10103(x, y, z)))) {
                return y;
            }
        }
        return ROCK_SCAN_BOTTOM - 1;
    }

    /**
     * Counts rock cells in [bandBottom, bandTop) of one column; the result runs from 0 to the band
     * height.
     */
    private static int solidInBand(final net.minecraft.class_1922 column,
                                   final net.minecraft.class_2338.class_2339 pos,
                                   final int x, final int z, final int bandBottom, final int bandTop) {
        int solid = 0;
        for (int y = bandBottom; y < bandTop; y++) {
            if (isRock(column.method_8320(pos.method_10103(x, y, z)))) {
                solid++;
            }
        }
        return solid;
    }

    /**
     * 沿 from→to 每 8 格取一个站点，每站在法线方向 -8、0、+8 格共三列采样。
     */
    private static Corridor sampleCorridor(final net.minecraft.class_2794 generator,
                                           final net.minecraft.class_2338 from,
                                           final net.minecraft.class_2338 to) {
        // Steps are ceil(length / 8) capped at 96, and stations run from i = 0 to steps with both
        // ends included, so length 100 gives 13 steps and 14 stations.
        final double length = horizontalDistance(from, to);
        final int steps = (int) Math.min(CORRIDOR_MAX_SAMPLES, Math.ceil(length / CORRIDOR_STEP));
        final double dx = to.method_10263() - from.method_10263();
        final double dz = to.method_10260() - from.method_10260();
        // len is at least 1 so identical endpoints do not divide by zero; then dx and dz are 0,
        // the normal is (0, 0) and all three columns fall on one point.
        final double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        // (px, pz) is the unit normal (-dz, dx) / len, a quarter turn from the direction of
        // travel.
        final double px = -dz / len;
        final double pz = dx / len;
        final net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        int samples = 0;
        int passable = 0;
        int blocked = 0;
        int run = 0;
        int maxRun = 0;
        for (int i = 0; i <= steps; i++) {
            // With zero steps, t stays 0 and the single station sits at from.
            final double t = steps == 0 ? 0.0 : (double) i / steps;
            final double cx = from.method_10263() + dx * t;
            final double cz = from.method_10260() + dz * t;
            boolean dryHere = false;
            // A station is passable if any of its three columns has dry ground, and blocked only
            // if all three are solid.
            boolean solidHere = true;
            for (int side = -1; side <= 1; side++) {
                // Side columns sit 8 blocks either side along the normal, rounded to the nearest
                // block.
                final int x = (int) Math.round(cx + px * side * CORRIDOR_STEP);
                final int z = (int) Math.round(cz + pz * side * CORRIDOR_STEP);
                final net.minecraft.class_1922 column = generator.method_26261(x, z);
                if (floorBelow(column, pos, x, z, BASTION_BAND_BOTTOM)
                        >= DRY_GROUND_Y) {
                    dryHere = true;
                }
                // 22 is the bastion band height (55 - 33), so a column counts as solid only when
                // all its band cells are rock.
                if (solidInBand(column, pos, x, z,
                        BASTION_BAND_BOTTOM, BASTION_BAND_TOP) < 22) {
                    solidHere = false;
                }
            }
            samples++;
            // run counts consecutive stations without dry ground and resets at each passable one,
            // while maxRun keeps the longest: passable, dry-less, dry-less, passable, dry-less
            // gives 2.
            if (dryHere) {
                passable++;
                run = 0;
            } else if (++run > maxRun) {
                maxRun = run;
            }
            if (solidHere) {
                blocked++;
            }
        }
        // Length is truncated to whole blocks.
        return new Corridor(samples, passable, blocked, maxRun, (int) length);
    }

    /** 非空气且不含流体。 */
    private static boolean isRock(final net.minecraft.class_2680 state) {
        // Both parts must hold: method_26215 is false and the method_26227 result reports
        // method_15769; any state failing either counts as open space for floorBelow and
        // solidInBand.
        return !state.method_26215() && state.method_26227().method_15769();
    }

    /** 主世界出生点。 */
    public static net.minecraft.class_2338 spawnOf(final long overworldSeed) {
        // Builds a fresh generator as checkOverworld does, so the spawn matches the one
        // checkOverworld finds for the same seed.
        final net.minecraft.class_2794 overworld =
                net.minecraft.class_5285.method_28604(overworldSeed);
        return findSpawn(overworld.method_12098(), overworldSeed);
    }

    /** 末地筛：折跃门出口附近最近的带船末地城。 */
    public static EndHit checkEnd(final long endSeed, final long gatewaySeed) {
        // Exit and city list take separate seeds; check passes the same seed for both.
        final net.minecraft.class_2338 gatewayExit = computeEndGatewayExit(gatewaySeed);
        final List<EndCity> cities = listEndCities(endSeed, gatewayExit, END_MAX);
        // Cities arrive sorted by distance, so the first with a ship is the nearest such city;
        // endCityCount still counts every city in range, with or without a ship.
        for (final EndCity city : cities) {
            if (EndCityShipFinder.hasShip(endSeed, city.chunkX, city.chunkZ)) {
                return new EndHit(endSeed, city.distance, cities.size(), city.x, city.z);
            }
        }
        return null;
    }

    /**
     * center 周围 maxDist 格内的末地城，按距离升序。
     */
    public static List<EndCity> listEndCities(final long endSeed,
                                              final net.minecraft.class_2338 center,
                                              final int maxDist) {
        final net.minecraft.class_2794 end = createEndGenerator(endSeed);
        final List<EndCity> cities = new ArrayList<>();
        // Each position is a chunk center, so >> 4 gives its chunk back and EndCity recomputes the
        // same center.
        for (final net.minecraft.class_2338 pos : findEndCities(end, endSeed, center)) {
            final int dist = (int) horizontalDistance(center, pos);
            if (dist <= maxDist) {
                cities.add(new EndCity(pos.method_10263() >> 4, pos.method_10260() >> 4, dist));
            }
        }
        // List.sort is stable, so cities at equal truncated distance keep the ring order of
        // findEndCities.
        cities.sort((a, b) -> Integer.compare(a.distance, b.distance));
        return cities;
    }

    /** 下界结构定位。 */
    public static net.minecraft.class_2338 locateNether(final long netherSeed,
                                                        final net.minecraft.class_3195<?> feature,
                                                        final net.minecraft.class_2338 center) {
        // Two rings with a fresh nether generator; the result is a start's block center at y 0, or
        // null.
        return locateStructurePure(createNetherGenerator(netherSeed), feature, center, netherSeed, RADIUS_NETHER);
    }

    /** 末地结构定位。 */
    public static net.minecraft.class_2338 locateEnd(final long endSeed,
                                                     final net.minecraft.class_3195<?> feature,
                                                     final net.minecraft.class_2338 center) {
        // Same as locateNether with three rings and a fresh end generator.
        return locateStructurePure(createEndGenerator(endSeed), feature, center, endSeed, RADIUS_END);
    }

    /** 主世界坐标右移 3 位（除以 8）得下界入口，y 取 64。 */
    public static net.minecraft.class_2338 computeNetherEntry(final net.minecraft.class_2338 overworldSpawn) {
        // The arithmetic shift floors toward negative infinity: x = -20 gives -3 and x = 20 gives
        // 2.
        return new net.minecraft.class_2338(overworldSpawn.method_10263() >> 3, 64, overworldSpawn.method_10260() >> 3);
    }

    /**
     * Runs check on each seed in order and keeps the summary lines of full hits only; an empty
     * list gives an empty result.
     */
    public static List<String> scan(final List<Long> seeds) {
        final List<String> results = new ArrayList<>();
        for (final long seed : seeds) {
            final String hit = check(seed);
            if (hit != null) {
                results.add(hit);
            }
        }
        return results;
    }

    /**
     * 检查 count 个随机种子，返回命中摘要。
     */
    public static List<String> scanRandom(final int count, final Random random) {
        final List<String> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Seeds come from the caller's Random, so the same Random state reproduces the same
            // run.
            final long seed = random.nextLong();
            final String hit = check(seed);
            if (hit != null) {
                results.add(hit);
            }
        }
        return results;
    }

    /** 随机枚举直到命中 count 个种子，每次命中时报告进度。 */
    public static List<Long> scanRandomSeeds(final int count, final Random random,
                                             final java.util.function.Consumer<String> progress) {
        final List<Long> results = new ArrayList<>();
        long scanned = 0;
        // Keeps drawing until count hits are collected, with no other bound on seeds tried; count
        // ≤ 0 returns an empty list at once.
        while (results.size() < count) {
            final long seed = random.nextLong();
            scanned++;
            if (check(seed) != null) {
                results.add(seed);
                // Reported only on a hit, with the hit count and the total number of seeds drawn
                // so far.
                if (progress != null) {
                    progress.accept("命中 " + results.size() + "/" + count + "（已枚举 " + scanned + " 个）");
                }
            }
        }
        return results;
    }

    /**
     * 三个维度全部命中时返回摘要行，否则返回 null。
     */
    static String check(final long seed) {
        // Each later stage runs only when the earlier one hit, and the nether entry comes from the
        // overworld spawn.
        final OverworldHit ow = checkOverworld(seed);
        if (ow == null) {
            return null;
        }
        final NetherHit nether = checkNether(seed, ow.netherEntry());
        if (nether == null) {
            return null;
        }
        // The world seed serves as both end seed and gateway seed.
        final EndHit end = checkEnd(seed, seed);
        if (end == null) {
            return null;
        }
        // Prints the distances, the fortress and bastion terrain percentages with floor range, and
        // for endship the chosen city's distance, its block center and the number of cities in
        // range.
        return String.format("seed=%d | spawn=%d | village=%d | pyramid=%d | outpost=%d"
                        + " | fortress=%d(开阔%d%%/有岩%d%%/全实%d%%/脚下%d~%d)"
                        + " | bastion=%d(开阔%d%%/有岩%d%%/全实%d%%/脚下%d~%d)"
                        + " | endship=%d@(%d,%d)(共%d座)",
                seed, ow.spawnDist, ow.village, ow.pyramid, ow.outpost,
                nether.fortress,
                nether.fortressTerrain.openPercent(),
                nether.fortressTerrain.anyPercent(),
                nether.fortressTerrain.fullPercent(),
                nether.fortressTerrain.floorMin,
                nether.fortressTerrain.floorMax,
                nether.bastion,
                nether.bastionTerrain.openPercent(),
                nether.bastionTerrain.anyPercent(),
                nether.bastionTerrain.fullPercent(),
                nether.bastionTerrain.floorMin,
                nether.bastionTerrain.floorMax,
                end.endCity, end.shipCityX, end.shipCityZ, end.endCityCount);
    }

    /**
     * 逐行解析 FusionSeed，取其主世界种子；无法解析的行跳过。
     */
    public static List<Long> readSeeds(final java.nio.file.Path file) throws java.io.IOException {
        final List<Long> seeds = new ArrayList<>();
        // Files.readAllLines reads the whole file as UTF-8 at once, and an IOException propagates;
        // lines for which FusionSeed.parse returns null are dropped, and only getOverworldSeed is
        // kept.
        for (final String line : java.nio.file.Files.readAllLines(file)) {
            final FusionSeed fusion = FusionSeed.parse(line);
            if (fusion != null) {
                seeds.add(fusion.getOverworldSeed());
            }
        }
        return seeds;
    }

    /**
     * Nether generator through dimensionGenerator with key field_25413; it is null when
     * dimensionGenerator returns null.
     */
    static net.minecraft.class_2794 createNetherGenerator(final long seed) {
        return dimensionGenerator(seed, net.minecraft.class_5363.field_25413);
    }

    /**
     * End generator through dimensionGenerator with key field_25414.
     */
    private static net.minecraft.class_2794 createEndGenerator(final long seed) {
        return dimensionGenerator(seed, net.minecraft.class_5363.field_25414);
    }

    /**
     * 指定维度的区块生成器；维度不存在时返回 null。
     */
    public static net.minecraft.class_2794 dimensionGenerator(final long seed,
                                                              final net.minecraft.class_5321<net.minecraft.class_5363> key) {
        // Null options pass through as a null generator.
        final net.minecraft.class_5363 options = dimensionOptions(seed, key);
        return options == null ? null : options.method_29571();
    }

    public static net.minecraft.class_5363 dimensionOptions(final long seed,
                                                           final net.minecraft.class_5321<net.minecraft.class_5363> key) {
        return net.minecraft.class_2874.method_28517(seed)
                .method_29107(key);
    }

    /** 先按生物群系搜索出生点，失败时按区块环逐圈查找。 */
    private static net.minecraft.class_2338 findSpawn(final net.minecraft.class_1966 biomeSource, final long seed) {
        // The same spawnBiomes list serves the first search and the fallback membership test.
        final List<net.minecraft.class_1959> spawnBiomes = biomeSource.method_8759();
        // The first search is centered at (0, 64, 0) with range 256 and a Random seeded with the
        // world seed; a hit is returned with y set to 64.
        final net.minecraft.class_2338 located =
                biomeSource.method_8762(0, 64, 0, 256, spawnBiomes, new Random(seed));
        if (located != null) {
            return new net.minecraft.class_2338(located.method_10263(), 64, located.method_10260());
        }
        // The fallback walks square rings of chunks r = 0..16, keeping only cells with max(|dx|,
        // |dz|) = r, so r = 1 tests the 8 chunks around the center; the first chunk whose biome is
        // in the list is returned at y 63.
        for (int r = 0; r <= 16; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue;
                    }
                    final net.minecraft.class_1959 biome = biomeSource.method_16359(dx * 4 + 2, 0, dz * 4 + 2);
                    if (spawnBiomes.contains(biome)) {
                        return new net.minecraft.class_2338(dx * CHUNK + CHUNK / 2, 63, dz * CHUNK + CHUNK / 2);
                    }
                }
            }
        }
        // With nothing found, (0, 63, 0) is returned, so findSpawn never returns null.
        return new net.minecraft.class_2338(0, 63, 0);
    }

    /**
     * 按结构间距在 radius 圈内找最近、且所在生物群系允许该结构的起点。
     */
    private static net.minecraft.class_2338 locateStructurePure(final net.minecraft.class_2794 generator,
                                                               final net.minecraft.class_3195<?> feature,
                                                               final net.minecraft.class_2338 center,
                                                               final long seed, final int radius) {
        // Without a config for the feature there is no spacing to step by, and null is returned.
        final net.minecraft.class_5314 config = generator.method_12109()
                .method_28598().get(feature);
        if (config == null) {
            return null;
        }
        final int spacing = config.method_28803();
        final int centerChunkX = center.method_10263() >> 4;
        final int centerChunkZ = center.method_10260() >> 4;
        // One random instance is shared by all regions in this search.
        final net.minecraft.class_2919 random = new net.minecraft.class_2919();
        final net.minecraft.class_1966 biomeSource = generator.method_12098();
        net.minecraft.class_2338 nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (int i = 0; i <= radius; i++) {
            for (int j = -i; j <= i; j++) {
                for (int k = -i; k <= i; k++) {
                    // Interior cells are skipped so each ring visits only its border: radius 1
                    // tests the center plus the 8 regions around it.
                    if (j != -i && j != i && k != -i && k != i) {
                        continue;
                    }
                    final int chunkX = centerChunkX + spacing * j;
                    final int chunkZ = centerChunkZ + spacing * k;
                    final net.minecraft.class_1923 start = feature
                            .method_27218(config, seed, random, chunkX, chunkZ);
                    // A start whose biome lacks the feature is skipped, and the region offers no
                    // other candidate.
                    if (!isStructureAllowed(biomeSource, feature, start)) {
                        continue;
                    }
                    final int sx = start.field_9181 * CHUNK + CHUNK / 2;
                    final int sz = start.field_9180 * CHUNK + CHUNK / 2;
                    final double dx = sx - center.method_10263();
                    final double dz = sz - center.method_10260();
                    final double dist = Math.sqrt(dx * dx + dz * dz);
                    // Strict less-than keeps the first of equally near starts in loop order.
                    if (dist < nearestDist) {
                        nearestDist = dist;
                        nearest = new net.minecraft.class_2338(sx, 0, sz);
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * center 周围的末地城起点：可用时交由 VanillaStructureVerifier 判定，
     * 否则按生物群系与地表高度判定。
     */
    private static List<net.minecraft.class_2338> findEndCities(final net.minecraft.class_2794 end,
                                                                final long endSeed,
                                                                final net.minecraft.class_2338 center) {
        final List<net.minecraft.class_2338> result = new ArrayList<>();
        final net.minecraft.class_5314 config = end.method_12109()
                .method_28598().get(net.minecraft.class_3195.field_24856);
        if (config == null) {
            return result;
        }
        final int spacing = config.method_28803();
        final int centerChunkX = center.method_10263() >> 4;
        final int centerChunkZ = center.method_10260() >> 4;
        final net.minecraft.class_1966 biomeSource = end.method_12098();
        // Availability is checked once, so every region takes the same path.
        final boolean useVanilla = VanillaStructureVerifier.isAvailable();
        for (int i = 0; i <= RADIUS_END; i++) {
            for (int j = -i; j <= i; j++) {
                for (int k = -i; k <= i; k++) {
                    if (j != -i && j != i && k != -i && k != i) {
                        continue;
                    }
                    final int regionX = centerChunkX + spacing * j;
                    final int regionZ = centerChunkZ + spacing * k;
                    // A fresh random per region, unlike the shared one in locateStructurePure.
                    final net.minecraft.class_2919 random = new net.minecraft.class_2919();
                    final net.minecraft.class_1923 start = net.minecraft.class_3195.field_24856
                            .method_27218(config, endSeed, random, regionX, regionZ);
                    boolean ok;
                    if (useVanilla) {
                        // The vanilla path judges by region coordinates; start is still used for
                        // the stored position.
                        ok = VanillaStructureVerifier.shouldStartAt(net.minecraft.class_3195.field_24856,
                                end, config, endSeed, regionX, regionZ);
                    } else {
                        // The fallback needs the feature allowed by the start chunk's biome and a
                        // lowest corner height of at least END_ISLAND_MIN_HEIGHT = 60.
                        ok = isStructureAllowed(biomeSource, net.minecraft.class_3195.field_24856, start)
                                && generationHeight(end, start.field_9181, start.field_9180) >= END_ISLAND_MIN_HEIGHT;
                    }
                    if (ok) {
                        // Stores the start chunk's block center at y 0, which listEndCities turns
                        // back into chunks.
                        result.add(new net.minecraft.class_2338(start.field_9181 * CHUNK + CHUNK / 2, 0,
                                start.field_9180 * CHUNK + CHUNK / 2));
                    }
                }
            }
        }
        return result;
    }

    /** 按结构旋转方向取四个角的地表高度，返回最小值。 */
    static int generationHeight(final net.minecraft.class_2794 generator, final int chunkX,
                                final int chunkZ) {
        // The Random is seeded from chunk coordinates only, so the world seed has no effect on the
        // rotation.
        final Random random = new Random(chunkX + chunkZ * 10387313);
        final net.minecraft.class_2470 rotation = net.minecraft.class_2470.method_16548(random);
        // Offsets default to (+5, +5); the three compared rotations flip x, both, or z to -5.
        int dx = 5;
        int dz = 5;
        if (rotation == net.minecraft.class_2470.field_11463) {
            dx = -5;
        } else if (rotation == net.minecraft.class_2470.field_11464) {
            dx = -5;
            dz = -5;
        } else if (rotation == net.minecraft.class_2470.field_11465) {
            dz = -5;
        }
        // Block 7 inside the chunk on each axis: chunk (2, -1) gives x = 39, z = -9, and with the
        // default offsets the corners are (39, -9), (39, -4), (44, -9) and (44, -4).
        final int x = (chunkX << 4) + 7;
        final int z = (chunkZ << 4) + 7;
        // Heights are read with method_18028 and type field_13194, and the lowest of the four is
        // returned.
        final int a = generator.method_18028(x, z, net.minecraft.class_2902.class_2903.field_13194);
        final int b = generator.method_18028(x, z + dz, net.minecraft.class_2902.class_2903.field_13194);
        final int c = generator.method_18028(x + dx, z, net.minecraft.class_2902.class_2903.field_13194);
        final int d = generator.method_18028(x + dx, z + dz, net.minecraft.class_2902.class_2903.field_13194);
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    private static boolean isStructureAllowed(final net.minecraft.class_1966 biomeSource,
                                              final net.minecraft.class_3195<?> feature,
                                              final net.minecraft.class_1923 chunk) {
        // Biome at start chunk * 4 + 2 on each axis.
        final net.minecraft.class_1959 biome = biomeSource.method_16359(
                chunk.field_9181 * 4 + 2, 0, chunk.field_9180 * 4 + 2);
        for (final net.minecraft.class_5312<?, ?> configured : biome.method_28413()) {
            // Reference comparison against the feature of each configured entry in the biome's
            // method_28413 list.
            if (configured.field_24835 == feature) {
                return true;
            }
        }
        return false;
    }

    /**
     * 忽略 Y 的水平距离。
     */
    private static double horizontalDistance(final net.minecraft.class_2338 a, final net.minecraft.class_2338 b) {
        // Euclidean distance on x and z in doubles; callers cast it to int where they need whole
        // blocks.
        final double dx = b.method_10263() - a.method_10263();
        final double dz = b.method_10260() - a.method_10260();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * 按世界种子洗牌 20 个折跃门，取最后一个所在方向上距原点 1024 格处作为出口。
     */
    public static net.minecraft.class_2338 computeEndGatewayExit(final long worldSeed) {
        // Collections.shuffle with a Random seeded by the world seed gives the same order of the
        // indices 0..19 for the same seed.
        final List<Integer> gateways = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            gateways.add(i);
        }
        Collections.shuffle(gateways, new Random(worldSeed));
        // The last element after shuffling picks the gateway.
        final int gateway = gateways.get(gateways.size() - 1);
        final double angle = 2 * (-Math.PI + 0.15707963267948966 * gateway);
        // A point at radius 96 along the angle, passed through class_3532.method_15357.
        final int x = net.minecraft.class_3532.method_15357(96.0 * Math.cos(angle));
        final int z = net.minecraft.class_3532.method_15357(96.0 * Math.sin(angle));
        // The point is scaled to a unit direction, then multiplied by 1024 and passed through
        // method_15357 again, with y fixed at 75.
        final double length = Math.sqrt((double) x * x + (double) z * z);
        final double dirX = x / length;
        final double dirZ = z / length;
        return new net.minecraft.class_2338(net.minecraft.class_3532.method_15357(dirX * 1024.0), 75,
                net.minecraft.class_3532.method_15357(dirZ * 1024.0));
    }
}

package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.ModI18n;
import com.syvevel.client.gui.screen.ClientTexts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_746;

public final class CustomTask {

    public final String id;
    public final Tier tier;
    public final String title;
    public final List<class_1799> icons;

    public enum Tier { EASY, MEDIUM, HARD }

    private static final Map<String, CustomTask> REGISTRY = new LinkedHashMap<>();
    /** 新加的任务 id，只在下方 registerNew 里添加 */
    private static final java.util.Set<String> NEW_IDS = new java.util.LinkedHashSet<>();
    /** 图标显示方式 */
    public enum IconMode {
        /** 单图标静态 */
        SINGLE,
        /** 多图标在同一格子内自动轮换 */
        CYCLE,
        KILL,
        BREED,
        EFFECT,
        DEATH
    }

    private static void registerNew(String id, Tier tier, String title, IconMode mode, int count,
            Predicate<class_746> check, net.minecraft.class_1935... icons) {
        // The id is recorded only after register has run, so NEW_IDS holds ids that went through
        // the normal registration.
        register(id, tier, title, mode, count, check, icons);
        NEW_IDS.add(id);
    }

    private static final java.util.Set<String> BOARD_IDS = new java.util.LinkedHashSet<>();

    /** 最新一期新增的任务，同时也记入 {@link #NEW_IDS} */
    private static final java.util.Set<String> LATEST_IDS = new java.util.LinkedHashSet<>();

    private static void registerLatest(String id, Tier tier, String title, IconMode mode, int count,
            Predicate<class_746> check, net.minecraft.class_1935... icons) {
        // This goes through registerNew, so every latest id is also in NEW_IDS.
        registerNew(id, tier, title, mode, count, check, icons);
        LATEST_IDS.add(id);
    }

    /** 新任务列表：{@link #LATEST_IDS} 中的排在前面，{@link #NEW_IDS} 里其余的随后 */
    public static List<CustomTask> newOnes() {
        List<CustomTask> out = new ArrayList<>();
        // Ids missing from REGISTRY are skipped. Latest ids are skipped in the second loop, so no
        // task is listed twice.
        for (String id : LATEST_IDS) {
            CustomTask t = REGISTRY.get(id);
            if (t != null) out.add(t);
        }
        for (String id : NEW_IDS) {
            if (LATEST_IDS.contains(id)) continue;
            CustomTask t = REGISTRY.get(id);
            if (t != null) out.add(t);
        }
        return out;
    }

    private final Predicate<class_746> check;
    /** 盘面类任务的判定；非 null 时进度从当前盘面计算 */
    private final BoardCheck boardCheck;

    private static final Map<String, String> PROGRESS_FORMAT = new LinkedHashMap<>();
    private static final Map<String, Integer> PROGRESS_TARGET = new LinkedHashMap<>();
    private static final Map<String, Function<class_746, Integer>> PROGRESS_VALUE = new LinkedHashMap<>();
    private static final String[] KILL_SPECIES;
    private static final class_1299<?>[] KILL_TYPES;

    /**
     * 给自定义任务注册进度显示。
     * format 含 %1$d(当前) %2$d(目标)。
     */
    private static void progress(String id, String format, int target,
            Function<class_746, Integer> value) {
        PROGRESS_FORMAT.put(id, format);
        PROGRESS_TARGET.put(id, target);
        PROGRESS_VALUE.put(id, value);
    }

    public boolean hasProgress() {
        // Meta tasks report progress even without a registered progress function.
        return isMeta(id) || PROGRESS_VALUE.containsKey(id);
    }

    private static BingoBoard currentBoard() {
        return MatchManager.getCurrent()
                .map(com.syvevel.client.domain.BingoMatch::getBoard)
                .orElse(null);
    }

    /** 当前进度（-1=无计数/不显示） */
    public int progress(class_746 player) {
        // Board tasks take precedence over any registered progress function. With no current board
        // this returns 0 rather than -1, so the counter stays visible.
        if (boardCheck != null) {
            BingoBoard board = currentBoard();
            return board == null ? 0 : boardProgress(board);
        }
        Function<class_746, Integer> fn = PROGRESS_VALUE.get(id);
        // -1 hides the counter. This covers no function, no player, a null result, or an exception
        // thrown by the function.
        if (fn == null || player == null) return -1;
        try {
            Integer v = fn.apply(player);
            return v == null ? -1 : v;
        } catch (Exception e) {
            return -1;
        }
    }

    public int progressTarget() {
        if (boardCheck != null) {
            BingoBoard board = currentBoard();
            return board == null ? 0 : boardProgressTarget(board);
        }
        Integer t = PROGRESS_TARGET.get(id);
        return t == null ? 0 : t;
    }

    /** 盘面类任务的当前进度：四角、对角线，或最好的一行/一列中已完成的格子数 */
    private int boardProgress(BingoBoard board) {
        int n = board.getSide();
        // Cell idx maps to bit idx of the mask, so this assumes n*n is at most 64; Java uses only
        // the low 6 bits of a long shift distance, so larger indices would alias lower cells.
        long mask = board.completedMask();
        if ("syvevel:meta_corners".equals(id)) {
            int done = 0;
            // These are the four corners in row-major order; for n = 5 they are 0, 4, 20 and 24.
            for (int idx : new int[]{0, n - 1, n * (n - 1), n * n - 1}) {
                if ((mask & (1L << idx)) != 0) done++;
            }
            return done;
        }
        if ("syvevel:meta_diagonal".equals(id)) {
            return Math.max(diagonalDone(board, mask, true), diagonalDone(board, mask, false));
        }
        // Rows start at r*n with step 1, and columns start at c with step n; for n = 5, column 2
        // is cells 2, 7, 12, 17 and 22.
        int best = 0;
        for (int r = 0; r < n; r++) best = Math.max(best, lineDoneCount(board, mask, r * n, 1));
        for (int c = 0; c < n; c++) best = Math.max(best, lineDoneCount(board, mask, c, n));
        return best;
    }

    /** 进度分母：center 是单格 1；corners 是四角总数 4；其余是边长 n */
    private int boardProgressTarget(BingoBoard board) {
        // The center task has a target of 1 and corners have 4; every other board task uses the
        // side length.
        if ("syvevel:meta_center".equals(id)) return 1;
        if ("syvevel:meta_corners".equals(id)) return 4;
        return board.getSide();
    }

    private static int lineDoneCount(BingoBoard board, long mask, int start, int step) {
        int n = board.getSide();
        int done = 0;
        for (int i = 0; i < n; i++) {
            int idx = start + i * step;
            // Meta cells are skipped, so they never count toward a line's done total.
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) != 0) done++;
        }
        return done;
    }

    private static int diagonalDone(BingoBoard board, long mask, boolean main) {
        int n = board.getSide();
        int done = 0;
        for (int i = 0; i < n; i++) {
            // The main diagonal is i*n+i and the anti-diagonal is i*n+(n-1-i); for n = 3 these are
            // 0, 4, 8 and 2, 4, 6.
            int idx = main ? i * n + i : i * n + (n - 1 - i);
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) != 0) done++;
        }
        return done;
    }

    /** 进度文字（%1$d=当前  %2$d=目标；无格式返回空串） */
    public String progressText(int current) {
        String f = PROGRESS_FORMAT.get(id);
        int target = progressTarget();
        if (f == null) return "";
        try {
            return String.format(f, current, target);
        } catch (RuntimeException e) {
            // A format that does not accept two ints falls back to the raw format text instead of
            // failing.
            return f;
        }
    }

    /** 合成过的物品种类数，数到 64 为止 */
    private static int countCraftedKinds(net.minecraft.class_3469 stats) {
        if (stats == null) return 0;
        int kinds = 0;
        for (net.minecraft.class_1792 item : net.minecraft.class_2378.field_11142) {
            // The && short-circuits, so kinds only increments for items with a count of at least
            // 1, and the loop stops once 64 are counted.
            if (stats.method_15025(net.minecraft.class_3468.field_15370.method_14956(item)) >= 1
                    && ++kinds >= 64) break;
        }
        return kinds;
    }

    private static int countCampfireFoods(class_746 player) {
        if (player == null || player.field_6002 == null) return 0;
        java.util.Set<net.minecraft.class_1792> foods = new java.util.HashSet<>();
        net.minecraft.class_1937 progressWorld = player.field_6002;
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // When an integrated server is present and has a world for the same dimension, that world
        // is scanned instead of the player's own.
        if (client != null && client.method_1576() != null) {
            net.minecraft.class_3218 serverWorld = client.method_1576().method_3847(player.field_6002.method_27983());
            if (serverWorld != null) progressWorld = serverWorld;
        }
        for (net.minecraft.class_2586 be : progressWorld.field_9231) {
            if (!(be instanceof net.minecraft.class_3924)) continue;
            if (!be.method_11016().method_19769(player.method_19538(), 32)) continue;
            for (net.minecraft.class_1799 stack : ((net.minecraft.class_3924) be).method_17505()) {
                if (stack != null && !stack.method_7960()) foods.add(stack.method_7909());
            }
        }
        return foods.size();
    }

    private static int countLeashedBy(class_746 player) {
        if (player == null || player.field_6002 == null) return 0;
        List<net.minecraft.class_1297> entities = player.field_6002.method_8333(player,
                player.method_5829().method_1014(32), e -> e instanceof net.minecraft.class_1308
                        && ((net.minecraft.class_1308) e).method_5934()
                        && ((net.minecraft.class_1308) e).method_5933() == player);
        return entities == null ? 0 : entities.size();
    }

    /**
     * This prefers the stats of the matching player on the integrated server. Otherwise it uses
     * the player's own stats, and returns null only when player is null.
     */
    static net.minecraft.class_3469 live(class_746 player) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client != null && client.method_1576() != null && player != null) {
            net.minecraft.class_3222 serverPlayer = client.method_1576().method_3760().method_14602(player.method_5667());
            if (serverPlayer != null) return serverPlayer.method_14248();
        }
        return player == null ? null : player.method_3143();
    }

    /** 底部标注（null=不显示） */
    private static final java.util.Map<String, String> BOTTOM_LABELS;

    /** 左上角徽标物品（null=无） */
    private static final java.util.Map<String, net.minecraft.class_1792> TOP_LEFT_BADGES;

    /** 图标纹理：名字对应 textures/task/ 下的文件，含 ':' 时按完整 id 处理；文件不存在时回退原生图标 */
    private static final java.util.Map<String, String> TEXTURES;
    /** 逐帧轮换的纹理名 */
    private static final java.util.Map<String, String[]> TEXTURE_CYCLE;

    public String bottomLabel() { return BOTTOM_LABELS.get(id); }
    public net.minecraft.class_1792 topLeftBadge() { return TOP_LEFT_BADGES.get(id); }

    public net.minecraft.class_2960 textureAt(long tick) {
        String[] names = TEXTURE_CYCLE.get(id);
        if (names == null || names.length == 0) return texture();
        // Each frame lasts 30 ticks; with 3 names, tick 95 gives 95/30 = 3, and 3 % 3 = 0, so it
        // shows frame 0.
        int idx = (int) ((tick / 30) % names.length);
        // 每 30 tick 换一帧；该帧文件缺失时回退到静态纹理
        net.minecraft.class_2960 rid = new net.minecraft.class_2960("syvevel",
                "textures/task/" + names[idx] + ".png");
        return resourceExists(rid) ? rid : texture();
    }

    /** 纹理 Identifier（已校验资源存在；不存在返回 null 走原生图标） */
    public net.minecraft.class_2960 texture() {
        String t = TEXTURES.get(id);
        if (t == null) return null;
        // A colon at index 0 does not count as a namespace, so such a name is treated as a plain
        // file name under textures/task/.
        net.minecraft.class_2960 rid = t.indexOf(':') > 0 ? new net.minecraft.class_2960(t)
                : new net.minecraft.class_2960("syvevel", "textures/task/" + t + ".png");
        return resourceExists(rid) ? rid : null;
    }

    /** 在客户端资源管理器里查找资源；没有客户端或查找出错都视为不存在 */
    private static boolean resourceExists(net.minecraft.class_2960 rid) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null || client.method_1478() == null) return false;
        try {
            return client.method_1478().method_14486(rid) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 贴图显示尺寸（宽×高）：多数 16×16；break_tool 为 72×68 */
    public int[] textureSize() {
        // Only break_tool uses a non-square size; every other task draws at 16×16.
        return ("syvevel:break_tool".equals(id)) ? new int[]{72, 68} : new int[]{16, 16};
    }

    /** 当前显示的图标索引：每 30 tick 切换下一个 */
    public int iconIndexAt(long tick) {
        // Returning early also avoids a modulo by zero when icons is empty.
        if (icons.size() <= 1) return 0;
        return (int) ((tick / 30) % icons.size());
    }

    /** 吃过的不同食物种数 */
    private static int countDistinctUsed(net.minecraft.class_3469 stats) {
        int n = 0;
        for (net.minecraft.class_1935 food : FOODS) {
            if (used(stats, food.method_8389()) >= 1) n++;
        }
        return n;
    }

    private static boolean isDrowned(class_746 player) {
        return CustomTaskTracker.consumeDrownDeath();
    }

    /** 已击杀过的生物种数 */
    private static int countKilledSpecies(class_746 player) {
        int n = 0;
        // Species and types are paired by index, and only up to the length of the shorter array.
        for (int i = 0; i < KILL_SPECIES.length && i < KILL_TYPES.length; i++) {
            if (killedEither(player, KILL_SPECIES[i], KILL_TYPES[i])) n++;
        }
        return n;
    }

    /** 中文标题 → 英文标题 */
    private static final Map<String, String> EN_TITLES;
    /** 任务 id → 英文标题，由 {@link #selfCheck()} 填充 */
    private static final Map<String, String> EN_TITLES_BY_ID;

    /** 进度文案：取当前语言的文本，并检查中英文占位符数量是否一致 */
    private static final class PCT {
        static String t(String zh, String en) {
            int zhCount = countFormatSpecifiers(zh);
            int enCount = countFormatSpecifiers(en);
            // A mismatch is only logged, and the text for the current language is still returned.
            if (zhCount != enCount) {
                SyveVelClient.LOGGER.error("[自检-进度文案] 中英占位符数量不一致（zh={} / en={}）：zh={} en={}",
                        zhCount, enCount, zh, en);
            }
            return ClientTexts.t(zh, en);
        }
    }

    /** 格式占位符个数，不计 %% 和 %n */
    private static int countFormatSpecifiers(String text) {
        if (text == null) return 0;
        int n = 0;
        // The loop stops one before the end, so a trailing lone % is not counted. The i++ step
        // skips the second char of %% so it is not read as a new specifier; for example,
        // "%1$d/%2$d %%" counts 2.
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '%') {
                char next = text.charAt(i + 1);
                if (next == '%') {
                    i++;
                } else if (next != 'n') {
                    n++;
                }
            }
        }
        return n;
    }

    /** 启动自检：统计各档位数量，报告缺标题/缺图标/缺英文的任务，并建立 id → 英文标题索引 */
    private static void selfCheck() {
        int easy = 0;
        int medium = 0;
        int hard = 0;
        int noIcon = 0;
        int noTitle = 0;
        int noEn = 0;
        Set<String> titles = new HashSet<>();
        for (CustomTask task : REGISTRY.values()) {
            if (task.tier == Tier.EASY) {
                easy++;
            } else if (task.tier == Tier.MEDIUM) {
                medium++;
            } else if (task.tier == Tier.HARD) {
                hard++;
            }
            if (task.title != null && !task.title.isEmpty()) {
                // English titles are looked up by the Chinese title, so duplicate titles would
                // share one translation.
                if (!titles.add(task.title)) {
                    SyveVelClient.LOGGER.error("[自检] 自定义任务标题重复（英文表按标题查，两条会共用一条翻译）：{}",
                            task.title);
                }
            } else {
                noTitle++;
                SyveVelClient.LOGGER.error("[自检] 自定义任务 {} 没有标题", task.id);
            }
            if (task.icons == null || task.icons.isEmpty()) {
                noIcon++;
                SyveVelClient.LOGGER.error("[自检] 自定义任务 {}（{}）没有图标", task.id, task.title);
            }
            String en = task.title == null ? null : EN_TITLES.get(task.title);
            if (en == null) {
                noEn++;
                SyveVelClient.LOGGER.error("[自检] 自定义任务 {}（{}）缺少英文标题（英文表按标题建索引失败，请同步翻译）",
                        task.id, task.title);
                // Tasks without an English title get no entry here, so displayTitle falls back to
                // the Chinese title and logs a warning.
                continue;
            }
            EN_TITLES_BY_ID.put(task.id, en);
        }
        SyveVelClient.LOGGER.info("[自检] 自定义任务 {} 条：简单 {} / 中等 {} / 困难 {}；元任务 {} 条；待测试 {} 条；缺标题 {} / 缺图标 {} / 缺英文 {}",
                REGISTRY.size(), easy, medium, hard, BOARD_IDS.size(), NEW_IDS.size(), noTitle, noIcon, noEn);
    }

    public String displayTitle() {
        if (ModI18n.isChinese()) return title;
        String en = EN_TITLES_BY_ID.get(id);
        if (en == null) {
            SyveVelClient.LOGGER.warn("[本地化] 自定义任务 {}（{}）缺少英文标题，暂显示中文", id, title);
            return title;
        }
        return en;
    }

    public net.minecraft.class_161 toAdvancement() {
        // When there are no icons, a fallback stack constant is used so the display always gets an
        // icon.
        net.minecraft.class_185 display = new net.minecraft.class_185(
                icons.isEmpty() ? net.minecraft.class_1799.field_8037 : icons.get(0),
                new net.minecraft.class_2585(displayTitle()),
                new net.minecraft.class_2585(""),
                null,
                net.minecraft.class_189.field_1254,
                true,
                false,
                false);
        return new net.minecraft.class_161(new net.minecraft.class_2960(id), null, display,
                new net.minecraft.class_170(0, new net.minecraft.class_2960[0],
                        new net.minecraft.class_2960[0], null),
                java.util.Collections.emptyMap(), new String[0][0]);
    }
}

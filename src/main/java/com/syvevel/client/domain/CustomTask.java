/*
 * Defines the custom bingo tasks and answers, for each task, whether it is done, how far along it
 * is and how to draw it. The static block at the end runs in a fixed order. It fills REGISTRY
 * through the register helpers and attaches progress formats and suppliers. It then builds the
 * label, badge and texture tables and the title-keyed EN_TITLES, and finishes with selfCheck,
 * which turns that table into the id-keyed EN_TITLES_BY_ID. Ordinary tasks judge the player
 * through predicates built mostly on netObtained and live. Board tasks instead read the
 * completed-cell mask of the current match's board, using the same row-major cell numbering that
 * metaForbidden and relocateForbiddenMetaCells use when placing them.
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.ModI18n;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.net.NetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_161;
import net.minecraft.class_1661;
import net.minecraft.class_1695;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1831;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1935;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3468;
import net.minecraft.class_3469;
import net.minecraft.class_746;

/**
 * Instances are created only by the private register helpers, all called from the static block.
 * Every field is final and the icon list is unmodifiable, so the set of tasks and their data are
 * fixed once the class has loaded.
 */
public final class CustomTask {

    /**
     * Difficulty bucket. byTier filters REGISTRY on it and selfCheck counts each value. Nothing
     * here derives a tier from a predicate or threshold, so it is chosen by hand at each
     * registration.
     */
    public enum Tier {
        EASY,
        MEDIUM,
        HARD
    }

    /**
     * Drawing hint stored per task. iconIndexAt cycles by icon count alone, so a task with several
     * icons advances through them whatever its mode.
     */
    public enum IconMode {
        /** 单图标静态 */
        SINGLE,
        /** 多图标在同一格子内自动轮换 */
        CYCLE,
        /**
         * No method in this class branches on iconMode. KILL, BREED, EFFECT and DEATH are assigned
         * by the registrations for kill tasks, breeding, taming and leashing tasks, status effect
         * tasks and death tasks. Changing a task's mode has no effect on the logic in this class.
         */
        KILL,
        BREED,
        EFFECT,
        DEATH
    }

    /**
     * Completion test over the whole board, used instead of the player predicate for board tasks.
     * The static board methods below fit it through method references. isCompleted calls test only
     * with a non-null board, so implementations do not check for null.
     */
    public interface BoardCheck {
        boolean test(BingoBoard board);
    }

    /**
     * Namespaced key such as "syvevel:wooden_tools". REGISTRY, VERIFY_IDS, the progress texts
     * and every icon side table match on this exact string, so an id cannot be renamed in one
     * place only.
     */
    public final String id;
    public final Tier tier;
    /**
     * Title as registered. It is the key into EN_TITLES, the text displayTitle returns in Chinese
     * mode, and the value selfCheck checks for duplicates. Editing it without editing the matching
     * EN_TITLES key leaves the task without English.
     */
    public final String title;
    /**
     * Icon stacks in the order given at registration. iconAt and iconIndexAt index it modulo its
     * size. selfCheck logs any task whose list is empty, and iconAt and toAdvancement then use the
     * class_1799.field_8037 constant instead.
     */
    public final List<class_1799> icons;
    public final IconMode iconMode;
    /**
     * Number shown with the task, 0 when it has none. Nothing in this class reads it for
     * completion. Each predicate carries its own threshold, so changing count alone leaves
     * completion unchanged.
     */
    public final int count;

    /**
     * Player test for ordinary tasks, null for board tasks. isCompleted tests boardCheck first, so
     * the null here is never called.
     */
    private final Predicate<class_746> check;
    /** 盘面类任务的判定；非 null 时进度从当前盘面计算 */
    private final BoardCheck boardCheck;

    private CustomTask(String id, Tier tier, String title, List<class_1799> icons,
                       IconMode iconMode, int count, Predicate<class_746> check, BoardCheck boardCheck) {
        this.id = id;
        this.tier = tier;
        this.title = title;
        // Each helper passes a fresh ArrayList that it does not keep. This view is then the only
        // way to reach the list, and the icons cannot change after construction.
        this.icons = Collections.unmodifiableList(icons);
        this.iconMode = iconMode;
        this.count = count;
        this.check = check;
        this.boardCheck = boardCheck;
    }

    /**
     * True exactly for tasks built through registerBoard, the only helper that passes a
     * BoardCheck. registerBoardNew goes through it as well.
     */
    public boolean isBoardTask() { return boardCheck != null; }

    /**
     * The answer holds for the moment of the call. Nothing here stores a completed state, so a
     * predicate that later turns false makes this false again.
     */
    public boolean isCompleted(class_746 player) {
        if (boardCheck != null) {
            // The board comes from the current match, not from the player argument, so every
            // player sees the same answer for a board task. No match or no board gives false.
            BingoBoard board = MatchManager.getCurrent().map(BingoMatch::getBoard).orElse(null);
            return board != null && boardCheck.test(board);
        }
        // Ordinary tasks are false for a null player. Exceptions thrown by a predicate are not
        // caught here and reach the caller.
        return player != null && check.test(player);
    }

    /**
     * Decides whether a task may appear under the current rules, and the order of the tests
     * decides the outcome. Example: with a rule other than BINGO and side 3, meta_center and
     * meta_corners are allowed, while meta_full_line and meta_diagonal fail the side test. Under
     * BINGO only meta_center of the board tasks is allowed.
     */
    public boolean appliesToCurrentRules() {
        // Tasks judged on the player apply under every rule and mode.
        if (!isBoardTask()) return true;
        // In draftout mode no board task applies, not even meta_center, because this test comes
        // before the meta_center check.
        if (draftoutActive()) return false;
        if (META_CENTER.equals(id)) return true;
        // Under the BINGO rule every board task except meta_center is excluded.
        if (WinCondition.rule() == WinCondition.Rule.BINGO) return false;
        if (META_CORNERS.equals(id)) return true;
        // meta_full_line, meta_diagonal and any other board task not named above need a board side
        // of at least 4.
        return WinCondition.side() >= 4;
    }

    public String getId() { return id; }

    /**
     * Any Throwable from the NetManager lookup, including an Error, is read as draftout being off.
     * Board tasks then stay eligible, subject to the other tests in appliesToCurrentRules.
     */
    private static boolean draftoutActive() {
        try {
            return NetManager.get().isDraftout();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Picks an icon by index modulo the count; index 7 with 3 icons gives icon 1. A negative index
     * gives a negative remainder and get throws, so callers pass non-negative values such as those
     * iconIndexAt returns.
     */
    public class_1799 iconAt(int index) {
        if (icons.isEmpty()) return class_1799.field_8037;
        return icons.get(index % icons.size());
    }

    /**
     * Estimates how many of an item the local player has come by, taking the largest of several
     * measures so that any one of them can meet a threshold. Example: picked 10, placed 4, crafted
     * 3, 2 in inventory and a tracker maximum of 5. That gives max(max(0, 6), 3) = 6, then max(6,
     * 2) = 6, then max(6, 5) = 6.
     */
    static int netObtained(class_3469 stats, class_1792 item) {
        // picked is the field_15392 item stat minus the field_15405 one. It can be negative when
        // the second is larger; the max with 0 two lines down floors it.
        int picked = stats.method_15025(class_3468.field_15392.method_14956(item))
                - stats.method_15025(class_3468.field_15405.method_14956(item));
        // crafted is a separate stat and is not added to picked. The two compete, so crafting 3
        // and picking up 3 gives 3, not 6.
        int crafted = stats.method_15025(class_3468.field_15370.method_14956(item));
        // placed is the used stat and is read only for class_1747 items. For any other item it
        // stays 0 and picked is not reduced.
        int placed = item instanceof class_1747 ? used(stats, item) : 0;
        int best = Math.max(Math.max(0, picked - placed), crafted);
        // The inventory and tracker parts may fail without losing the stat value. Any Throwable is
        // dropped and best keeps what the stats gave.
        try {
            class_310 client = class_310.method_1551();
            class_746 player = client == null ? null : client.field_1724;
            // Reads the player held by the client instance, not a player handed to the caller. The
            // inventory part therefore reflects the local player even when the stats came from a
            // server-side player through live.
            if (player != null) best = Math.max(best, countInInventory(player, item));
            // The tracker maximum is taken even when there is no client player, because this line
            // sits outside the null test.
            best = Math.max(best, CustomTaskTracker.maxHeld(item));
        } catch (Throwable ignored) { }
        return best;
    }

    /**
     * Adds up stack sizes for this item over every slot index that method_5439 reports; two stacks
     * of 32 give 64.
     */
    private static int countInInventory(class_746 player, class_1792 item) {
        int total = 0;
        class_1661 inventory = player.field_7514;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7909() == item) total += stack.method_7947();
        }
        return total;
    }

    /**
     * True when every listed item has a net count of at least 1, returning false at the first
     * miss; an empty list gives true. Each item runs netObtained, which scans the inventory again
     * every time.
     */
    static boolean hasAll(class_3469 s, class_1935... items) {
        for (class_1935 it : items) if (netObtained(s, it.method_8389()) < 1) return false;
        return true;
    }

    /**
     * Counts listed items whose net count is at least 1; an item listed twice would count twice.
     * The tasks built on it compare the result with a target, and their progress entries show the
     * same value.
     */
    static int countDistinctObtained(class_3469 s, class_1935... items) {
        int n = 0;
        for (class_1935 it : items) if (netObtained(s, it.method_8389()) >= 1) n++;
        return n;
    }

    static int totalNet(class_3469 s, class_1935... items) {
        int total = 0;
        for (class_1935 it : items) total += netObtained(s, it.method_8389());
        return total;
    }

    /**
     * Kill statistic for one entity type from the stats object given; a null stats object throws.
     * killedEither uses it as the second source after the tracker.
     */
    static int killed(class_3469 s, class_1299<?> type) {
        return s.method_15025(class_3468.field_15403.method_14956(type));
    }

    /**
     * Broken statistic for one item. break_tool asks only whether any tool reaches 1.
     */
    static int broken(class_3469 s, class_1792 item) {
        return s.method_15025(class_3468.field_15383.method_14956(item));
    }

    /**
     * Cache for allToolItems. It is null until first use and then kept for the life of the class.
     */
    private static List<class_1792> ALL_TOOL_ITEMS = null;

    /**
     * Builds the list once by scanning the item registry for class_1831 instances. Later calls
     * return the same list, so items added to the registry afterwards are not seen.
     */
    private static List<class_1792> allToolItems() {
        if (ALL_TOOL_ITEMS == null) {
            List<class_1792> list = new ArrayList<>();
            for (class_1792 item : class_2378.field_11142) {
                if (item instanceof class_1831) list.add(item);
            }
            ALL_TOOL_ITEMS = list;
        }
        return ALL_TOOL_ITEMS;
    }

    /**
     * Used statistic for an item. netObtained subtracts it for class_1747 items, and the
     * place_sign, use_empty_map, bone_meal_crop and place_painting tasks test it directly.
     */
    static int used(class_3469 s, class_1792 item) {
        return s.method_15025(class_3468.field_15372.method_14956(item));
    }

    /**
     * Custom statistic looked up by identifier. The distance, interaction and counter tasks
     * compare it with thresholds of their own.
     */
    static int custom(class_3469 s, class_2960 statId) {
        return s.method_15025(class_3468.field_15419.method_14956(statId));
    }

    // 自定义任务登记表（按登记顺序）
    private static final Map<String, CustomTask> REGISTRY = new LinkedHashMap<>();

    /**
     * Builds one stack per icon, stores the task and returns it. A duplicate id is logged and then
     * replaces the earlier task. LinkedHashMap keeps the first insertion position for a replaced
     * key, so the new task takes the old one's place in all() and byTier order.
     */
    private static CustomTask register(String id, Tier tier, String title,
                                       IconMode mode, int count,
                                       Predicate<class_746> check, class_1935... icons) {
        // Only this helper checks for duplicates; registerStacks and registerBoard put into
        // REGISTRY without logging anything.
        if (REGISTRY.containsKey(id)) {
            SyveVelClient.LOGGER.error(
                    "[自检] 自定义任务 id 重复，后一条会覆盖前一条：{}", id);
        }
        List<class_1799> stacks = new ArrayList<>();
        for (class_1935 it : icons) stacks.add(new class_1799(it));
        CustomTask t = new CustomTask(id, tier, title, stacks, mode, count, check, null);
        REGISTRY.put(id, t);
        return t;
    }

    /**
     * Gathers the items of all non-empty slots into a set, then requires every listed item to be
     * in it. One of each is enough, whatever the stack sizes.
     */
    static boolean hasAllInInventory(class_746 player, class_1935... items) {
        Set<class_1792> owned = new HashSet<>();
        class_1661 inventory = player.field_7514;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) owned.add(stack.method_7909());
        }
        // An empty items list passes, because the loop never runs.
        for (class_1935 it : items) if (!owned.contains(it.method_8389())) return false;
        return true;
    }

    /**
     * Passes if either check does. hasAll reads the player's own method_3143 stats rather than
     * live, while hasAllInInventory looks only at what is held right now. A player who has the
     * whole set in the inventory passes even if the stats lag behind.
     */
    static boolean hasAllEither(class_746 player, class_1935... items) {
        return hasAll(player.method_3143(), items) || hasAllInInventory(player, items);
    }

    /**
     * The tracker is asked by name and the kill statistic by type, read through live. Both must
     * refer to the same mob, and the names use the same spellings as KILL_SPECIES.
     */
    private static boolean killedEither(class_746 player, String mobName, class_1299<?> type) {
        return CustomTaskTracker.killedMob(mobName)
                || killed(live(player), type) >= 1;
    }

    /**
     * Builds an icon stack of base and returns what class_1844.method_8061 gives for it and the
     * potion. It is used only for the water_bottle and strength_potion icons.
     */
    private static class_1799 potion(class_1935 base, class_1842 potion) {
        return class_1844.method_8061(new class_1799(base), potion);
    }

    /**
     * Sums the sizes of matching stacks across the field_7547, field_7548 and field_7544 lists of
     * the inventory. A null player or inventory gives 0.
     */
    private static int countWaterBottles(class_746 player) {
        if (player == null || player.field_7514 == null) return 0;
        int n = 0;
        for (class_1799 s : player.field_7514.field_7547) if (isWaterBottle(s)) n += s.method_7947();
        for (class_1799 s : player.field_7514.field_7548) if (isWaterBottle(s)) n += s.method_7947();
        for (class_1799 s : player.field_7514.field_7544) if (isWaterBottle(s)) n += s.method_7947();
        return n;
    }

    /**
     * Requires the item class_1802.field_8574 together with class_1847.field_8991 from
     * class_1844.method_8063. This is the same pair the water_bottle icon is built from, so the
     * icon and the test stay in step.
     */
    private static boolean isWaterBottle(class_1799 s) {
        return s != null && !s.method_7960()
                && s.method_7909() == class_1802.field_8574
                && class_1844.method_8063(s) == class_1847.field_8991;
    }

    /**
     * Icon helper for break_tool. It passes max - 1 to method_7974 when method_7936 returns more
     * than 1, and leaves the stack untouched when it returns 0 or 1.
     */
    private static class_1799 damaged(class_1792 item) {
        class_1799 s = new class_1799(item);
        int max = s.method_7936();
        if (max > 1) s.method_7974(max - 1);
        return s;
    }

    /**
     * Same as register but takes ready-made stacks, for icons that carry extra state such as a
     * potion or a damage value. The array order becomes the icon order.
     */
    private static CustomTask registerStacks(String id, Tier tier, String title,
                                             IconMode mode, int count,
                                             Predicate<class_746> check, class_1799... icons) {
        List<class_1799> stacks = new ArrayList<>();
        for (class_1799 s : icons) stacks.add(s);
        CustomTask t = new CustomTask(id, tier, title, stacks, mode, count, check, null);
        REGISTRY.put(id, t);
        return t;
    }

    /**
     * Board task with one fallback icon, SINGLE mode, count 0 and no player predicate. BOARD_IDS
     * is declared further down but still before the static block, so static initialization has
     * created it by the time this runs.
     */
    private static CustomTask registerBoard(String id, Tier tier, String title,
                                            BoardCheck check, class_1935 fallbackIcon) {
        List<class_1799> stacks = new ArrayList<>();
        stacks.add(new class_1799(fallbackIcon));
        CustomTask t = new CustomTask(id, tier, title, stacks, IconMode.SINGLE, 0, null, check);
        REGISTRY.put(id, t);
        // isMeta reads BOARD_IDS. Only tasks registered here count as meta for
        // relocateForbiddenMetaCells, hasProgress and isMetaCell's callers.
        BOARD_IDS.add(id);
        return t;
    }

    /**
     * True when cell i of the board holds a board task. A null board, a negative index or an index
     * past the cell list gives false, and a cell with no custom task is not meta.
     */
    private static boolean isMetaCell(BingoBoard board, int i) {
        if (board == null || i < 0 || i >= board.getCells().size()) return false;
        CustomTask t = board.getCells().get(i).getCustomTask();
        return t != null && t.isBoardTask();
    }

    /**
     * Walks the n cells of one line from start with stride step: rows pass step 1, columns pass
     * step n. Example on a 5 by 5 board: column 2 is start 2, step 5, cells 2, 7, 12, 17 and 22.
     */
    private static boolean boardLineDone(BingoBoard board, long mask, int start, int step) {
        int n = board.getSide();
        for (int i = 0; i < n; i++) {
            int idx = start + i * step;
            // Meta cells are skipped, so they neither block a line nor are required. A row whose
            // only open cell holds a board task still counts as done.
            if (isMetaCell(board, idx)) continue;
            // Bit idx of mask marks cell idx done. Java uses only the low six bits of a long shift
            // count, so 1L << idx separates indexes only below 64, which covers boards of up to 8
            // by 8.
            if ((mask & (1L << idx)) == 0L) return false;
        }
        return true;
    }

    /**
     * Reads the mask once and returns true on the first finished row before trying any column. Row
     * r starts at r * n in the row-major numbering.
     */
    private static boolean boardFullLine(BingoBoard board) {
        int n = board.getSide();
        long mask = board.completedMask();
        // Rows first: start r * n with step 1.
        for (int r = 0; r < n; r++) if (boardLineDone(board, mask, r * n, 1)) return true;
        // Columns next: start c with step n.
        for (int c = 0; c < n; c++) if (boardLineDone(board, mask, c, n)) return true;
        return false;
    }

    /**
     * Checks both diagonals in one pass and passes if either is complete. On 5 by 5 the main
     * diagonal is 0, 6, 12, 18, 24 and the other is 4, 8, 12, 16, 20, so the middle cell serves
     * both.
     */
    private static boolean boardDiagonal(BingoBoard board) {
        int n = board.getSide();
        long mask = board.completedMask();
        boolean main = true, anti = true;
        for (int i = 0; i < n; i++) {
            int d1 = i * n + i;
            int d2 = i * n + (n - 1 - i);
            // A cell spoils a diagonal only if it is not meta and its bit is clear. The loop keeps
            // running even after both flags are false.
            if (!isMetaCell(board, d1) && (mask & (1L << d1)) == 0L) main = false;
            if (!isMetaCell(board, d2) && (mask & (1L << d2)) == 0L) anti = false;
        }
        return main || anti;
    }

    /**
     * Corners of a row-major n by n board are 0, n - 1, n(n - 1) and n*n - 1, for example 0, 4, 20
     * and 24 when n is 5.
     */
    private static boolean boardCorners(BingoBoard board) {
        int n = board.getSide();
        long mask = board.completedMask();
        int[] corners = {0, n - 1, n * (n - 1), n * n - 1};
        for (int idx : corners) {
            // A corner holding a board task is skipped rather than required.
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) == 0L) return false;
        }
        return true;
    }

    /**
     * Tests the single bit (n*n)/2. For odd n that is the middle cell, for example 12 on 5 by 5.
     * metaForbidden keeps board tasks off both diagonals, which include that cell on an odd board.
     */
    private static boolean boardCenter(BingoBoard board) {
        int n = board.getSide();
        return (board.completedMask() & (1L << ((n * n) / 2))) != 0L;
    }

    /**
     * True when any non-empty inventory stack has method_7938 set. anvil_rename needs this
     * together with its custom stat, so the renamed item must still be carried when the check
     * runs.
     */
    private static boolean hasRenamedItem(class_746 player) {
        if (player == null || player.field_7514 == null) return false;
        for (int i = 0; i < player.field_7514.method_5439(); i++) {
            class_1799 s = player.field_7514.method_5438(i);
            if (s != null && !s.method_7960() && s.method_7938()) return true;
        }
        return false;
    }

    /**
     * Also adds the id to NEW_IDS and LATEST_IDS. meta_center is the only caller and runs after
     * the last LATEST_IDS.clear, so it stays in the latest group, right behind crossbow_firework.
     */
    private static CustomTask registerBoardNew(String id, Tier tier, String title,
                                               BoardCheck check, class_1935 fallbackIcon) {
        CustomTask t = registerBoard(id, tier, title, check, fallbackIcon);
        NEW_IDS.add(id);
        LATEST_IDS.add(id);
        return t;
    }

    /**
     * Fresh list in registration order on every call; changing it does not touch REGISTRY.
     */
    public static List<CustomTask> all() { return new ArrayList<>(REGISTRY.values()); }

    /**
     * Keeps registration order within the tier and builds a new list on each call.
     */
    public static List<CustomTask> byTier(Tier tier) {
        List<CustomTask> out = new ArrayList<>();
        for (CustomTask t : REGISTRY.values()) if (t.tier == tier) out.add(t);
        return out;
    }

    /**
     * Null for an id that was never registered, including one misspelled by a caller.
     */
    public static CustomTask get(String id) { return REGISTRY.get(id); }

    private static final class_1935[] FOODS = {
            class_1802.field_8279, class_1802.field_8512, class_1802.field_8229,
            class_1802.field_8179, class_1802.field_8176, class_1802.field_8544,
            class_1802.field_8373, class_1802.field_8347, class_1802.field_8261,
            class_1802.field_8752, class_1802.field_8509, class_1802.field_8423,
            class_1802.field_8551, class_1802.field_8463, class_1802.field_8497,
            class_1802.field_8741, class_1802.field_8308, class_1802.field_8046,
            class_1802.field_8726, class_1802.field_8429, class_1802.field_8748,
            class_1802.field_8389, class_1802.field_8504, class_1802.field_8209,
            class_1802.field_8511, class_1802.field_8680, class_1802.field_8635,
            class_1802.field_8567, class_1802.field_8186, class_1802.field_16998,
            class_1802.field_8208, class_1802.field_8766, class_1802.field_8846,
            class_1802.field_8323, class_1802.field_8071, class_1802.field_8597,
            class_1802.field_17534, class_1802.field_20417
    };

    /**
     * five_dyes counts all 16 entries toward its 5 but shows only three of them as icons.
     */
    private static final class_1935[] DYES = {
            class_1802.field_8446, class_1802.field_8492, class_1802.field_8669,
            class_1802.field_8273, class_1802.field_8192, class_1802.field_8131,
            class_1802.field_8330, class_1802.field_8298, class_1802.field_8851,
            class_1802.field_8632, class_1802.field_8296, class_1802.field_8345,
            class_1802.field_8099, class_1802.field_8408, class_1802.field_8264,
            class_1802.field_8226
    };

    /**
     * any_disc accepts any one of these and shows three as icons.
     */
    private static final class_1935[] DISCS = {
            class_1802.field_8144, class_1802.field_8075, class_1802.field_8425,
            class_1802.field_8623, class_1802.field_8502, class_1802.field_8534,
            class_1802.field_8344, class_1802.field_8834, class_1802.field_8065,
            class_1802.field_8355, class_1802.field_8731, class_1802.field_8806,
            class_1802.field_23984
    };

    /**
     * The tool and armor groups below feed up to three places for their task: the hasAllEither or
     * countDistinctObtained check, the cycling icons, and the progress count. An added entry
     * reaches all three, but each progress target is a fixed number set further down and does not
     * follow the array length.
     */
    private static final class_1935[] WOODEN_TOOLS = {
            class_1802.field_8091, class_1802.field_8406, class_1802.field_8876,
            class_1802.field_8167, class_1802.field_8647
    };
    private static final class_1935[] IRON_TOOLS = {
            class_1802.field_8371, class_1802.field_8475, class_1802.field_8699,
            class_1802.field_8609, class_1802.field_8403
    };
    private static final class_1935[] STONE_TOOLS = {
            class_1802.field_8528, class_1802.field_8062, class_1802.field_8776,
            class_1802.field_8431, class_1802.field_8387
    };
    /**
     * three_horse_armor needs any 3 of these 4, and its progress shows the distinct count against
     * 3.
     */
    private static final class_1935[] HORSE_ARMORS = {
            class_1802.field_18138, class_1802.field_8578,
            class_1802.field_8560, class_1802.field_8807
    };
    private static final class_1935[] GOLDEN_ARMOR = {
            class_1802.field_8862, class_1802.field_8678,
            class_1802.field_8416, class_1802.field_8753
    };
    private static final class_1935[] DIAMOND_ARMOR = {
            class_1802.field_8805, class_1802.field_8058,
            class_1802.field_8348, class_1802.field_8285
    };
    /**
     * Shares its wooden, stone and iron swords with the first entries of the tool groups, its
     * golden sword with GOLDEN_TOOLS, and its last entry with diamond_tools' inline list. One
     * sword can count toward several tasks.
     */
    private static final class_1935[] SWORDS_NO_NETHERITE = {
            class_1802.field_8091, class_1802.field_8528,
            class_1802.field_8371, class_1802.field_8845, class_1802.field_8802
    };

    private static final class_1935[] GOLDEN_TOOLS = {
            class_1802.field_8845, class_1802.field_8825,
            class_1802.field_8322, class_1802.field_8303, class_1802.field_8335
    };

    private static final class_1935[] IRON_ARMOR = {
            class_1802.field_8743, class_1802.field_8523,
            class_1802.field_8396, class_1802.field_8660
    };

    /**
     * all_minecarts requires every entry through hasAllEither, and its progress target is 5, the
     * current length.
     */
    private static final class_1935[] MINECARTS = {
            class_1802.field_8045, class_1802.field_8069, class_1802.field_8836,
            class_1802.field_8063, class_1802.field_8388
    };
    private static final class_1935[] RAILS = {
            class_1802.field_8129, class_1802.field_8211,
            class_1802.field_8848, class_1802.field_8655
    };
    private static final class_1935[] FISHING_RODS = {
            class_1802.field_8378, class_1802.field_8184, class_1802.field_23254
    };
    private static final class_1935[] VINES = {
            class_1802.field_17523, class_1802.field_21992, class_1802.field_23070
    };
    /**
     * wool_4_colors needs 4 distinct entries out of these 16 and cycles through all 16 as icons.
     */
    private static final class_1935[] WOOLS = {
            class_1802.field_19044, class_1802.field_19045, class_1802.field_19046,
            class_1802.field_19047, class_1802.field_19048, class_1802.field_19049,
            class_1802.field_19050, class_1802.field_19051, class_1802.field_19052,
            class_1802.field_19053, class_1802.field_19054, class_1802.field_19055,
            class_1802.field_19056, class_1802.field_19057, class_1802.field_19058,
            class_1802.field_19059
    };
    /**
     * stained_glass_5_colors needs 5 of these 16 and shows all of them as icons.
     */
    private static final class_1935[] STAINED_GLASS = {
            class_1802.field_8483, class_1802.field_8393, class_1802.field_8243,
            class_1802.field_8869, class_1802.field_8095, class_1802.field_8340,
            class_1802.field_8770, class_1802.field_8507, class_1802.field_8363,
            class_1802.field_8685, class_1802.field_8838, class_1802.field_8126,
            class_1802.field_8332, class_1802.field_8734, class_1802.field_8636,
            class_1802.field_8410
    };
    private static final class_1935[] LANTERNS = {
            class_1802.field_16539, class_1802.field_22016
    };
    /**
     * three_chiseled needs 3 of these 6.
     */
    private static final class_1935[] CHISELED_BLOCKS = {
            class_1802.field_8552, class_1802.field_8822, class_1802.field_8525,
            class_1802.field_8084, class_1802.field_23829, class_1802.field_23836
    };
    /**
     * seven_job_blocks counts all 15 entries toward its 7 but lists only 8 of them as icons.
     */
    private static final class_1935[] JOB_BLOCKS = {
            class_1802.field_8465, class_1802.field_8732, class_1802.field_16306,
            class_1802.field_16309, class_1802.field_16312, class_1802.field_8772,
            class_1802.field_16313, class_1802.field_16311, class_1802.field_16305,
            class_1802.field_16307, class_1802.field_16310, class_1802.field_16308,
            class_1802.field_8740, class_1802.field_17530, class_1802.field_8638
    };
    /**
     * four_fish_buckets needs all 4. The first entry is also the item pufferfish_bucket checks on
     * its own.
     */
    private static final class_1935[] FISH_BUCKETS = {
            class_1802.field_8108, class_1802.field_8714, class_1802.field_8666, class_1802.field_8478
    };

    private static final class_2960 ANIMALS_BRED = class_3468.field_15410;

    public static final boolean NEW_ONLY = false;

    /** 新加的任务 id，由 registerNew 和 registerBoardNew 添加 */
    private static final Set<String> NEW_IDS = new LinkedHashSet<>();
    /**
     * Constants for the board task ids. appliesToCurrentRules compares against META_CENTER and
     * META_CORNERS, while boardProgress, boardProgressTarget and the static block use string
     * literals of the same values. A rename must be made in every one of these places.
     */
    public static final String META_FULL_LINE = "syvevel:meta_full_line";
    public static final String META_DIAGONAL = "syvevel:meta_diagonal";
    public static final String META_CORNERS = "syvevel:meta_corners";
    public static final String META_CENTER = "syvevel:meta_center";
    public static final boolean META_FIRST = false;
    public static final boolean VERIFY_FIRST = false;
    /**
     * Filled once in the static block from a fixed list, keeping only ids already in REGISTRY at
     * that point. isVerify reads it.
     */
    private static final Set<String> VERIFY_IDS = new LinkedHashSet<>();

    /**
     * Membership test that accepts null and answers false for it.
     */
    public static boolean isVerify(String id) { return id != null && VERIFY_IDS.contains(id); }

    /**
     * Ids registered through registerBoard, in that order. isMeta and the selfCheck summary read
     * it.
     */
    private static final Set<String> BOARD_IDS = new LinkedHashSet<>();

    /**
     * True only for board task ids; null gives false.
     */
    public static boolean isMeta(String id) { return id != null && BOARD_IDS.contains(id); }

    public static boolean isPriority(String id) { return false; }

    /**
     * Splits a row-major index into row and column and forbids the four corners and both
     * diagonals. Example for side 5: index 12 is r 2, c 2, which is forbidden; index 7 is r 1, c
     * 2, which is allowed. A side of 0 throws on the division.
     */
    public static boolean metaForbidden(int side, int index) {
        int r = index / side, c = index % side;
        boolean corner = (r == 0 || r == side - 1) && (c == 0 || c == side - 1);
        // r + c == side - 1 is the anti-diagonal. For odd side the middle cell meets both tests.
        boolean diagonal = r == c || r + c == side - 1;
        return corner || diagonal;
    }

    /**
     * Moves each board task sitting on a forbidden index to an allowed slot that holds no board
     * task, by swapping within picked, which must therefore be mutable. Example for side 3: a
     * board task at 0 is swapped with the entry at 1, since r 0, c 1 is neither corner nor
     * diagonal. If no allowed slot is free, the task stays where it is.
     */
    public static void relocateForbiddenMetaCells(List<class_161> picked, int side) {
        for (int i = 0; i < picked.size(); i++) {
            class_161 at = picked.get(i);
            // Entries are matched by the string form of method_688(); for tasks built with
            // toAdvancement that id comes from the task id. A null entry or id is left alone.
            if (at == null || at.method_688() == null || !isMeta(at.method_688().toString())) continue;
            // Board tasks already on an allowed slot are not moved.
            if (!metaForbidden(side, i)) continue;
            for (int j = 0; j < picked.size(); j++) {
                // The search starts at 0, so an earlier allowed slot can be chosen as well as a
                // later one.
                if (j == i || metaForbidden(side, j)) continue;
                class_161 other = picked.get(j);
                // A slot already holding a board task is not a target; a null entry is.
                if (other != null && other.method_688() != null && isMeta(other.method_688().toString())) continue;
                // After the swap, index i holds an entry that is not a board task, so the outer
                // loop has nothing more to do there.
                Collections.swap(picked, i, j);
                break;
            }
        }
    }

    /**
     * Cleared several times during the static block. After the last clear it holds the id added right
     * after that clear (crossbow_firework) and meta_center, which registerBoardNew adds later.
     */
    private static final Set<String> LATEST_IDS = new LinkedHashSet<>();

    /**
     * PROGRESS_FORMAT, PROGRESS_TARGET and PROGRESS_VALUE are keyed by task id and always written
     * together by progress(). progressText, progressTarget and progress(player) each read one of
     * them, and hasProgress tests PROGRESS_VALUE.
     */
    private static final Map<String, String> PROGRESS_FORMAT = new LinkedHashMap<>();

    private static final Map<String, Integer> PROGRESS_TARGET = new LinkedHashMap<>();

    private static final Map<String, Function<class_746, Integer>> PROGRESS_VALUE = new LinkedHashMap<>();

    /**
     * Assigned near the end of the static block, after the predicates that read it have been
     * created. Those lambdas read it only when they run, and nothing in the block runs them, so
     * they see the filled array.
     */
    private static final String[] KILL_SPECIES;
    /**
     * Index-aligned with KILL_SPECIES: entry i is the type for name i, and countKilledSpecies
     * passes the pair to killedEither.
     */
    private static final class_1299<?>[] KILL_TYPES;

    /** 底部标注（null=不显示） */
    private static final Map<String, String> BOTTOM_LABELS;
    /** 左上角徽标物品（null=无） */
    private static final Map<String, class_1792> TOP_LEFT_BADGES;
    /**
     * Per-id frame names for textureAt, resolved under syvevel textures/task the same way as short
     * TEXTURES names.
     */
    private static final Map<String, String[]> TEXTURE_CYCLE;
    /**
     * Per-id texture: either a bare name under syvevel textures/task or, when it contains ':'
     * after the first character, a full identifier.
     */
    private static final Map<String, String> TEXTURES;

    public static final boolean CUSTOM_ONLY = false;

    /**
     * Keyed by the Chinese title, so two tasks with equal titles would share one English title.
     * selfCheck logs such duplicates and copies the results into the id-keyed map.
     */
    private static final Map<String, String> EN_TITLES;
    /** 任务 id → 英文标题，由 {@link #selfCheck()} 填充 */
    private static final Map<String, String> EN_TITLES_BY_ID;

    /**
     * register plus membership in NEW_IDS, which newOnes and the selfCheck summary read.
     */
    private static void registerNew(String id, Tier tier, String title, IconMode mode, int count,
            Predicate<class_746> check, class_1935... icons) {
        register(id, tier, title, mode, count, check, icons);
        NEW_IDS.add(id);
    }

    /**
     * registerNew plus membership in LATEST_IDS. A later clear removes the id from that group
     * only; it stays in NEW_IDS and REGISTRY.
     */
    private static void registerLatest(String id, Tier tier, String title, IconMode mode, int count,
            Predicate<class_746> check, class_1935... icons) {
        registerNew(id, tier, title, mode, count, check, icons);
        LATEST_IDS.add(id);
    }

    /** 新任务列表：{@link #LATEST_IDS} 中的排在前面，{@link #NEW_IDS} 里其余的随后 */
    public static List<CustomTask> newOnes() {
        List<CustomTask> out = new ArrayList<>();
        // Latest ids come first, in their insertion order. An id missing from REGISTRY is skipped
        // rather than added as null.
        for (String id : LATEST_IDS) {
            CustomTask t = REGISTRY.get(id);
            if (t != null) out.add(t);
        }
        for (String id : NEW_IDS) {
            // An id in both sets appears once, at the position the first loop gave it.
            if (LATEST_IDS.contains(id)) continue;
            CustomTask t = REGISTRY.get(id);
            if (t != null) out.add(t);
        }
        return out;
    }

    /**
     * 给自定义任务注册进度显示。
     * format 含 %1$d(当前) %2$d(目标)。
     */
    private static void progress(String id, String format, int target,
            Function<class_746, Integer> value) {
        // A second call for the same id replaces all three entries. Nothing here checks REGISTRY,
        // so four_campfire_foods can receive its entry before the task itself is registered.
        PROGRESS_FORMAT.put(id, format);
        PROGRESS_TARGET.put(id, target);
        PROGRESS_VALUE.put(id, value);
    }

    /**
     * Board tasks count through isMeta. meta_center has no progress() entry, so it reports
     * progress here while progressText returns an empty string for it.
     */
    public boolean hasProgress() {
        return isMeta(id) || PROGRESS_VALUE.containsKey(id);
    }

    /**
     * Null when there is no current match or the match has no board.
     */
    private static BingoBoard currentBoard() {
        return MatchManager.getCurrent()
                .map(BingoMatch::getBoard)
                .orElse(null);
    }

    /** 当前进度（-1=无计数/不显示） */
    public int progress(class_746 player) {
        // Board tasks read the live board and show 0 when there is none; the player is not needed
        // for them.
        if (boardCheck != null) {
            BingoBoard board = currentBoard();
            return board == null ? 0 : boardProgress(board);
        }
        // The three board ids with progress() entries also have suppliers here, but the branch
        // above returns first, so those suppliers are never called.
        Function<class_746, Integer> fn = PROGRESS_VALUE.get(id);
        // -1 marks nothing to show: there is no supplier, or the player is null.
        if (fn == null || player == null) return -1;
        try {
            Integer v = fn.apply(player);
            // A null result also gives -1. Any other value is returned as is, even one past the
            // target.
            return v == null ? -1 : v;
        } catch (Exception e) {
            // A supplier that throws an Exception gives -1 instead of passing it on; Errors are
            // not caught.
            return -1;
        }
    }

    /**
     * Mirrors progress(player): board tasks take the target from the live board, others the stored
     * number. 0 is returned when neither exists.
     */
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
        // Picks the counting rule by id: corners, diagonal, or the best row or column. The mask is
        // read once, so all counts come from one snapshot.
        int n = board.getSide();
        long mask = board.completedMask();
        // Counts set corner bits directly. Example on 5 by 5 with cells 0 and 24 done: 2 of the
        // target 4.
        if ("syvevel:meta_corners".equals(id)) {
            int done = 0;
            for (int idx : new int[]{0, n - 1, n * (n - 1), n * n - 1}) {
                if ((mask & (1L << idx)) != 0) done++;
            }
            return done;
        }
        // Best of the two diagonals, each counted without its meta cells.
        if ("syvevel:meta_diagonal".equals(id)) {
            return Math.max(diagonalDone(board, mask, true), diagonalDone(board, mask, false));
        }
        // Any other id, meta_center included, falls through to the best count over all rows and
        // columns.
        int best = 0;
        for (int r = 0; r < n; r++) best = Math.max(best, lineDoneCount(board, mask, r * n, 1));
        for (int c = 0; c < n; c++) best = Math.max(best, lineDoneCount(board, mask, c, n));
        return best;
    }

    /** 进度分母：center 是单格 1；corners 是四角总数 4；其余是边长 n */
    private int boardProgressTarget(BingoBoard board) {
        if ("syvevel:meta_center".equals(id)) return 1;
        if ("syvevel:meta_corners".equals(id)) return 4;
        return board.getSide();
    }

    /**
     * Counts done cells on one line, stepping as boardLineDone does. Meta cells add nothing, so a
     * 5-cell row holding one board task tops out at 4, the count at which boardLineDone already
     * reports it complete.
     */
    private static int lineDoneCount(BingoBoard board, long mask, int start, int step) {
        int n = board.getSide();
        int done = 0;
        for (int i = 0; i < n; i++) {
            int idx = start + i * step;
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) != 0) done++;
        }
        return done;
    }

    /**
     * main picks i*n + i, otherwise i*n + (n - 1 - i), as in boardDiagonal; meta cells are
     * skipped.
     */
    private static int diagonalDone(BingoBoard board, long mask, boolean main) {
        int n = board.getSide();
        int done = 0;
        for (int i = 0; i < n; i++) {
            int idx = main ? i * n + i : i * n + (n - 1 - i);
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) != 0) done++;
        }
        return done;
    }

    /** 进度文字（%1$d=当前  %2$d=目标；无格式返回空串） */
    public String progressText(int current) {
        // Turns the stored format into display text. Example: "Crafted %d/%d item types" with
        // current 12 and target 40 gives "Crafted 12/40 item types".
        String f = PROGRESS_FORMAT.get(id);
        int target = progressTarget();
        if (f == null) return "";
        // Hands ClientTexts.t the stored Chinese format and its English twin from
        // ProgressTexts.EN. The board formats never went through ProgressTexts, so for them the
        // format itself is passed as both.
        f = ClientTexts.t(f, ProgressTexts.EN.getOrDefault(f, f));
        try {
            // current and target fill the first and second placeholders, in that order.
            return String.format(f, current, target);
        } catch (RuntimeException e) {
            // A format whose placeholders do not fit two ints makes String.format throw a
            // RuntimeException, and the unformatted text is returned instead.
            return f;
        }
    }

    /** 合成过的物品种类数，数到 64 为止 */
    private static int countCraftedKinds(class_3469 stats) {
        // null stats give 0 without scanning.
        if (stats == null) return 0;
        int kinds = 0;
        // Walks the item registry in its own order and stops at the 64th kind, so the result never
        // exceeds 64. The largest target that uses it is 60.
        for (class_1792 item : class_2378.field_11142) {
            if (stats.method_15025(class_3468.field_15370.method_14956(item)) >= 1
                    && ++kinds >= 64) break;
        }
        return kinds;
    }

    /** 服务端线程上复制的服务端世界方块实体列表（本地游戏时供营火计数读取） */
    private static volatile List<net.minecraft.class_2586> serverBlockEntities = Collections.emptyList();

    /**
     * Counts distinct items, not stacks, across class_3924 block entities near the player, so two
     * of them holding the same item count it once. A null player or world gives 0.
     */
    private static int countCampfireFoods(class_746 player) {
        if (player == null || player.field_6002 == null) return 0;
        Set<class_1792> foods = new HashSet<>();
        List<net.minecraft.class_2586> progressBlockEntities = player.field_6002.field_9231;
        class_310 client = class_310.method_1551();
        // When an integrated server is present and has a world for the same dimension, that world
        // is scanned instead of the player's own. Its list belongs to the server thread, so it is
        // copied there, and the copy made for the previous call is scanned here.
        net.minecraft.server.MinecraftServer server = client != null ? client.method_1576() : null;
        if (server != null) {
            net.minecraft.class_3218 serverWorld = server.method_3847(player.field_6002.method_27983());
            if (serverWorld != null) {
                server.execute(() -> serverBlockEntities = new ArrayList<>(serverWorld.field_9231));
                // serverBlockEntities starts as an empty list and is replaced only when the server
                // thread runs the copy. The first call in a local game therefore counts 0, and
                // later calls see the state from about one call back.
                progressBlockEntities = serverBlockEntities;
            }
        }
        for (net.minecraft.class_2586 be : progressBlockEntities) {
            // Only class_3924 block entities are read; every other kind is skipped.
            if (!(be instanceof net.minecraft.class_3924)) continue;
            // Position test through method_19769 against the player position with 32; block
            // entities that fail it are ignored.
            if (!be.method_11016().method_19769(player.method_19538(), 32)) continue;
            // Each non-empty stack from method_17505 adds its item to the set.
            for (class_1799 stack : ((net.minecraft.class_3924) be).method_17505()) {
                if (stack != null && !stack.method_7960()) foods.add(stack.method_7909());
            }
        }
        return foods.size();
    }

    /**
     * Counts class_1308 entities in the player's box after method_1014(32) whose method_5934 is
     * true and whose method_5933 is this same player object. A null player, world or result list
     * gives 0.
     */
    private static int countLeashedBy(class_746 player) {
        if (player == null || player.field_6002 == null) return 0;
        List<net.minecraft.class_1297> entities = player.field_6002.method_8333(player,
                player.method_5829().method_1014(32), e -> e instanceof net.minecraft.class_1308
                        && ((net.minecraft.class_1308) e).method_5934()
                        && ((net.minecraft.class_1308) e).method_5933() == player);
        return entities == null ? 0 : entities.size();
    }

    /**
     * Chooses the stats object that the stat-based predicates read.
     */
    static class_3469 live(class_746 player) {
        class_310 client = class_310.method_1551();
        // With an integrated server, the server-side player matched through method_5667 supplies
        // its method_14248 stats.
        if (client != null && client.method_1576() != null && player != null) {
            net.minecraft.class_3222 serverPlayer = client.method_1576().method_3760().method_14602(player.method_5667());
            if (serverPlayer != null) return serverPlayer.method_14248();
        }
        // Otherwise the player's own method_3143 stats are used. A null player gives null and the
        // stat helpers would then throw, so predicates call this only with the player isCompleted
        // has already checked.
        return player == null ? null : player.method_3143();
    }

    /**
     * Null for ids without a label; the static block sets one for four distance tasks.
     */
    public String bottomLabel() { return BOTTOM_LABELS.get(id); }
    /**
     * Null for ids without a badge; three ids have one.
     */
    public class_1792 topLeftBadge() { return TOP_LEFT_BADGES.get(id); }

    /**
     * Animated texture for ids in TEXTURE_CYCLE, otherwise the static texture(). Example with two
     * frames: ticks 0 to 29 give frame 0, ticks 30 to 59 frame 1, and tick 60 frame 0 again.
     */
    public class_2960 textureAt(long tick) {
        String[] names = TEXTURE_CYCLE.get(id);
        if (names == null || names.length == 0) return texture();
        // A negative tick would give a negative index here, so callers pass a non-negative count.
        int idx = (int) ((tick / 30) % names.length);
        // 每 30 tick 换一帧；该帧文件缺失时回退到静态纹理
        class_2960 rid = new class_2960("syvevel",
                "textures/task/" + names[idx] + ".png");
        return resourceExists(rid) ? rid : texture();
    }

    /** 纹理 Identifier（已校验资源存在；不存在返回 null 走原生图标） */
    public class_2960 texture() {
        String t = TEXTURES.get(id);
        if (t == null) return null;
        // indexOf(':') > 0 marks a full identifier such as a minecraft texture path. A bare name
        // becomes a .png under textures/task in the syvevel namespace; "husk" gives
        // textures/task/husk.png.
        class_2960 rid = t.indexOf(':') > 0 ? new class_2960(t)
                : new class_2960("syvevel", "textures/task/" + t + ".png");
        return resourceExists(rid) ? rid : null;
    }

    /** 在客户端资源管理器里查找资源；没有客户端或查找出错都视为不存在 */
    private static boolean resourceExists(class_2960 rid) {
        // Runs on every texture and textureAt call. Nothing is cached, so the lookup repeats each
        // time they are called.
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1478() == null) return false;
        try {
            return client.method_1478().method_14486(rid) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 贴图显示尺寸（宽×高）：多数 16×16；break_tool 为 72×68 */
    public int[] textureSize() {
        return ("syvevel:break_tool".equals(id)) ? new int[]{72, 68} : new int[]{16, 16};
    }

    /** 当前显示的图标索引：每 30 tick 切换下一个 */
    public int iconIndexAt(long tick) {
        // Advances one icon every 30 ticks. Example with 3 icons: tick 95 gives 95 / 30 = 3 and 3
        // % 3 = 0, so the first icon shows.
        if (icons.size() <= 1) return 0;
        return (int) ((tick / 30) % icons.size());
    }

    /** 吃过的不同食物种数 */
    private static int countDistinctUsed(class_3469 stats) {
        int n = 0;
        for (class_1935 food : FOODS) {
            if (used(stats, food.method_8389()) >= 1) n++;
        }
        return n;
    }

    /**
     * Ignores its player and returns whatever CustomTaskTracker.consumeDrownDeath returns.
     */
    private static boolean isDrowned(class_746 player) {
        return CustomTaskTracker.consumeDrownDeath();
    }

    /** 已击杀过的生物种数 */
    private static int countKilledSpecies(class_746 player) {
        // Counts the entries i for which killedEither succeeds, up to the shorter array. Both
        // arrays have 30 entries, so one call makes up to 30 tracker lookups and up to 30 live
        // stat reads.
        int n = 0;
        for (int i = 0; i < KILL_SPECIES.length && i < KILL_TYPES.length; i++) {
            if (killedEither(player, KILL_SPECIES[i], KILL_TYPES[i])) n++;
        }
        return n;
    }

    /** 格式占位符个数，不计 %% 和 %n */
    private static int countFormatSpecifiers(String text) {
        if (text == null) return 0;
        int n = 0;
        // Stops one short of the end because each test looks at the next character, so a lone '%'
        // at the end is not counted.
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '%') {
                char next = text.charAt(i + 1);
                if (next == '%') {
                    // Skips the second '%', so "%%%d" counts one placeholder, not two.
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
        // Runs once, at the end of the static block, and only logs; nothing it finds stops
        // loading.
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
            // Titles must be unique because EN_TITLES is keyed by title. A duplicate would make
            // both tasks share one English entry.
            if (task.title != null && !task.title.isEmpty()) {
                if (!titles.add(task.title)) {
                    SyveVelClient.LOGGER.error("[自检] 自定义任务标题重复（英文表按标题查，两条会共用一条翻译）：{}",
                            task.title);
                }
            } else {
                noTitle++;
                SyveVelClient.LOGGER.error("[自检] 自定义任务 {} 没有标题", task.id);
            }
            // An empty icon list is only reported; iconAt and toAdvancement fall back for such
            // tasks.
            if (task.icons == null || task.icons.isEmpty()) {
                noIcon++;
                SyveVelClient.LOGGER.error("[自检] 自定义任务 {}（{}）没有图标", task.id, task.title);
            }
            // A missing English title is counted and the task skipped. EN_TITLES_BY_ID then has no
            // entry for it, and displayTitle later falls back to the Chinese title with a warning.
            String en = task.title == null ? null : EN_TITLES.get(task.title);
            if (en == null) {
                noEn++;
                SyveVelClient.LOGGER.error("[自检] 自定义任务 {}（{}）缺少英文标题（英文表按标题建索引失败，请同步翻译）",
                        task.id, task.title);
                continue;
            }
            // The only write to EN_TITLES_BY_ID anywhere in the class.
            EN_TITLES_BY_ID.put(task.id, en);
        }
        // One summary line with the totals; BOARD_IDS.size() and NEW_IDS.size() supply the meta
        // and new counts.
        SyveVelClient.LOGGER.info("[自检] 自定义任务 {} 条：简单 {} / 中等 {} / 困难 {}；元任务 {} 条；待测试 {} 条；缺标题 {} / 缺图标 {} / 缺英文 {}",
                REGISTRY.size(), easy, medium, hard, BOARD_IDS.size(), NEW_IDS.size(), noTitle, noIcon, noEn);
    }

    /**
     * Chinese mode shows the registered title; any other language uses the English title from
     * selfCheck's index.
     */
    public String displayTitle() {
        if (ModI18n.isChinese()) return title;
        // A missing entry logs a warning on every call and returns the Chinese title, so the same
        // gap repeats in the log each time the title is asked for.
        String en = EN_TITLES_BY_ID.get(id);
        if (en == null) {
            SyveVelClient.LOGGER.warn("[本地化] 自定义任务 {}（{}）缺少英文标题，暂显示中文", id, title);
            return title;
        }
        return en;
    }

    /**
     * Wraps the task as a class_161 whose id is built from the task id; relocateForbiddenMetaCells
     * and isMeta map it back through that id. The first icon is used, or the class_1799.field_8037
     * constant when there is none. The title is fixed by displayTitle at the moment of the call,
     * so a language change needs a new call.
     */
    public class_161 toAdvancement() {
        net.minecraft.class_185 display = new net.minecraft.class_185(
                icons.isEmpty() ? class_1799.field_8037 : icons.get(0),
                new net.minecraft.class_2585(displayTitle()),
                new net.minecraft.class_2585(""),
                null,
                net.minecraft.class_189.field_1254,
                true,
                false,
                false);
        return new class_161(new class_2960(id), null, display,
                new net.minecraft.class_170(0, new class_2960[0],
                        new class_2960[0], null),
                Collections.emptyMap(), new String[0][0]);
    }

    /** 进度文案：中英文两版的占位符数量不一致时记错误日志；绘制时再按当前语言取文案 */
    private static final class ProgressTexts {
        /**
         * Records the pair and returns the Chinese text, so a call can sit inline as the format
         * argument of progress(). Example: both versions of the craft text have 2 placeholders, so
         * nothing is logged.
         */
        static String t(String zh, String en) {
            int zhCount = CustomTask.countFormatSpecifiers(zh);
            int enCount = CustomTask.countFormatSpecifiers(en);
            // A mismatch is only logged; the pair is still stored and used afterwards.
            if (zhCount != enCount) {
                SyveVelClient.LOGGER.error("[\u81ea\u68c0-\u8fdb\u5ea6\u6587\u6848] \u4e2d\u82f1\u5360\u4f4d\u7b26\u6570\u91cf\u4e0d\u4e00\u81f4\uff08zh={} / en={}\uff09\uff1azh={} en={}",
                        zhCount, enCount, zh, en);
            }
            // progress() stores the Chinese format. Its English twin is kept here, and progressText
            // picks between them when the text is drawn, so a later language change applies.
            EN.put(zh, en);
            return zh;
        }

        /**
         * Keyed by the Chinese format, so tasks sharing a format share one entry; the three
         * advancement tasks are an example. A later call with the same key and different English
         * text replaces the entry.
         */
        static final Map<String, String> EN = new HashMap<>();
    }

    static {
        // Registration order here is the order of REGISTRY, all() and byTier. Predicates are
        // lambdas that run only after loading, so they may use fields assigned further down, such
        // as KILL_SPECIES and KILL_TYPES.
        register("syvevel:wooden_tools", Tier.EASY,
                "\u83b7\u5f97\u5168\u5957\u6728\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, WOODEN_TOOLS), WOODEN_TOOLS);
        // Completes once any class_1831 item has a broken stat of at least 1. registerStacks is
        // used for the two damaged icons, and textureSize gives this id a 72 by 68 texture.
        registerStacks("syvevel:break_tool", Tier.EASY, "\u635f\u574f\u4efb\u610f\u4e00\u4e2a\u5de5\u5177",
                IconMode.CYCLE, 0, p -> {
            class_3469 s = live(p);
            for (class_1792 tool : allToolItems()) {
                if (broken(s, tool) >= 1) {
                    return true;
                }
            }
            return false;
        }, damaged(class_1802.field_8647), damaged(class_1802.field_8403));
        // Most obtain tasks follow this shape: netObtained on live stats against a threshold, with
        // the same item as the icon.
        register("syvevel:azure_bluet", Tier.EASY, "\u83b7\u5f97\u84dd\u82b1\u7f8e\u8033\u8349", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_17501) >= 1, class_1802.field_17501);
        register("syvevel:barrel", Tier.EASY, "\u83b7\u5f97\u6728\u6876", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_16307) >= 1, class_1802.field_16307);
        register("syvevel:smoker", Tier.EASY, "\u83b7\u5f97\u70df\u718f\u7089", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_16309) >= 1, class_1802.field_16309);
        // Kill tasks pass a tracker name and an entity type to killedEither. This pair matches the
        // husk entry of KILL_SPECIES and KILL_TYPES, so the kill also counts toward the tasks that
        // count several kinds of mob.
        register("syvevel:kill_husk", Tier.MEDIUM, "\u51fb\u6740\u5c38\u58f3", IconMode.KILL, 0,
                p -> killedEither(p, "husk", class_1299.field_6071), class_1802.field_8470);
        register("syvevel:kill_slime", Tier.MEDIUM, "\u51fb\u6740\u53f2\u83b1\u59c6", IconMode.KILL, 0,
                p -> killedEither(p, "slime", class_1299.field_6069), class_1802.field_8777);
        // hasAllEither against IRON_TOOLS; the progress entry further down counts the same array
        // against 5.
        register("syvevel:iron_tools", Tier.MEDIUM,
                "\u83b7\u5f97\u5168\u5957\u94c1\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, IRON_TOOLS), IRON_TOOLS);
        // count 5 is for display only. The predicate's own 5 decides completion, and a progress
        // entry with target 5 is added near the end of the block.
        register("syvevel:eat_five_foods", Tier.MEDIUM, "\u5403\u4e94\u79cd\u4e0d\u540c\u7684\u98df\u7269",
                IconMode.SINGLE, 5, p -> CustomTaskTracker.distinctFoodsEaten() >= 5, class_1802.field_8229);
        register("syvevel:shulker_box", Tier.MEDIUM, "\u83b7\u5f97\u4e00\u4e2a\u6f5c\u5f71\u76d2", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8545) >= 1, class_1802.field_8545);
        // Distinct bred species come from the tracker; breed_seven_species reads the same count
        // with a higher bar.
        register("syvevel:breed_three_species", Tier.MEDIUM, "\u7e41\u6b96\u4e09\u79cd\u4e0d\u540c\u7684\u52a8\u7269",
                IconMode.BREED, 3, p -> CustomTaskTracker.bredSpeciesCount() >= 3, class_1802.field_8861);
        register("syvevel:pufferfish_bucket", Tier.MEDIUM, "\u83b7\u5f97\u6cb3\u8c5a\u9c7c\u6876", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8108) >= 1, class_1802.field_8108);
        register("syvevel:armor_stand", Tier.MEDIUM, "\u83b7\u5f97\u76d4\u7532\u67b6", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8694) >= 1, class_1802.field_8694);
        register("syvevel:fermented_spider_eye", Tier.MEDIUM, "\u83b7\u5f97\u53d1\u9175\u86db\u773c", IconMode.SINGLE,
                0, p -> netObtained(live(p), class_1802.field_8711) >= 1, class_1802.field_8711);
        register("syvevel:rabbit_foot", Tier.MEDIUM, "\u83b7\u5f97\u5154\u5b50\u811a", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8073) >= 1, class_1802.field_8073);
        register("syvevel:item_frame", Tier.MEDIUM, "\u83b7\u5f97\u7269\u54c1\u5c55\u793a\u6846", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8143) >= 1, class_1802.field_8143);
        // The 32 appears three times, as count, threshold and progress target, and the three are
        // kept equal by hand.
        register("syvevel:spectral_arrow_32", Tier.MEDIUM, "\u83b7\u5f9732\u4e2a\u5149\u7075\u7bad", IconMode.SINGLE,
                32, p -> netObtained(live(p), class_1802.field_8236) >= 32, class_1802.field_8236);
        // Checked live: passes while method_6088() holds three or more entries. Its progress entry
        // shows the same size.
        register("syvevel:three_effects", Tier.MEDIUM,
                "\u540c\u65f6\u62e5\u67093\u79cd\u4e0d\u540c\u7684\u72b6\u6001\u6548\u679c", IconMode.EFFECT, 3,
                p -> p.method_6088().size() >= 3, class_1802.field_8574);
        // Method reference to isDrowned, which ignores the player it is given.
        register("syvevel:drown", Tier.MEDIUM, "\u73a9\u5bb6\u6df9\u6b7b", IconMode.DEATH, 0, CustomTask::isDrowned,
                class_1802.field_8574);
        register("syvevel:popped_chorus_fruit", Tier.MEDIUM, "\u83b7\u5f97\u7206\u88c2\u7d2b\u9882\u679c",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8882) >= 1, class_1802.field_8882);
        // Breeding of a single species is asked of the tracker by name.
        register("syvevel:breed_horse", Tier.MEDIUM, "\u7e41\u6b96\u9a6c", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("horse"), class_1802.field_8463);
        register("syvevel:breed_turtle", Tier.MEDIUM, "\u7e41\u6b96\u6d77\u9f9f", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("turtle"), class_1802.field_8158);
        register("syvevel:breed_hoglin", Tier.MEDIUM, "\u7e41\u6b96\u75a3\u732a\u517d", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("hoglin"), class_1802.field_21987);
        register("syvevel:breed_llama", Tier.MEDIUM, "\u7e41\u6b96\u7f8a\u9a7c", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("llama"), class_1802.field_17528);
        // Needs all four FISH_BUCKETS entries; the icons cycle through the same array.
        register("syvevel:four_fish_buckets", Tier.HARD, "\u83b7\u5f97\u56db\u79cd\u4e0d\u540c\u7684\u9c7c\u6876",
                IconMode.CYCLE, 0, p -> countDistinctObtained(live(p), FISH_BUCKETS) >= 4, FISH_BUCKETS);
        register("syvevel:heart_of_the_sea", Tier.HARD, "\u83b7\u5f97\u6d77\u6d0b\u4e4b\u5fc3", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8207) >= 1, class_1802.field_8207);
        register("syvevel:end_crystal", Tier.HARD, "\u83b7\u5f97\u672b\u5f71\u6c34\u6676", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8301) >= 1, class_1802.field_8301);
        // 300000 is 3 km in the centimetres named by this task's progress text further down. count
        // 3 carries the kilometre figure.
        register("syvevel:aviate_10km", Tier.HARD, "\u9798\u7fc5\u98de\u884c3KM", IconMode.SINGLE, 3,
                p -> custom(live(p), class_3468.field_15374) >= 300000, class_1802.field_8833);
        register("syvevel:gold_block_32", Tier.HARD, "\u83b7\u5f9732\u4e2a\u91d1\u5757", IconMode.SINGLE, 32,
                p -> netObtained(live(p), class_1802.field_8494) >= 32, class_1802.field_8494);
        register("syvevel:bookshelf_15", Tier.HARD, "\u83b7\u5f9715\u4e2a\u4e66\u67b6", IconMode.SINGLE, 15,
                p -> netObtained(live(p), class_1802.field_8536) >= 15, class_1802.field_8536);
        register("syvevel:breed_donkey", Tier.HARD, "\u7e41\u6b96\u9a74", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("donkey"), class_1802.field_8071);
        register("syvevel:breed_mule", Tier.HARD, "\u7e41\u6b96\u9aa1\u5b50", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("mule"), class_1802.field_8463);
        // The tracker's cat count serves both this task, with 5, and tame_cat, with 1.
        register("syvevel:tame_five_cats", Tier.HARD, "\u9a6f\u670d\u4e94\u79cd\u4e0d\u540c\u7684\u732b",
                IconMode.BREED, 5, p -> CustomTaskTracker.tamedCatCount() >= 5, class_1802.field_8429);
        // Icons are listed inline in the same order as STONE_TOOLS, which the predicate and the
        // progress entry use.
        register("syvevel:stone_tools", Tier.EASY,
                "\u83b7\u5f97\u5168\u5957\u77f3\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, STONE_TOOLS), class_1802.field_8528, class_1802.field_8062,
                class_1802.field_8776, class_1802.field_8431, class_1802.field_8387);
        register("syvevel:tame_cat", Tier.EASY, "\u9a6f\u670d\u4efb\u610f\u4e00\u53ea\u732b", IconMode.BREED, 0,
                p -> CustomTaskTracker.tamedCatCount() >= 1, class_1802.field_8429);
        // registerStacks is needed because the icon has the potion set. countWaterBottles looks
        // only at what is held now, so the check turns false again once the bottles are gone.
        registerStacks("syvevel:water_bottle", Tier.EASY, "\u83b7\u5f97\u6c34\u74f6", IconMode.SINGLE, 0,
                p -> countWaterBottles(p) >= 1, potion(class_1802.field_8574, class_1847.field_8991));
        register("syvevel:eat_sweet_berries", Tier.MEDIUM, "\u5403\u751c\u6d46\u679c", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("sweet_berries"), class_1802.field_16998);
        register("syvevel:eat_cookie", Tier.MEDIUM, "\u5403\u66f2\u5947", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("cookie"), class_1802.field_8423);
        register("syvevel:eat_poisonous_potato", Tier.MEDIUM, "\u5403\u6bd2\u9a6c\u94c3\u85af", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("poisonous_potato"), class_1802.field_8635);
        register("syvevel:eat_golden_apple", Tier.MEDIUM, "\u5403\u91d1\u82f9\u679c", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("golden_apple"), class_1802.field_8463);
        register("syvevel:eat_rabbit_stew", Tier.MEDIUM, "\u5403\u5154\u8089\u7172", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("rabbit_stew"), class_1802.field_8308);
        register("syvevel:breed_strider", Tier.MEDIUM, "\u7e41\u6b96\u70bd\u8db3\u517d", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("strider"), class_1802.field_21988);
        // The tracker call decides alone; the player argument is not read.
        register("syvevel:milk_cure", Tier.MEDIUM,
                "\u7528\u725b\u5976\u6e05\u9664\u8eab\u4e0a\u7684\u72b6\u6001\u6548\u679c", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.consumeMilkCure(), class_1802.field_8103);
        register("syvevel:kill_zombified_piglin", Tier.MEDIUM, "\u51fb\u6740\u50f5\u5c38\u732a\u7075", IconMode.KILL,
                0, p -> killedEither(p, "zombified_piglin", class_1299.field_6050), class_1802.field_8695);
        // Icons are listed inline in HORSE_ARMORS order; the predicate and the progress entry use
        // the array.
        register("syvevel:three_horse_armor", Tier.MEDIUM,
                "\u83b7\u5f97\u4efb\u610f3\u79cd\u4e0d\u540c\u9a6c\u94e0\uff08\u76ae\u9769/\u94c1/\u91d1/\u94bb\u77f3\uff09",
                IconMode.CYCLE, 3, p -> countDistinctObtained(live(p), HORSE_ARMORS) >= 3, class_1802.field_18138,
                class_1802.field_8578, class_1802.field_8560, class_1802.field_8807);
        register("syvevel:golden_armor", Tier.MEDIUM, "\u83b7\u5f97\u5168\u5957\u91d1\u88c5\u5907", IconMode.CYCLE, 0,
                p -> hasAllEither(p, GOLDEN_ARMOR), class_1802.field_8862, class_1802.field_8678, class_1802.field_8416,
                class_1802.field_8753);
        register("syvevel:ender_chest", Tier.MEDIUM, "\u83b7\u5f97\u4e00\u4e2a\u672b\u5f71\u7bb1", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8466) >= 1, class_1802.field_8466);
        // Passes while method_6059 is true for class_1294.field_5910. The icon is built with
        // potion and therefore goes through registerStacks.
        registerStacks("syvevel:strength_potion", Tier.MEDIUM, "\u83b7\u5f97\u529b\u91cf\u6548\u679c",
                IconMode.SINGLE, 0, p -> p.method_6059(class_1294.field_5910),
                potion(class_1802.field_8436, class_1847.field_8978));
        // Compares field_7520 directly; the progress entry reads the same field.
        register("syvevel:level_10", Tier.MEDIUM, "\u7ecf\u9a8c\u8fbe\u523010\u7ea7", IconMode.SINGLE, 10,
                p -> p.field_7520 >= 10, class_1802.field_8287);
        // registerNew also puts the id in NEW_IDS, so it appears in newOnes after the latest
        // group.
        registerNew("syvevel:breed_cow", Tier.EASY, "\u7e41\u6b96\u725b", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("cow"), class_1802.field_8861);
        registerNew("syvevel:breed_chicken", Tier.EASY, "\u7e41\u6b96\u9e21", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("chicken"), class_1802.field_8317);
        registerNew("syvevel:breed_sheep", Tier.EASY, "\u7e41\u6b96\u7f8a", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("sheep"), class_1802.field_8861);
        registerNew("syvevel:breed_pig", Tier.EASY, "\u7e41\u6b96\u732a", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("pig"), class_1802.field_8179);
        registerNew("syvevel:beetroot_seeds", Tier.EASY, "\u83b7\u5f97\u751c\u83dc\u79cd\u5b50", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8309) >= 1, class_1802.field_8309);
        registerNew("syvevel:melon_seeds", Tier.EASY, "\u83b7\u5f97\u897f\u74dc\u79cd\u5b50", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8188) >= 1, class_1802.field_8188);
        // Uses countDistinctObtained with 4 instead of hasAllEither. The four items are listed
        // inline three times, in the predicate, the icons and the progress entry, and must stay
        // equal.
        registerNew("syvevel:leather_armor", Tier.MEDIUM,
                "\u83b7\u5f97\u5168\u5957\u76ae\u9769\u5957\u88c5\uff08\u5934\u76d4/\u80f8\u7532/\u62a4\u817f/\u9774\u5b50\uff09",
                IconMode.CYCLE, 0,
                p -> countDistinctObtained(live(p), class_1802.field_8267, class_1802.field_8577, class_1802.field_8570,
                class_1802.field_8370) >= 4, class_1802.field_8267, class_1802.field_8577, class_1802.field_8570,
                class_1802.field_8370);
        // Effect tasks like this one pass only while the effect is active at the moment of the
        // check.
        registerNew("syvevel:poison", Tier.MEDIUM, "\u83b7\u5f97\u4e2d\u6bd2\u6548\u679c", IconMode.EFFECT, 0,
                p -> p.method_6059(class_1294.field_5899), class_1802.field_8635);
        registerNew("syvevel:night_vision", Tier.MEDIUM, "\u83b7\u5f97\u591c\u89c6\u836f\u6c34", IconMode.EFFECT, 0,
                p -> p.method_6059(class_1294.field_5925), class_1802.field_8071);
        // All four must be obtained; the same four items appear again inline in the progress
        // entry.
        registerNew("syvevel:four_mushrooms", Tier.MEDIUM,
                "\u540c\u65f6\u83b7\u5f97\u56db\u79cd\u4e0d\u540c\u7684\u8611\u83c7", IconMode.CYCLE, 0,
                p -> countDistinctObtained(live(p), class_1802.field_17516, class_1802.field_17517,
                class_1802.field_21987, class_1802.field_21988) >= 4, class_1802.field_17516, class_1802.field_17517,
                class_1802.field_21987, class_1802.field_21988);
        // All three must be obtained; they are listed inline in the predicate, the icons and the
        // progress entry.
        registerNew("syvevel:three_furnaces", Tier.MEDIUM,
                "\u540c\u65f6\u83b7\u5f97\u4e09\u79cd\u7194\u7089\uff08\u7194\u7089/\u9ad8\u7089/\u70df\u718f\u7089\uff09",
                IconMode.CYCLE, 0,
                p -> countDistinctObtained(live(p), class_1802.field_8732, class_1802.field_16306,
                class_1802.field_16309) >= 3, class_1802.field_8732, class_1802.field_16306, class_1802.field_16309);
        // Threshold 3, count 3 and progress target 3 are kept equal by hand.
        registerNew("syvevel:carved_pumpkin_3", Tier.MEDIUM,
                "\u83b7\u5f97\u4e09\u4e2a\u96d5\u523b\u7684\u5357\u74dc\u5934", IconMode.SINGLE, 3,
                p -> netObtained(live(p), class_1802.field_17519) >= 3, class_1802.field_17519);
        registerNew("syvevel:kill_silverfish", Tier.MEDIUM, "\u51fb\u6740\u8839\u866b", IconMode.KILL, 0,
                p -> killedEither(p, "silverfish", class_1299.field_6125), class_1802.field_20395);
        registerNew("syvevel:kill_witch", Tier.MEDIUM, "\u51fb\u6740\u5973\u5deb", IconMode.KILL, 0,
                p -> killedEither(p, "witch", class_1299.field_6145), class_1802.field_8469);
        registerNew("syvevel:kill_enderman", Tier.MEDIUM, "\u51fb\u6740\u672b\u5f71\u4eba", IconMode.KILL, 0,
                p -> killedEither(p, "enderman", class_1299.field_6091), class_1802.field_8634);
        registerNew("syvevel:redstone_repeater", Tier.MEDIUM, "\u83b7\u5f97\u7ea2\u77f3\u4e2d\u7ee7\u5668",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8619) >= 1, class_1802.field_8619);
        registerNew("syvevel:breed_rabbit", Tier.MEDIUM, "\u7e41\u6b96\u5154\u5b50", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("rabbit"), class_1802.field_8179);
        registerNew("syvevel:breed_wolf", Tier.MEDIUM, "\u7e41\u6b96\u72fc", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("wolf"), class_1802.field_8606);
        registerNew("syvevel:dried_kelp_block", Tier.MEDIUM, "\u83b7\u5f97\u5e72\u6d77\u5e26\u5757", IconMode.SINGLE,
                0, p -> netObtained(live(p), class_1802.field_17533) >= 1, class_1802.field_17533);
        // 64 here matches the count and the progress target.
        registerNew("syvevel:glass_64", Tier.MEDIUM, "\u83b7\u5f9764\u4e2a\u73bb\u7483", IconMode.SINGLE, 64,
                p -> netObtained(live(p), class_1802.field_8280) >= 64, class_1802.field_8280);
        registerNew("syvevel:clock", Tier.MEDIUM, "\u83b7\u5f97\u65f6\u949f", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8557) >= 1, class_1802.field_8557);
        registerNew("syvevel:piston", Tier.MEDIUM, "\u83b7\u5f97\u6d3b\u585e", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8249) >= 1, class_1802.field_8249);
        registerNew("syvevel:detector_rail", Tier.MEDIUM, "\u83b7\u5f97\u63a2\u6d4b\u94c1\u8f68", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8211) >= 1, class_1802.field_8211);
        // Same field as level_10, with a higher bar.
        registerNew("syvevel:level_60", Tier.HARD, "\u7ecf\u9a8c\u8fbe\u523060\u7ea7", IconMode.SINGLE, 60,
                p -> p.field_7520 >= 60, class_1802.field_8287);
        registerNew("syvevel:nautilus_shell", Tier.HARD, "\u83b7\u5f97\u9e66\u9e49\u87ba\u58f3", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8864) >= 1, class_1802.field_8864);
        // Items are listed inline here and again in the progress entry; the lists must match for
        // the shown count to reach 5.
        registerNew("syvevel:diamond_tools", Tier.HARD,
                "\u83b7\u5f97\u5168\u5957\u94bb\u77f3\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                IconMode.CYCLE, 0,
                p -> countDistinctObtained(live(p), class_1802.field_8802, class_1802.field_8556, class_1802.field_8250,
                class_1802.field_8527, class_1802.field_8377) >= 5, class_1802.field_8802, class_1802.field_8556,
                class_1802.field_8250, class_1802.field_8527, class_1802.field_8377);
        // First registerLatest batch. The next LATEST_IDS.clear removes these six from the latest
        // group, while they stay in NEW_IDS.
        registerLatest("syvevel:boat_1km", Tier.MEDIUM, "\u5750\u8239\u79fb\u52a81KM", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15415) >= 100000, class_1802.field_8533);
        // Passes while the ridden entity from method_5854 is a class_1695, or once the custom stat
        // is at least 1, so an earlier ride also counts.
        registerLatest("syvevel:ride_minecart", Tier.MEDIUM, "\u5750\u5728\u77ff\u8f66\u4e0a", IconMode.SINGLE, 0,
                p -> p.method_5854() instanceof class_1695 || custom(live(p), class_3468.field_15409) >= 1,
                class_1802.field_8045);
        // Adds three custom stats, calling live once for each, so any one of the three reaching 1
        // passes.
        registerLatest("syvevel:cauldron_wash", Tier.MEDIUM,
                "\u7528\u70bc\u836f\u9505\u6d17\u6da4\u4e00\u4ef6\u7269\u54c1", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15382) + custom(live(p), class_3468.field_15390)
                + custom(live(p), class_3468.field_15398) >= 1, class_1802.field_8638);
        registerLatest("syvevel:note_block_tune", Tier.MEDIUM, "\u4f7f\u7528\u97f3\u7b26\u76d2\u8c03\u97f3",
                IconMode.SINGLE, 0, p -> custom(live(p), class_3468.field_15393) >= 1, class_1802.field_8643);
        // Counts through countKilledSpecies, using the KILL_SPECIES and KILL_TYPES pairs.
        registerLatest("syvevel:kill_seven_mobs", Tier.MEDIUM,
                "\u51fb\u6740\u4e03\u79cd\u4e0d\u540c\u7684\u602a\u7269", IconMode.KILL, 7,
                p -> countKilledSpecies(p) >= 7, class_1802.field_8802);
        registerLatest("syvevel:breed_seven_species", Tier.HARD, "\u7e41\u6b967\u79cd\u4e0d\u540c\u7684\u52a8\u7269",
                IconMode.BREED, 7, p -> CustomTaskTracker.bredSpeciesCount() >= 7, class_1802.field_8861);
        // Closes the first batch.
        LATEST_IDS.clear();
        // Death tasks ask the tracker; the player argument is not read.
        registerLatest("syvevel:cactus_death", Tier.EASY, "\u88ab\u4ed9\u4eba\u638c\u6233\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeCactusDeath(), class_1802.field_17520);
        registerLatest("syvevel:trident_death", Tier.HARD, "\u88ab\u6eba\u5c38\u7528\u4e09\u53c9\u621f\u523a\u7a7f",
                IconMode.DEATH, 0, p -> CustomTaskTracker.consumeTridentDeath(), class_1802.field_8547);
        // The three advancement tasks share one tracker count, with bars of 10, 20 and 30.
        registerLatest("syvevel:advancement_10", Tier.EASY, "\u83b7\u5f9710\u4e2a\u539f\u7248\u6210\u5c31",
                IconMode.SINGLE, 10, p -> CustomTaskTracker.advancementCount() >= 10, class_1802.field_8361);
        registerLatest("syvevel:advancement_20", Tier.MEDIUM, "\u83b7\u5f9720\u4e2a\u539f\u7248\u6210\u5c31",
                IconMode.SINGLE, 20, p -> CustomTaskTracker.advancementCount() >= 20, class_1802.field_8361);
        registerLatest("syvevel:advancement_30", Tier.HARD, "\u83b7\u5f9730\u4e2a\u539f\u7248\u6210\u5c31",
                IconMode.SINGLE, 30, p -> CustomTaskTracker.advancementCount() >= 30, class_1802.field_8361);
        // Closes the second batch; the five ids above leave the latest group.
        LATEST_IDS.clear();
        registerLatest("syvevel:craft_40_kinds", Tier.MEDIUM, "\u5408\u621040\u79cd\u4e0d\u540c\u7684\u7269\u54c1",
                IconMode.SINGLE, 40, p -> countCraftedKinds(live(p)) >= 40, class_1802.field_8465);
        registerLatest("syvevel:leash_four_animals", Tier.MEDIUM,
                "\u7528\u62f4\u7ef3\u540c\u65f6\u62f4\u4f4f4\u53ea\u52a8\u7269", IconMode.BREED, 4,
                p -> countLeashedBy(p) >= 4, class_1802.field_8719);
        // Progress suppliers reuse the predicate's measure, so the shown count reaches the target
        // when the predicate turns true. Here the crafted kinds are capped at 64 and compared
        // against 40.
        progress("syvevel:craft_40_kinds",
                ProgressTexts.t("\u5df2\u5408\u6210 %d/%d \u79cd\u7269\u54c1", "Crafted %d/%d item types"), 40,
                p -> countCraftedKinds(live(p)));
        progress("syvevel:kill_seven_mobs",
                ProgressTexts.t("\u5df2\u51fb\u6740 %d/%d \u79cd\u602a\u7269", "Killed %d/%d mob types"), 7,
                CustomTask::countKilledSpecies);
        progress("syvevel:breed_seven_species",
                ProgressTexts.t("\u5df2\u7e41\u6b96 %d/%d \u79cd\u52a8\u7269", "Bred %d/%d animal types"), 7,
                p -> CustomTaskTracker.bredSpeciesCount());
        progress("syvevel:advancement_10",
                ProgressTexts.t("\u5df2\u5b8c\u6210 %d/%d \u4e2a\u539f\u7248\u6210\u5c31", "%d/%d vanilla advancements"), 10,
                p -> CustomTaskTracker.advancementCount());
        progress("syvevel:advancement_20",
                ProgressTexts.t("\u5df2\u5b8c\u6210 %d/%d \u4e2a\u539f\u7248\u6210\u5c31", "%d/%d vanilla advancements"), 20,
                p -> CustomTaskTracker.advancementCount());
        progress("syvevel:advancement_30",
                ProgressTexts.t("\u5df2\u5b8c\u6210 %d/%d \u4e2a\u539f\u7248\u6210\u5c31", "%d/%d vanilla advancements"), 30,
                p -> CustomTaskTracker.advancementCount());
        progress("syvevel:three_effects",
                ProgressTexts.t("\u5df2\u62e5\u6709 %d/%d \u79cd\u72b6\u6001\u6548\u679c", "%d/%d status effects"), 3,
                p -> p.method_6088().size());
        // Registered before the task itself. progress() does not check REGISTRY, so the entry
        // waits there until the task exists.
        progress("syvevel:four_campfire_foods",
                ProgressTexts.t("\u5df2\u653e\u7f6e %d/%d \u79cd\u98df\u7269", "%d/%d foods placed"), 4,
                CustomTask::countCampfireFoods);
        // Third clear: it empties the group, which held craft_40_kinds and leash_four_animals,
        // before the last two registerLatest calls.
        LATEST_IDS.clear();
        registerLatest("syvevel:four_campfire_foods", Tier.MEDIUM,
                "\u8425\u706b\u4e0a\u653e\u7f6e\u56db\u79cd\u4e0d\u540c\u7684\u98df\u7269", IconMode.SINGLE, 4,
                p -> countCampfireFoods(p) >= 4, class_1802.field_17346);
        // Passes the player to the tracker, unlike the death tasks.
        registerLatest("syvevel:crossbow_firework", Tier.HARD, "\u7528\u5f29\u5c04\u51fa\u70df\u82b1",
                IconMode.SINGLE, 0, p -> CustomTaskTracker.crossbowFirework(p), class_1802.field_8399);
        // Clearing and re-adding leaves crossbow_firework as the only latest id so far, so
        // four_campfire_foods falls back to the NEW_IDS part of newOnes. meta_center joins the
        // group later through registerBoardNew.
        LATEST_IDS.clear();
        LATEST_IDS.add("syvevel:crossbow_firework");
        // 卡板类任务：按卡板上已完成格子的分布判定
        registerBoard("syvevel:meta_full_line", Tier.HARD,
                "\u5b8c\u6210\u5361\u677f\u4e0a\u4efb\u610f\u4e00\u6574\u884c\u6216\u4e00\u6574\u5217\u4e0a\u7684\u4efb\u52a1",
                CustomTask::boardFullLine, class_1802.field_8895);
        // Board tasks enter BOARD_IDS through registerBoard, but not NEW_IDS.
        registerBoard("syvevel:meta_diagonal", Tier.HARD,
                "\u5b8c\u6210\u5361\u677f\u4e0a\u4efb\u610f\u4e00\u6761\u5bf9\u89d2\u7ebf\u4e0a\u7684\u4efb\u52a1",
                CustomTask::boardDiagonal, class_1802.field_8204);
        // Registered as MEDIUM, unlike the two HARD board tasks above.
        registerBoard("syvevel:meta_corners", Tier.MEDIUM,
                "\u5b8c\u6210\u5361\u677f\u4e0a\u56db\u4e2a\u89d2\u70b9\u5904\u7684\u4efb\u52a1",
                CustomTask::boardCorners, class_1802.field_8407);
        // These three texts go straight to progress without ProgressTexts, so they get no placeholder check
        // and no second language. The supplier always yields 0. The targets are 4 for the corners
        // and 5 cells for a diagonal or a full row or column.
        progress("syvevel:meta_corners", "\u56db\u89d2\u5f52\u4f4d %d/%d", 4, p -> 0);
        progress("syvevel:meta_diagonal", "\u5bf9\u89d2\u7ebf %d/%d", 5, p -> 0);
        progress("syvevel:meta_full_line", "\u6574\u884c/\u6574\u5217 %d/%d", 5, p -> 0);
        // Threshold 20000 on a custom stat. BOTTOM_LABELS gives this id "200M" and TOP_LEFT_BADGES
        // gives it a badge.
        register("syvevel:swim_200m", Tier.MEDIUM, "\u6e38\u6cf3 200 \u7c73", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15423) >= 20000, class_1802.field_8705);
        // 500 is the count, the threshold and the progress target.
        register("syvevel:shield_block_200", Tier.MEDIUM, "\u7528\u76fe\u724c\u6321\u4e0b 500 \u70b9\u4f24\u5bb3",
                IconMode.SINGLE, 500, p -> custom(live(p), class_3468.field_15380) >= 500, class_1802.field_8255);
        register("syvevel:bell_ring", Tier.EASY, "\u6572\u54cd\u4e00\u53e3\u949f", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_19255) >= 1, class_1802.field_16315);
        register("syvevel:trap_chest", Tier.EASY, "\u89e6\u53d1\u4e00\u6b21\u9677\u9631\u7bb1", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15402) >= 1, class_1802.field_8247);
        register("syvevel:trade_10", Tier.MEDIUM, "\u4e0e\u6751\u6c11\u4ea4\u6613 10 \u6b21", IconMode.SINGLE, 10,
                p -> custom(live(p), class_3468.field_15378) >= 10, class_1802.field_8687);
        // Any 5 of the 16 DYES; only three are shown as icons.
        register("syvevel:five_dyes", Tier.MEDIUM, "\u83b7\u5f97\u4efb\u610f 5 \u79cd\u67d3\u6599", IconMode.CYCLE, 5,
                p -> countDistinctObtained(live(p), DYES) >= 5, class_1802.field_8264, class_1802.field_8345,
                class_1802.field_8408);
        // Any one of DISCS; count 1 is shown.
        register("syvevel:any_disc", Tier.MEDIUM, "\u6536\u96c6\u4efb\u610f\u4e00\u5f20\u97f3\u4e50\u5531\u7247",
                IconMode.CYCLE, 1, p -> countDistinctObtained(live(p), DISCS) >= 1, class_1802.field_8075,
                class_1802.field_8144, class_1802.field_8425);
        register("syvevel:starve_death", Tier.HARD, "\u997f\u6b7b\u4e00\u6b21", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeStarveDeath(), class_1802.field_8511);
        // Both items are required, each through its own netObtained call. The progress entry
        // counts the same pair against 2.
        register("syvevel:coal_and_charcoal", Tier.EASY, "\u540c\u65f6\u83b7\u5f97\u7164\u70ad\u548c\u6728\u70ad",
                IconMode.CYCLE, 0,
                p -> netObtained(live(p), class_1802.field_8713) >= 1
                && netObtained(live(p), class_1802.field_8665) >= 1, class_1802.field_8713, class_1802.field_8665);
        register("syvevel:pot_plant", Tier.EASY, "\u5728\u82b1\u76c6\u91cc\u79cd\u4e00\u682a\u690d\u7269",
                IconMode.SINGLE, 0, p -> custom(live(p), class_3468.field_15412) >= 1, class_1802.field_8074);
        register("syvevel:fill_cauldron", Tier.EASY, "\u5f80\u70bc\u836f\u9505\u91cc\u88c5\u4e00\u6b21\u6c34",
                IconMode.SINGLE, 0, p -> custom(live(p), class_3468.field_15430) >= 1, class_1802.field_8638);
        // Six candidates, three of them shown; the progress entry lists the same six.
        register("syvevel:three_leaves", Tier.EASY, "\u83b7\u5f97\u4e09\u79cd\u4e0d\u540c\u7684\u6811\u53f6",
                IconMode.CYCLE, 3,
                p -> countDistinctObtained(live(p), class_1802.field_17503, class_1802.field_17505,
                class_1802.field_17504, class_1802.field_17506, class_1802.field_17507, class_1802.field_17508) >= 3,
                class_1802.field_17503, class_1802.field_17505, class_1802.field_17504);
        register("syvevel:kill_iron_golem", Tier.EASY, "\u51fb\u6740\u94c1\u5080\u5121", IconMode.KILL, 0,
                p -> killedEither(p, "iron_golem", class_1299.field_6147), class_1802.field_8773);
        register("syvevel:two_weighted_plates", Tier.EASY,
                "\u83b7\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u6d4b\u91cd\u538b\u529b\u677f", IconMode.CYCLE, 2,
                p -> countDistinctObtained(live(p), class_1802.field_8721, class_1802.field_8592) >= 2,
                class_1802.field_8721, class_1802.field_8592);
        register("syvevel:firework_20", Tier.EASY, "\u83b7\u5f9720\u4e2a\u70df\u82b1\u706b\u7bad", IconMode.SINGLE,
                20, p -> netObtained(live(p), class_1802.field_8639) >= 20, class_1802.field_8639);
        // Death causes are asked of the tracker by string key.
        register("syvevel:death_in_wall", Tier.EASY, "\u88ab\u6c99\u783e\u95f7\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("in_wall"), class_1802.field_8110);
        // Two icons, so iconIndexAt cycles between them even though the mode is DEATH.
        register("syvevel:death_intentional", Tier.EASY,
                "\u88ab\u523b\u610f\u7684\u6e38\u620f\u8bbe\u8ba1\u70b8\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("intentional"), class_1802.field_23141, class_1802.field_8789);
        // Any one of six items; only three are icons.
        register("syvevel:any_sapling", Tier.EASY, "\u83b7\u5f97\u4efb\u610f\u4e00\u79cd\u6811\u82d7", IconMode.CYCLE,
                1,
                p -> countDistinctObtained(live(p), class_1802.field_17535, class_1802.field_17537,
                class_1802.field_17536, class_1802.field_17538, class_1802.field_17539, class_1802.field_17540) >= 1,
                class_1802.field_17535, class_1802.field_17537, class_1802.field_17536);
        register("syvevel:bone_block", Tier.EASY, "\u83b7\u5f97\u9aa8\u5757", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8242) >= 1, class_1802.field_8242);
        register("syvevel:hay_20", Tier.EASY, "\u83b7\u5f9720\u4e2a\u5e72\u8349\u5757", IconMode.SINGLE, 20,
                p -> netObtained(live(p), class_1802.field_17528) >= 20, class_1802.field_17528);
        // Passes when any of six items has a used stat of at least 1. Each test calls live again,
        // up to six times per check.
        register("syvevel:place_sign", Tier.EASY, "\u653e\u7f6e\u544a\u793a\u724c", IconMode.SINGLE, 0,
                p -> used(live(p), class_1802.field_8788) >= 1 || used(live(p), class_1802.field_8111) >= 1
                || used(live(p), class_1802.field_8422) >= 1 || used(live(p), class_1802.field_8867) >= 1
                || used(live(p), class_1802.field_8203) >= 1 || used(live(p), class_1802.field_8496) >= 1,
                class_1802.field_8788);
        register("syvevel:death_lava", Tier.EASY, "\u88ab\u5ca9\u6d46\u70eb\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("lava"), class_1802.field_8187);
        register("syvevel:snow_golem", Tier.MEDIUM, "\u53ec\u5524\u96ea\u5080\u5121", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.snowGolemSeen(), class_1802.field_17519);
        register("syvevel:dolphins_grace", Tier.MEDIUM, "\u83b7\u5f97\u6d77\u8c5a\u7684\u6069\u8d50\u6548\u679c",
                IconMode.EFFECT, 0, p -> p.method_6059(class_1294.field_5900), class_1802.field_8429);
        register("syvevel:writable_book", Tier.MEDIUM, "\u83b7\u5f97\u4e66\u4e0e\u7b14", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8674) >= 1, class_1802.field_8674);
        register("syvevel:two_stems", Tier.MEDIUM,
                "\u83b7\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u4e0b\u754c\u83cc\u67c4", IconMode.CYCLE, 2,
                p -> countDistinctObtained(live(p), class_1802.field_21981, class_1802.field_21982) >= 2,
                class_1802.field_21981, class_1802.field_21982);
        register("syvevel:inspect_dispenser", Tier.MEDIUM, "\u67e5\u770b\u4e00\u6b21\u53d1\u5c04\u5668",
                IconMode.SINGLE, 0, p -> custom(live(p), class_3468.field_15371) >= 1, class_1802.field_8357);
        register("syvevel:inspect_hopper", Tier.MEDIUM, "\u67e5\u770b\u4e00\u6b21\u6f0f\u6597", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15366) >= 1, class_1802.field_8239);
        // 20000 on a custom stat; BOTTOM_LABELS adds "200M" for this id.
        register("syvevel:horse_200m", Tier.MEDIUM, "\u9a91\u9a6c\u79fb\u52a8200\u7c73", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15396) >= 20000, class_1802.field_8175);
        register("syvevel:daylight_detector", Tier.MEDIUM, "\u83b7\u5f97\u9633\u5149\u63a2\u6d4b\u5668",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8566) >= 1, class_1802.field_8566);
        register("syvevel:eat_chorus_fruit", Tier.MEDIUM, "\u5403\u7d2b\u9882\u679c", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("chorus_fruit"), class_1802.field_8233);
        register("syvevel:redstone_lamp", Tier.MEDIUM, "\u83b7\u5f97\u7ea2\u77f3\u706f", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8230) >= 1, class_1802.field_8230);
        register("syvevel:beetroot_soup", Tier.MEDIUM, "\u559d\u751c\u83dc\u6c64", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("beetroot_soup"), class_1802.field_8515);
        register("syvevel:gilded_blackstone", Tier.MEDIUM, "\u83b7\u5f97\u9576\u91d1\u9ed1\u77f3", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_23847) >= 1, class_1802.field_23847);
        register("syvevel:redstone_comparator", Tier.MEDIUM, "\u83b7\u5f97\u7ea2\u77f3\u6bd4\u8f83\u5668",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8857) >= 1, class_1802.field_8857);
        register("syvevel:nether_wart_4", Tier.MEDIUM, "\u83b7\u5f974\u4e2a\u4e0b\u754c\u75a3", IconMode.SINGLE, 4,
                p -> netObtained(live(p), class_1802.field_8790) >= 4, class_1802.field_8790);
        register("syvevel:fire_charge_and_flint", Tier.MEDIUM,
                "\u540c\u65f6\u83b7\u5f97\u70c8\u7130\u5f39\u548c\u6253\u706b\u77f3", IconMode.CYCLE, 0,
                p -> netObtained(live(p), class_1802.field_8814) >= 1
                && netObtained(live(p), class_1802.field_8884) >= 1, class_1802.field_8814, class_1802.field_8884);
        register("syvevel:glistering_melon", Tier.MEDIUM, "\u83b7\u5f97\u95ea\u70c1\u7684\u897f\u74dc\u7247",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8597) >= 1, class_1802.field_8597);
        register("syvevel:glowing_effect", Tier.MEDIUM, "\u83b7\u5f97\u5149\u7075\u6548\u679c", IconMode.EFFECT, 0,
                p -> p.method_6059(class_1294.field_5912), class_1802.field_8236);
        register("syvevel:granite_diorite_andesite", Tier.MEDIUM,
                "\u540c\u65f6\u83b7\u5f97\u82b1\u5c97\u5ca9\u3001\u95ea\u957f\u5ca9\u548c\u5b89\u5c71\u5ca9",
                IconMode.CYCLE, 3,
                p -> countDistinctObtained(live(p), class_1802.field_20394, class_1802.field_20401,
                class_1802.field_20407) >= 3, class_1802.field_20394, class_1802.field_20401, class_1802.field_20407);
        register("syvevel:death_piglin", Tier.MEDIUM, "\u88ab\u732a\u7075\u6740\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("piglin"), class_1802.field_8695);
        register("syvevel:three_torches", Tier.MEDIUM, "\u83b7\u5f97\u4e09\u79cd\u4e0d\u540c\u7684\u706b\u628a",
                IconMode.CYCLE, 3,
                p -> countDistinctObtained(live(p), class_1802.field_8810, class_1802.field_8530,
                class_1802.field_22001) >= 3, class_1802.field_8810, class_1802.field_8530, class_1802.field_22001);
        register("syvevel:two_campfires", Tier.MEDIUM, "\u83b7\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u8425\u706b",
                IconMode.CYCLE, 2,
                p -> countDistinctObtained(live(p), class_1802.field_17346, class_1802.field_23842) >= 2,
                class_1802.field_17346, class_1802.field_23842);
        register("syvevel:death_magma_block", Tier.MEDIUM, "\u88ab\u5ca9\u6d46\u5757\u70e7\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("magma_block"), class_1802.field_8354);
        register("syvevel:use_empty_map", Tier.MEDIUM, "\u4f7f\u7528\u4e00\u6b21\u7a7a\u5730\u56fe", IconMode.SINGLE,
                0, p -> used(live(p), class_1802.field_8895) >= 1, class_1802.field_8895);
        register("syvevel:death_wolf", Tier.HARD, "\u88ab\u72fc\u54ac\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("wolf"), class_1802.field_8606);
        register("syvevel:death_sweet_berry", Tier.HARD, "\u88ab\u751c\u6d46\u679c\u4e1b\u523a\u6b7b", IconMode.DEATH,
                0, p -> CustomTaskTracker.consumeDeathCause("sweet_berry"), class_1802.field_16998);
        // Any 3 of CHISELED_BLOCKS, with all six shown as icons.
        register("syvevel:three_chiseled", Tier.HARD,
                "\u83b7\u5f97\u4e09\u79cd\u4e0d\u540c\u7684\u933e\u5236\u65b9\u5757", IconMode.CYCLE, 3,
                p -> countDistinctObtained(live(p), CHISELED_BLOCKS) >= 3, CHISELED_BLOCKS);
        register("syvevel:eat_cake_slice", Tier.HARD, "\u5403\u6389\u4e00\u7247\u86cb\u7cd5", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15369) >= 1, class_1802.field_17534);
        // 10000 on a custom stat; BOTTOM_LABELS adds "100M" for this id.
        register("syvevel:pig_100m", Tier.HARD, "\u9a91\u732a\u79fb\u52a8100\u7c73", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_15387) >= 10000, class_1802.field_8184);
        // All three are needed; they are listed inline in the predicate, the icons and the
        // progress entry.
        register("syvevel:observer_dispenser_dropper", Tier.HARD,
                "\u540c\u65f6\u83b7\u5f97\u4fa6\u6d4b\u5668\u3001\u53d1\u5c04\u5668\u548c\u6295\u63b7\u5668",
                IconMode.CYCLE, 3,
                p -> countDistinctObtained(live(p), class_1802.field_8537, class_1802.field_8357, class_1802.field_8878)
                >= 3, class_1802.field_8537, class_1802.field_8357, class_1802.field_8878);
        register("syvevel:cobweb", Tier.HARD, "\u83b7\u5f97\u8718\u86db\u7f51", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8786) >= 1, class_1802.field_8786);
        register("syvevel:sponge", Tier.HARD, "\u83b7\u5f97\u6d77\u7ef5", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8535) >= 1, class_1802.field_8535);
        register("syvevel:kill_zoglin", Tier.HARD, "\u6740\u6b7b\u50f5\u5c38\u75a3\u732a\u517d", IconMode.KILL, 0,
                p -> killedEither(p, "zoglin", class_1299.field_23696), class_1802.field_8511);
        register("syvevel:dragon_head", Tier.HARD, "\u83b7\u5f97\u9f99\u9996", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8712) >= 1, class_1802.field_8712);
        register("syvevel:any_prismarine", Tier.HARD, "\u83b7\u5f97\u4efb\u610f\u4e00\u79cd\u6d77\u6676\u65b9\u5757",
                IconMode.CYCLE, 1,
                p -> countDistinctObtained(live(p), class_1802.field_20404, class_1802.field_20405,
                class_1802.field_20406) >= 1, class_1802.field_20404, class_1802.field_20405, class_1802.field_20406);
        // 待验证任务登记：只收已注册的 id，未注册的记警告
        for (String id : new String[]{"syvevel:death_lava", "syvevel:aviate_10km", "syvevel:meta_full_line",
                "syvevel:meta_diagonal"}) {
            // Runs after meta_full_line and meta_diagonal are registered. Moved above their
            // registerBoard calls, it would drop them with a warning. Tasks registered below it
            // cannot be listed here.
            if (REGISTRY.containsKey(id)) {
                VERIFY_IDS.add(id);
            } else {
                SyveVelClient.LOGGER.warn("[\u9a8c\u8bc1\u6279\u6b21] id \u672a\u6ce8\u518c\uff08\u5199\u9519\u4e86\uff1f\uff09\uff1a{}",
                        id);
            }
        }
        // Logs how many were kept; with all four ids registered that is 4.
        SyveVelClient.LOGGER.info("[\u9a8c\u8bc1\u6279\u6b21] \u5df2\u767b\u8bb0 {} \u6761\u5f85\u9a8c\u8bc1\u4efb\u52a1\uff08\u968f\u673a\u6a21\u5f0f\u4e0b\u4f18\u5148\u94fa\u4e0a\u5361\u677f\uff09",
                VERIFY_IDS.size());
        // Registered after the verify loop; the position affects only REGISTRY order.
        register("syvevel:kill_cave_spider", Tier.HARD, "\u51fb\u6740\u6d1e\u7a74\u8718\u86db", IconMode.KILL, 0,
                p -> killedEither(p, "cave_spider", class_1299.field_6084), class_1802.field_8680);
        register("syvevel:kill_stray", Tier.HARD, "\u51fb\u6740\u6d41\u6d6a\u8005", IconMode.KILL, 0,
                p -> killedEither(p, "stray", class_1299.field_6098), class_1802.field_8107);
        register("syvevel:kill_zombie_villager", Tier.HARD, "\u51fb\u6740\u50f5\u5c38\u6751\u6c11", IconMode.KILL, 0,
                p -> killedEither(p, "zombie_villager", class_1299.field_6054), class_1802.field_8687);
        register("syvevel:tnt_32", Tier.HARD, "\u83b7\u5f9732\u4e2aTNT", IconMode.SINGLE, 32,
                p -> netObtained(live(p), class_1802.field_8626) >= 32, class_1802.field_8626);
        register("syvevel:killed_by_anvil", Tier.HARD, "\u88ab\u94c1\u7827\u7838\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeAnvilDeath(), class_1802.field_8782);
        register("syvevel:drink_honey", Tier.HARD, "\u559d\u8702\u871c", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("honey_bottle"), class_1802.field_20417);
        // Any 7 of the 15 JOB_BLOCKS; eight are shown as icons.
        register("syvevel:seven_job_blocks", Tier.HARD,
                "\u83b7\u5f977\u79cd\u4e0d\u540c\u7684\u5de5\u4f5c\u65b9\u5757", IconMode.CYCLE, 7,
                p -> countDistinctObtained(live(p), JOB_BLOCKS) >= 7, class_1802.field_8465, class_1802.field_8732,
                class_1802.field_16312, class_1802.field_8772, class_1802.field_16311, class_1802.field_16305,
                class_1802.field_16310, class_1802.field_16308);
        register("syvevel:bottle_o_enchanting", Tier.HARD, "\u83b7\u5f97\u9644\u9b54\u4e4b\u74f6", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8287) >= 1, class_1802.field_8287);
        register("syvevel:enchanted_golden_apple", Tier.HARD, "\u83b7\u5f97\u9644\u9b54\u91d1\u82f9\u679c",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8367) >= 1, class_1802.field_8367);
        register("syvevel:breed_fox", Tier.HARD, "\u7e41\u6b96\u72d0\u72f8", IconMode.BREED, 0,
                p -> CustomTaskTracker.bred("fox"), class_1802.field_16998);
        register("syvevel:lapis_32", Tier.HARD, "\u83b7\u5f9732\u4e2a\u9752\u91d1\u77f3", IconMode.SINGLE, 32,
                p -> netObtained(live(p), class_1802.field_8759) >= 32, class_1802.field_8759);
        register("syvevel:diamond_armor", Tier.HARD,
                "\u83b7\u5f97\u5168\u5957\u94bb\u77f3\u88c5\u5907\uff08\u5934\u76d4/\u80f8\u7532/\u62a4\u817f/\u9774\u5b50\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, DIAMOND_ARMOR), class_1802.field_8805, class_1802.field_8058,
                class_1802.field_8348, class_1802.field_8285);
        // Later registerNew entries; their progress entries follow after the last registration.
        registerNew("syvevel:brick_32", Tier.EASY, "\u83b7\u5f9732\u4e2a\u7ea2\u7816", IconMode.SINGLE, 32,
                p -> netObtained(live(p), class_1802.field_8621) >= 32, class_1802.field_8621);
        registerNew("syvevel:open_smithing_table", Tier.EASY, "\u6253\u5f00\u953b\u9020\u53f0", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_22464) >= 1, class_1802.field_16308);
        registerNew("syvevel:dead_bush", Tier.EASY, "\u83b7\u5f97\u67af\u840e\u7684\u704c\u6728", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8689) >= 1, class_1802.field_8689);
        registerNew("syvevel:coarse_dirt_64", Tier.EASY, "\u83b7\u5f9764\u4e2a\u7802\u571f", IconMode.SINGLE, 64,
                p -> netObtained(live(p), class_1802.field_8460) >= 64, class_1802.field_8460);
        registerNew("syvevel:kill_magma_cube", Tier.EASY, "\u6740\u6b7b\u5ca9\u6d46\u53f2\u83b1\u59c6", IconMode.KILL,
                0, p -> killedEither(p, "magma_cube", class_1299.field_6102), class_1802.field_8135);
        registerNew("syvevel:bone_meal_crop", Tier.EASY, "\u7528\u9aa8\u7c89\u50ac\u719f\u4e00\u6b21\u4f5c\u7269",
                IconMode.SINGLE, 0, p -> used(live(p), class_1802.field_8324) >= 1, class_1802.field_8324);
        registerNew("syvevel:death_creeper", Tier.EASY, "\u88ab\u82e6\u529b\u6015\u70b8\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("creeper"), class_1802.field_8626);
        registerNew("syvevel:seagrass", Tier.EASY, "\u83b7\u5f97\u6d77\u8349", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8158) >= 1, class_1802.field_8158);
        registerNew("syvevel:open_loom", Tier.EASY, "\u6253\u5f00\u7ec7\u5e03\u673a", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_19253) >= 1, class_1802.field_8772);
        registerNew("syvevel:eat_three_foods", Tier.EASY, "\u5403\u4e09\u79cd\u4e0d\u540c\u7684\u98df\u7269",
                IconMode.SINGLE, 3, p -> CustomTaskTracker.distinctFoodsEaten() >= 3, class_1802.field_8229);
        // Crafted kinds, capped at 64 by countCraftedKinds, against 20.
        registerNew("syvevel:craft_20_kinds", Tier.EASY, "\u5408\u621020\u79cd\u4e0d\u540c\u7684\u7269\u54c1",
                IconMode.SINGLE, 20, p -> countCraftedKinds(live(p)) >= 20, class_1802.field_8465);
        // Tracker count shared with compost_6_foods.
        registerNew("syvevel:compost_4_foods", Tier.EASY,
                "\u7528\u5806\u80a5\u6876\u88c54\u79cd\u4e0d\u540c\u7684\u7269\u54c1", IconMode.SINGLE, 4,
                p -> CustomTaskTracker.compostFoodCount() >= 4, class_1802.field_17530);
        registerNew("syvevel:kill_three_mobs", Tier.EASY, "\u51fb\u6740\u4e09\u79cd\u4e0d\u540c\u7684\u602a\u7269",
                IconMode.KILL, 3, p -> countKilledSpecies(p) >= 3, class_1802.field_8802);
        // Biome count from the tracker, shared with biome_five and biome_seven.
        registerNew("syvevel:biome_three", Tier.EASY,
                "\u904d\u5386\u4e09\u79cd\u4e0d\u540c\u7684\u4e3b\u4e16\u754c\u751f\u7269\u7fa4\u7cfb", IconMode.SINGLE,
                3, p -> CustomTaskTracker.biomeCount() >= 3, class_1802.field_8285);
        registerNew("syvevel:enchanted_book", Tier.EASY, "\u83b7\u5f97\u4e00\u672c\u9644\u9b54\u4e66",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8598) >= 1, class_1802.field_8598);
        registerNew("syvevel:firework_star", Tier.EASY, "\u83b7\u5f97\u4e00\u4e2a\u70df\u706b\u4e4b\u5fc3",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_8450) >= 1, class_1802.field_8450);
        // Both lanterns through hasAllEither; the progress entry counts them against 2.
        registerNew("syvevel:lantern_pair", Tier.MEDIUM, "\u83b7\u5f97\u706f\u7b3c\u548c\u7075\u9b42\u706f\u7b3c",
                IconMode.CYCLE, 0, p -> hasAllEither(p, LANTERNS), LANTERNS);
        registerNew("syvevel:compost_6_foods", Tier.MEDIUM,
                "\u7528\u5806\u80a5\u6876\u88c56\u79cd\u4e0d\u540c\u7684\u7269\u54c1", IconMode.SINGLE, 6,
                p -> CustomTaskTracker.compostFoodCount() >= 6, class_1802.field_17530);
        registerNew("syvevel:swords_no_netherite", Tier.MEDIUM,
                "\u83b7\u5f97\u9664\u4e0b\u754c\u5408\u91d1\u5251\u4ee5\u5916\u7684\u5168\u5957\u5251\uff08\u6728/\u77f3/\u94c1/\u91d1/\u94bb\u77f3\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, SWORDS_NO_NETHERITE), SWORDS_NO_NETHERITE);
        registerNew("syvevel:three_vines", Tier.MEDIUM,
                "\u83b7\u5f97\u85e4\u8513\uff0c\u5782\u6cea\u85e4\uff0c\u7f20\u6028\u85e4", IconMode.CYCLE, 0,
                p -> hasAllEither(p, VINES), VINES);
        registerNew("syvevel:melon_block", Tier.MEDIUM, "\u83b7\u5f97\u897f\u74dc\u5757", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_17522) >= 1, class_1802.field_17522);
        // The minecart kind is asked of the tracker by string.
        registerNew("syvevel:open_chest_minecart", Tier.MEDIUM, "\u6253\u5f00\u8fd0\u8f93\u77ff\u8f66",
                IconMode.SINGLE, 0, p -> CustomTaskTracker.openedMinecart("chest"), class_1802.field_8388);
        registerNew("syvevel:open_hopper_minecart", Tier.MEDIUM, "\u6253\u5f00\u6f0f\u6597\u77ff\u8f66",
                IconMode.SINGLE, 0, p -> CustomTaskTracker.openedMinecart("hopper"), class_1802.field_8836);
        registerNew("syvevel:three_fishing_rods", Tier.MEDIUM,
                "\u83b7\u5f97\u4e09\u79cd\u9493\u7aff\uff08\u9493\u7aff/\u80e1\u841d\u535c\u9493\u7aff/\u8be1\u5f02\u83cc\u9493\u7aff\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, FISHING_RODS), FISHING_RODS);
        registerNew("syvevel:eat_suspicious_stew", Tier.MEDIUM, "\u5403\u8ff7\u4e4b\u7096\u83dc", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("suspicious_stew"), class_1802.field_8766);
        // method_23318 compared live, so this passes only while the player is at or below 5.0.
        // y_above_180 is the same check upward.
        registerNew("syvevel:y_below_5", Tier.MEDIUM,
                "\u6316\u5230\u57fa\u5ca9\u5c42\u9644\u8fd1\uff08Y\u22645\uff09", IconMode.SINGLE, 0,
                p -> p.method_23318() <= 5.0, class_1802.field_8542);
        registerNew("syvevel:y_above_180", Tier.MEDIUM, "\u5230\u8fbeY\u2265180", IconMode.SINGLE, 0,
                p -> p.method_23318() >= 180.0, class_1802.field_8153);
        registerNew("syvevel:shroomlight", Tier.MEDIUM, "\u83b7\u5f97\u83cc\u5149\u4f53", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_22017) >= 1, class_1802.field_22017);
        registerNew("syvevel:iron_armor", Tier.MEDIUM,
                "\u83b7\u5f97\u5168\u5957\u94c1\u5236\u88c5\u5907\uff08\u5934\u76d4/\u80f8\u7532/\u62a4\u817f/\u9774\u5b50\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, IRON_ARMOR), class_1802.field_8743, class_1802.field_8523,
                class_1802.field_8396, class_1802.field_8660);
        registerNew("syvevel:golden_tools", Tier.MEDIUM,
                "\u83b7\u5f97\u5168\u5957\u91d1\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, GOLDEN_TOOLS), GOLDEN_TOOLS);
        // Needs both the custom stat and a renamed item held at the time of the check.
        registerNew("syvevel:anvil_rename", Tier.MEDIUM,
                "\u4f7f\u7528\u94c1\u7827\u4e3a\u4e00\u4ef6\u7269\u54c1\u6539\u540d", IconMode.SINGLE, 0,
                p -> custom(live(p), class_3468.field_21778) >= 1 && hasRenamedItem(p), class_1802.field_8782);
        // The only board task in NEW_IDS and LATEST_IDS. appliesToCurrentRules allows it under
        // every rule, except in draftout mode.
        registerBoardNew("syvevel:meta_center", Tier.MEDIUM,
                "\u5b8c\u6210\u5361\u677f\u6b63\u4e2d\u5fc3\u90a3\u4e00\u683c", CustomTask::boardCenter,
                class_1802.field_22420);
        registerNew("syvevel:speed_effect", Tier.MEDIUM, "\u83b7\u5f97\u8fc5\u6377\u6548\u679c", IconMode.EFFECT, 0,
                p -> p.method_6059(class_1294.field_5904), class_1802.field_8479);
        registerNew("syvevel:kill_five_mobs", Tier.MEDIUM, "\u51fb\u6740\u4e94\u79cd\u4e0d\u540c\u7684\u602a\u7269",
                IconMode.KILL, 5, p -> countKilledSpecies(p) >= 5, class_1802.field_8802);
        registerNew("syvevel:eat_pumpkin_pie", Tier.MEDIUM, "\u5403\u5357\u74dc\u6d3e", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.ateFood("pumpkin_pie"), class_1802.field_8741);
        registerNew("syvevel:biome_five", Tier.MEDIUM,
                "\u904d\u5386\u4e94\u79cd\u4e0d\u540c\u7684\u4e3b\u4e16\u754c\u751f\u7269\u7fa4\u7cfb", IconMode.SINGLE,
                5, p -> CustomTaskTracker.biomeCount() >= 5, class_1802.field_8285);
        registerNew("syvevel:place_painting", Tier.MEDIUM, "\u653e\u7f6e\u4e00\u5e45\u753b", IconMode.SINGLE, 0,
                p -> used(live(p), class_1802.field_8892) >= 1, class_1802.field_8892);
        registerNew("syvevel:level_20", Tier.MEDIUM, "\u7ecf\u9a8c\u8fbe\u523020\u7ea7", IconMode.SINGLE, 20,
                p -> p.field_7520 >= 20, class_1802.field_8287);
        registerNew("syvevel:death_polar_bear", Tier.HARD, "\u88ab\u5317\u6781\u718a\u6740\u6b7b", IconMode.DEATH, 0,
                p -> CustomTaskTracker.consumeDeathCause("polar_bear"), class_1802.field_8543);
        registerNew("syvevel:name_tag", Tier.HARD, "\u83b7\u5f97\u547d\u540d\u724c", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_8448) >= 1, class_1802.field_8448);
        registerNew("syvevel:scaffolding", Tier.HARD, "\u83b7\u5f97\u811a\u624b\u67b6", IconMode.SINGLE, 0,
                p -> netObtained(live(p), class_1802.field_16482) >= 1, class_1802.field_16482);
        // Any 4 of WOOLS, with all 16 as icons.
        registerNew("syvevel:wool_4_colors", Tier.HARD,
                "\u83b7\u5f97\u4efb\u610f\u56db\u79cd\u4e0d\u540c\u989c\u8272\u7684\u7f8a\u6bdb", IconMode.CYCLE, 4,
                p -> countDistinctObtained(live(p), WOOLS) >= 4, WOOLS);
        registerNew("syvevel:netherite_scrap", Tier.HARD, "\u83b7\u5f97\u4e0b\u754c\u5408\u91d1\u788e\u7247",
                IconMode.SINGLE, 0, p -> netObtained(live(p), class_1802.field_22021) >= 1, class_1802.field_22021);
        registerNew("syvevel:stained_glass_5_colors", Tier.HARD,
                "\u83b7\u5f97\u4efb\u610f\u4e94\u79cd\u4e0d\u540c\u989c\u8272\u7684\u73bb\u7483", IconMode.CYCLE, 5,
                p -> countDistinctObtained(live(p), STAINED_GLASS) >= 5, STAINED_GLASS);
        registerNew("syvevel:all_minecarts", Tier.HARD,
                "\u83b7\u5f97\u6240\u6709\u7c7b\u578b\u77ff\u8f66\uff08\u77ff\u8f66/TNT\u77ff\u8f66/\u6f0f\u6597\u77ff\u8f66/\u52a8\u529b\u77ff\u8f66/\u8fd0\u8f93\u77ff\u8f66\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, MINECARTS), MINECARTS);
        registerNew("syvevel:eat_seven_foods", Tier.HARD, "\u5403\u4e03\u79cd\u4e0d\u540c\u7684\u98df\u7269",
                IconMode.SINGLE, 7, p -> CustomTaskTracker.distinctFoodsEaten() >= 7, class_1802.field_8229);
        registerNew("syvevel:craft_60_kinds", Tier.HARD, "\u5408\u621060\u79cd\u4e0d\u540c\u7684\u7269\u54c1",
                IconMode.SINGLE, 60, p -> countCraftedKinds(live(p)) >= 60, class_1802.field_8465);
        registerNew("syvevel:jump_boost_effect", Tier.HARD, "\u83b7\u5f97\u8df3\u8dc3\u6548\u679c", IconMode.EFFECT,
                0, p -> p.method_6059(class_1294.field_5913), class_1802.field_8073);
        registerNew("syvevel:biome_seven", Tier.HARD,
                "\u904d\u5386\u4e03\u79cd\u4e0d\u540c\u7684\u4e3b\u4e16\u754c\u751f\u7269\u7fa4\u7cfb", IconMode.SINGLE,
                7, p -> CustomTaskTracker.biomeCount() >= 7, class_1802.field_8285);
        registerNew("syvevel:four_rails", Tier.HARD,
                "\u83b7\u5f97\u56db\u79cd\u4e0d\u540c\u7684\u94c1\u8f68\uff08\u94c1\u8f68/\u63a2\u6d4b\u94c1\u8f68/\u52a8\u529b\u94c1\u8f68/\u6fc0\u6d3b\u94c1\u8f68\uff09",
                IconMode.CYCLE, 0, p -> hasAllEither(p, RAILS), RAILS);
        // The tracker decides. donkey_chest also gets a badge, a texture and two texture frames
        // further down.
        registerNew("syvevel:donkey_chest", Tier.HARD,
                "\u7ed9\u9a74\u6216\u9aa1\u5b50\u88c5\u4e0a\u4e00\u4e2a\u7bb1\u5b50", IconMode.SINGLE, 0,
                p -> CustomTaskTracker.donkeyWithChestSeen(), class_1802.field_8106);
        // 进度文案
        progress("syvevel:brick_32", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u7ea2\u7816", "Obtained %d/%d bricks"),
                32, p -> netObtained(live(p), class_1802.field_8621));
        // Progress entries for the registerNew tasks. Each supplier uses the predicate's measure
        // and each target equals its threshold.
        progress("syvevel:coarse_dirt_64",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u7802\u571f", "Obtained %d/%d coarse dirt"), 64,
                p -> netObtained(live(p), class_1802.field_8460));
        progress("syvevel:craft_20_kinds",
                ProgressTexts.t("\u5df2\u5408\u6210 %d/%d \u79cd\u7269\u54c1", "Crafted %d/%d item types"), 20,
                p -> countCraftedKinds(live(p)));
        progress("syvevel:craft_60_kinds",
                ProgressTexts.t("\u5df2\u5408\u6210 %d/%d \u79cd\u7269\u54c1", "Crafted %d/%d item types"), 60,
                p -> countCraftedKinds(live(p)));
        progress("syvevel:eat_three_foods", ProgressTexts.t("\u5df2\u5403 %d/%d \u79cd\u98df\u7269", "Eaten %d/%d foods"), 3,
                p -> CustomTaskTracker.distinctFoodsEaten());
        progress("syvevel:eat_seven_foods", ProgressTexts.t("\u5df2\u5403 %d/%d \u79cd\u98df\u7269", "Eaten %d/%d foods"), 7,
                p -> CustomTaskTracker.distinctFoodsEaten());
        progress("syvevel:kill_three_mobs",
                ProgressTexts.t("\u5df2\u51fb\u6740 %d/%d \u79cd\u602a\u7269", "Killed %d/%d mob types"), 3,
                p -> countKilledSpecies(p));
        progress("syvevel:kill_five_mobs",
                ProgressTexts.t("\u5df2\u51fb\u6740 %d/%d \u79cd\u602a\u7269", "Killed %d/%d mob types"), 5,
                p -> countKilledSpecies(p));
        progress("syvevel:biome_three",
                ProgressTexts.t("\u5df2\u904d\u5386 %d/%d \u79cd\u4e3b\u4e16\u754c\u7fa4\u7cfb", "Visited %d/%d overworld biomes"),
                3, p -> CustomTaskTracker.biomeCount());
        progress("syvevel:biome_five",
                ProgressTexts.t("\u5df2\u904d\u5386 %d/%d \u79cd\u4e3b\u4e16\u754c\u7fa4\u7cfb", "Visited %d/%d overworld biomes"),
                5, p -> CustomTaskTracker.biomeCount());
        progress("syvevel:biome_seven",
                ProgressTexts.t("\u5df2\u904d\u5386 %d/%d \u79cd\u4e3b\u4e16\u754c\u7fa4\u7cfb", "Visited %d/%d overworld biomes"),
                7, p -> CustomTaskTracker.biomeCount());
        progress("syvevel:compost_4_foods",
                ProgressTexts.t("\u5df2\u6295\u5165 %d/%d \u79cd\u7269\u54c1", "Composted %d/%d items"), 4,
                p -> CustomTaskTracker.compostFoodCount());
        progress("syvevel:compost_6_foods",
                ProgressTexts.t("\u5df2\u6295\u5165 %d/%d \u79cd\u7269\u54c1", "Composted %d/%d items"), 6,
                p -> CustomTaskTracker.compostFoodCount());
        progress("syvevel:wool_4_colors",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u7f8a\u6bdb", "Obtained %d/%d wool colors"), 4,
                p -> countDistinctObtained(live(p), WOOLS));
        progress("syvevel:stained_glass_5_colors",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u5f69\u8272\u73bb\u7483", "Obtained %d/%d stained glass"), 5,
                p -> countDistinctObtained(live(p), STAINED_GLASS));
        progress("syvevel:three_horse_armor",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u9a6c\u94e0", "Obtained %d/%d horse armor types"), 3,
                p -> countDistinctObtained(live(p), HORSE_ARMORS));
        progress("syvevel:three_chiseled",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u933e\u5236\u65b9\u5757", "Obtained %d/%d chiseled block types"),
                3, p -> countDistinctObtained(live(p), CHISELED_BLOCKS));
        // The shown count uses countDistinctObtained on live stats, while completion goes through
        // hasAllEither on the player's own stats or inventory, so the two values are computed
        // separately.
        progress("syvevel:wooden_tools", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u5de5\u5177", "Obtained %d/%d tools"),
                5, p -> countDistinctObtained(live(p), WOODEN_TOOLS));
        progress("syvevel:stone_tools", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u5de5\u5177", "Obtained %d/%d tools"),
                5, p -> countDistinctObtained(live(p), STONE_TOOLS));
        progress("syvevel:iron_tools", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u5de5\u5177", "Obtained %d/%d tools"),
                5, p -> countDistinctObtained(live(p), IRON_TOOLS));
        progress("syvevel:golden_tools", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u5de5\u5177", "Obtained %d/%d tools"),
                5, p -> countDistinctObtained(live(p), GOLDEN_TOOLS));
        // Inline list matching the predicate and icons of diamond_tools.
        progress("syvevel:diamond_tools",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u5de5\u5177", "Obtained %d/%d tools"), 5,
                p -> countDistinctObtained(live(p), class_1802.field_8802, class_1802.field_8556, class_1802.field_8250,
                class_1802.field_8527, class_1802.field_8377));
        progress("syvevel:swords_no_netherite",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u628a\u5251", "Obtained %d/%d swords"), 5,
                p -> countDistinctObtained(live(p), SWORDS_NO_NETHERITE));
        progress("syvevel:leather_armor",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u88c5\u5907", "Obtained %d/%d armor pieces"), 4,
                p -> countDistinctObtained(live(p), class_1802.field_8267, class_1802.field_8577, class_1802.field_8570,
                class_1802.field_8370));
        progress("syvevel:iron_armor",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u88c5\u5907", "Obtained %d/%d armor pieces"), 4,
                p -> countDistinctObtained(live(p), IRON_ARMOR));
        progress("syvevel:golden_armor",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u88c5\u5907", "Obtained %d/%d armor pieces"), 4,
                p -> countDistinctObtained(live(p), GOLDEN_ARMOR));
        progress("syvevel:diamond_armor",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4ef6\u88c5\u5907", "Obtained %d/%d armor pieces"), 4,
                p -> countDistinctObtained(live(p), DIAMOND_ARMOR));
        progress("syvevel:four_mushrooms",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u8611\u83c7", "Obtained %d/%d mushroom types"), 4,
                p -> countDistinctObtained(live(p), class_1802.field_17516, class_1802.field_17517,
                class_1802.field_21987, class_1802.field_21988));
        progress("syvevel:three_furnaces",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u7194\u7089", "Obtained %d/%d furnace types"), 3,
                p -> countDistinctObtained(live(p), class_1802.field_8732, class_1802.field_16306,
                class_1802.field_16309));
        progress("syvevel:four_fish_buckets",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u9c7c\u6876", "Obtained %d/%d fish buckets"), 4,
                p -> countDistinctObtained(live(p), FISH_BUCKETS));
        progress("syvevel:three_leaves",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u6811\u53f6", "Obtained %d/%d leaf types"), 3,
                p -> countDistinctObtained(live(p), class_1802.field_17503, class_1802.field_17505,
                class_1802.field_17504, class_1802.field_17506, class_1802.field_17507, class_1802.field_17508));
        progress("syvevel:two_weighted_plates",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u6d4b\u91cd\u538b\u529b\u677f",
                "Obtained %d/%d weighted pressure plates"), 2,
                p -> countDistinctObtained(live(p), class_1802.field_8721, class_1802.field_8592));
        progress("syvevel:two_stems",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u4e0b\u754c\u83cc\u67c4", "Obtained %d/%d nether stems"), 2,
                p -> countDistinctObtained(live(p), class_1802.field_21981, class_1802.field_21982));
        progress("syvevel:granite_diorite_andesite",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u5ca9\u77f3", "Obtained %d/%d stone types"), 3,
                p -> countDistinctObtained(live(p), class_1802.field_20394, class_1802.field_20401,
                class_1802.field_20407));
        progress("syvevel:three_torches",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u706b\u628a", "Obtained %d/%d torch types"), 3,
                p -> countDistinctObtained(live(p), class_1802.field_8810, class_1802.field_8530,
                class_1802.field_22001));
        progress("syvevel:two_campfires",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u8425\u706b", "Obtained %d/%d campfire types"), 2,
                p -> countDistinctObtained(live(p), class_1802.field_17346, class_1802.field_23842));
        progress("syvevel:observer_dispenser_dropper",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u7ea2\u77f3\u5143\u4ef6", "Obtained %d/%d redstone components"),
                3,
                p -> countDistinctObtained(live(p), class_1802.field_8537, class_1802.field_8357, class_1802.field_8878));
        // Counts all 15 JOB_BLOCKS against 7, like the predicate.
        progress("syvevel:seven_job_blocks",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u5de5\u4f5c\u65b9\u5757", "Obtained %d/%d workstation types"), 7,
                p -> countDistinctObtained(live(p), JOB_BLOCKS));
        progress("syvevel:five_dyes",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u67d3\u6599", "Obtained %d/%d dye colors"), 5,
                p -> countDistinctObtained(live(p), DYES));
        progress("syvevel:lantern_pair",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u706f\u7b3c", "Obtained %d/%d lantern types"), 2,
                p -> countDistinctObtained(live(p), LANTERNS));
        progress("syvevel:three_vines", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u85e4", "Obtained %d/%d vine types"),
                3, p -> countDistinctObtained(live(p), VINES));
        progress("syvevel:three_fishing_rods",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u9493\u7aff", "Obtained %d/%d fishing rods"), 3,
                p -> countDistinctObtained(live(p), FISHING_RODS));
        progress("syvevel:four_rails",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u94c1\u8f68", "Obtained %d/%d rail types"), 4,
                p -> countDistinctObtained(live(p), RAILS));
        progress("syvevel:all_minecarts",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd\u77ff\u8f66", "Obtained %d/%d minecart types"), 5,
                p -> countDistinctObtained(live(p), MINECARTS));
        // Generic "types" text shared with fire_charge_and_flint, so both use one EN entry.
        progress("syvevel:coal_and_charcoal", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd", "Obtained %d/%d types"), 2,
                p -> countDistinctObtained(live(p), class_1802.field_8713, class_1802.field_8665));
        progress("syvevel:fire_charge_and_flint", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u79cd", "Obtained %d/%d types"), 2,
                p -> countDistinctObtained(live(p), class_1802.field_8814, class_1802.field_8884));
        progress("syvevel:breed_three_species",
                ProgressTexts.t("\u5df2\u7e41\u6b96 %d/%d \u79cd\u52a8\u7269", "Bred %d/%d animal types"), 3,
                p -> CustomTaskTracker.bredSpeciesCount());
        progress("syvevel:eat_five_foods", ProgressTexts.t("\u5df2\u5403 %d/%d \u79cd\u98df\u7269", "Eaten %d/%d foods"), 5,
                p -> CustomTaskTracker.distinctFoodsEaten());
        progress("syvevel:tame_five_cats", ProgressTexts.t("\u5df2\u9a6f\u670d %d/%d \u79cd\u732b", "Tamed %d/%d cat types"), 5,
                p -> CustomTaskTracker.tamedCatCount());
        // Counted live each time, like the predicate.
        progress("syvevel:leash_four_animals",
                ProgressTexts.t("\u5df2\u62f4\u4f4f %d/%d \u53ea\u52a8\u7269", "Leashed %d/%d animals"), 4,
                p -> countLeashedBy(p));
        progress("syvevel:shield_block_200",
                ProgressTexts.t("\u5df2\u6321\u4e0b %d/%d \u70b9\u4f24\u5bb3", "Blocked %d/%d damage"), 500,
                p -> custom(live(p), class_3468.field_15380));
        // Target 300000, in the units the text names.
        progress("syvevel:aviate_10km", ProgressTexts.t("\u5df2\u98de\u884c %d/%d \u5398\u7c73", "Flown %d/%d cm"), 300000,
                p -> custom(live(p), class_3468.field_15374));
        progress("syvevel:spectral_arrow_32",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u5149\u7075\u7bad", "Obtained %d/%d spectral arrows"), 32,
                p -> netObtained(live(p), class_1802.field_8236));
        progress("syvevel:gold_block_32",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u91d1\u5757", "Obtained %d/%d gold blocks"), 32,
                p -> netObtained(live(p), class_1802.field_8494));
        progress("syvevel:bookshelf_15",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u4e66\u67b6", "Obtained %d/%d bookshelves"), 15,
                p -> netObtained(live(p), class_1802.field_8536));
        progress("syvevel:carved_pumpkin_3",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u96d5\u523b\u5357\u74dc", "Obtained %d/%d carved pumpkins"), 3,
                p -> netObtained(live(p), class_1802.field_17519));
        progress("syvevel:glass_64", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u73bb\u7483", "Obtained %d/%d glass"), 64,
                p -> netObtained(live(p), class_1802.field_8280));
        progress("syvevel:firework_20",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u70df\u82b1\u706b\u7bad", "Obtained %d/%d firework rockets"), 20,
                p -> netObtained(live(p), class_1802.field_8639));
        progress("syvevel:hay_20",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u5e72\u8349\u5757", "Obtained %d/%d hay bales"), 20,
                p -> netObtained(live(p), class_1802.field_17528));
        progress("syvevel:nether_wart_4",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u4e0b\u754c\u75a3", "Obtained %d/%d nether wart"), 4,
                p -> netObtained(live(p), class_1802.field_8790));
        progress("syvevel:tnt_32", ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a TNT", "Obtained %d/%d TNT"), 32,
                p -> netObtained(live(p), class_1802.field_8626));
        progress("syvevel:lapis_32",
                ProgressTexts.t("\u5df2\u83b7\u5f97 %d/%d \u4e2a\u9752\u91d1\u77f3", "Obtained %d/%d lapis lazuli"), 32,
                p -> netObtained(live(p), class_1802.field_8759));
        // The three level tasks share one format and EN entry, with targets 10, 20 and 60.
        progress("syvevel:level_10", ProgressTexts.t("\u7ecf\u9a8c\u7b49\u7ea7 %d/%d", "XP level %d/%d"), 10, p -> p.field_7520);
        progress("syvevel:level_20", ProgressTexts.t("\u7ecf\u9a8c\u7b49\u7ea7 %d/%d", "XP level %d/%d"), 20, p -> p.field_7520);
        progress("syvevel:level_60", ProgressTexts.t("\u7ecf\u9a8c\u7b49\u7ea7 %d/%d", "XP level %d/%d"), 60, p -> p.field_7520);
        progress("syvevel:trade_10", ProgressTexts.t("\u5df2\u4ea4\u6613 %d/%d \u6b21", "Traded %d/%d times"), 10,
                p -> custom(live(p), class_3468.field_15378));
        // 击杀统计用的怪物名与实体类型，两表按下标一一对应
        KILL_SPECIES = new String[]{"blaze", "cave_spider", "creeper", "drowned", "elder_guardian", "enderman",
                "endermite", "evoker", "ghast", "guardian", "hoglin", "husk", "magma_cube", "phantom", "piglin",
                "pillager", "ravager", "shulker", "silverfish", "skeleton", "slime", "spider", "stray", "vex",
                "vindicator", "witch", "wither_skeleton", "zombie", "zombie_villager", "zombified_piglin"};
        // Must stay index-aligned with KILL_SPECIES above. Both hold 30 entries; for example index
        // 11 pairs husk with field_6071, the same type kill_husk passes.
        KILL_TYPES = new class_1299<?>[]{class_1299.field_6099, class_1299.field_6084, class_1299.field_6046,
                class_1299.field_6123, class_1299.field_6086, class_1299.field_6091, class_1299.field_6128,
                class_1299.field_6090, class_1299.field_6107, class_1299.field_6118, class_1299.field_21973,
                class_1299.field_6071, class_1299.field_6102, class_1299.field_6078, class_1299.field_22281,
                class_1299.field_6105, class_1299.field_6134, class_1299.field_6109, class_1299.field_6125,
                class_1299.field_6137, class_1299.field_6069, class_1299.field_6079, class_1299.field_6098,
                class_1299.field_6059, class_1299.field_6117, class_1299.field_6145, class_1299.field_6076,
                class_1299.field_6051, class_1299.field_6054, class_1299.field_6050};
        // These maps are assigned late in the block. Nothing in the block reads them, so the
        // instance methods that use them always see them filled.
        BOTTOM_LABELS = new LinkedHashMap<>();
        TOP_LEFT_BADGES = new LinkedHashMap<>();
        TEXTURE_CYCLE = new LinkedHashMap<>();
        // Labels for the four distance tasks.
        BOTTOM_LABELS.put("syvevel:boat_1km", "1KM");
        BOTTOM_LABELS.put("syvevel:swim_200m", "200M");
        BOTTOM_LABELS.put("syvevel:pig_100m", "100M");
        BOTTOM_LABELS.put("syvevel:horse_200m", "200M");
        // Badge items for three ids; donkey_chest's badge is also its icon item.
        TOP_LEFT_BADGES.put("syvevel:fill_cauldron", class_1802.field_8705);
        TOP_LEFT_BADGES.put("syvevel:swim_200m", class_1802.field_8705);
        TOP_LEFT_BADGES.put("syvevel:donkey_chest", class_1802.field_8106);
        // Frames "donkey" and "mule" swap every 30 ticks. A missing frame falls back to texture(),
        // which for this id is "donkey".
        TEXTURE_CYCLE.put("syvevel:donkey_chest", new String[]{"donkey", "mule"});
        TEXTURES = new LinkedHashMap<>();
        // Bare names resolve under syvevel textures/task. resourceExists decides whether each one
        // is used or the item icon is shown instead.
        TEXTURES.put("syvevel:kill_husk", "husk");
        TEXTURES.put("syvevel:kill_slime", "slime");
        TEXTURES.put("syvevel:breed_horse", "horse");
        TEXTURES.put("syvevel:breed_donkey", "donkey");
        TEXTURES.put("syvevel:breed_mule", "mule");
        TEXTURES.put("syvevel:breed_llama", "llama");
        TEXTURES.put("syvevel:breed_turtle", "turtle");
        TEXTURES.put("syvevel:breed_hoglin", "hoglin");
        // tame_five_cats and tame_cat share the "cat" texture.
        TEXTURES.put("syvevel:tame_five_cats", "cat");
        TEXTURES.put("syvevel:kill_zombified_piglin", "zombified_piglin");
        TEXTURES.put("syvevel:kill_cave_spider", "cave_spider");
        TEXTURES.put("syvevel:kill_stray", "stray");
        TEXTURES.put("syvevel:kill_zombie_villager", "zombie_villager");
        TEXTURES.put("syvevel:breed_strider", "strider");
        TEXTURES.put("syvevel:breed_fox", "fox");
        TEXTURES.put("syvevel:tame_cat", "cat");
        // A full identifier, so the ':' test in texture() keeps it as it is.
        TEXTURES.put("syvevel:break_tool", "syvevel:textures/task/broken_tool.png");
        // Textures from the minecraft namespace are referenced by full path.
        TEXTURES.put("syvevel:drown", "minecraft:textures/mob_effect/water_breathing.png");
        TEXTURES.put("syvevel:poison", "minecraft:textures/mob_effect/poison.png");
        TEXTURES.put("syvevel:night_vision", "minecraft:textures/mob_effect/night_vision.png");
        TEXTURES.put("syvevel:strength_potion", "minecraft:textures/mob_effect/strength.png");
        TEXTURES.put("syvevel:breed_cow", "cow");
        TEXTURES.put("syvevel:breed_chicken", "chicken");
        TEXTURES.put("syvevel:breed_sheep", "sheep");
        TEXTURES.put("syvevel:breed_pig", "pig");
        TEXTURES.put("syvevel:breed_rabbit", "rabbit");
        TEXTURES.put("syvevel:breed_wolf", "wolf");
        TEXTURES.put("syvevel:kill_silverfish", "silverfish");
        TEXTURES.put("syvevel:kill_witch", "witch");
        TEXTURES.put("syvevel:kill_enderman", "enderman");
        TEXTURES.put("syvevel:crossbow_firework", "minecraft:textures/item/crossbow_firework.png");
        // The four board tasks use full paths in the syvevel namespace.
        TEXTURES.put("syvevel:meta_full_line", "syvevel:textures/task/meta_full_line.png");
        TEXTURES.put("syvevel:meta_diagonal", "syvevel:textures/task/meta_diagonal.png");
        TEXTURES.put("syvevel:meta_corners", "syvevel:textures/task/meta_corners.png");
        TEXTURES.put("syvevel:meta_center", "syvevel:textures/task/meta_center.png");
        // These death tasks reuse mob textures that breeding or kill tasks also use.
        TEXTURES.put("syvevel:death_wolf", "wolf");
        TEXTURES.put("syvevel:death_piglin", "piglin");
        TEXTURES.put("syvevel:kill_zoglin", "zoglin");
        TEXTURES.put("syvevel:dolphins_grace", "minecraft:textures/mob_effect/dolphins_grace.png");
        TEXTURES.put("syvevel:glowing_effect", "minecraft:textures/mob_effect/glowing.png");
        TEXTURES.put("syvevel:kill_magma_cube", "magma_cube");
        TEXTURES.put("syvevel:death_creeper", "creeper");
        TEXTURES.put("syvevel:death_polar_bear", "polar_bear");
        TEXTURES.put("syvevel:donkey_chest", "donkey");
        TEXTURES.put("syvevel:speed_effect", "minecraft:textures/mob_effect/speed.png");
        TEXTURES.put("syvevel:jump_boost_effect", "minecraft:textures/mob_effect/jump_boost.png");
        // 英文标题表：以中文标题为键
        EN_TITLES = new HashMap<>();
        // Filled by selfCheck() at the end of this block, from EN_TITLES, which is keyed by the Chinese
        // title.
        EN_TITLES_BY_ID = new HashMap<>();
        // Each key must equal its task's title exactly, because the match is by equals. A change
        // to a title in the registrations needs the same change here.
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u6728\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                "Obtain a full set of wooden tools (sword/axe/shovel/hoe/pickaxe)");
        EN_TITLES.put("\u635f\u574f\u4efb\u610f\u4e00\u4e2a\u5de5\u5177", "Break any tool");
        EN_TITLES.put("\u83b7\u5f97\u84dd\u82b1\u7f8e\u8033\u8349", "Obtain an azure bluet");
        EN_TITLES.put("\u83b7\u5f97\u6728\u6876", "Obtain a barrel");
        EN_TITLES.put("\u83b7\u5f97\u70df\u718f\u7089", "Obtain a smoker");
        EN_TITLES.put("\u51fb\u6740\u5c38\u58f3", "Kill a husk");
        EN_TITLES.put("\u51fb\u6740\u53f2\u83b1\u59c6", "Kill a slime");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u94c1\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                "Obtain a full set of iron tools (sword/axe/shovel/hoe/pickaxe)");
        EN_TITLES.put("\u5403\u4e94\u79cd\u4e0d\u540c\u7684\u98df\u7269", "Eat 5 different foods");
        EN_TITLES.put("\u83b7\u5f97\u4e00\u4e2a\u6f5c\u5f71\u76d2", "Obtain a shulker box");
        EN_TITLES.put("\u7e41\u6b96\u4e09\u79cd\u4e0d\u540c\u7684\u52a8\u7269", "Breed 3 different animals");
        EN_TITLES.put("\u83b7\u5f97\u6cb3\u8c5a\u9c7c\u6876", "Obtain a bucket of pufferfish");
        EN_TITLES.put("\u83b7\u5f97\u76d4\u7532\u67b6", "Obtain an armor stand");
        EN_TITLES.put("\u83b7\u5f97\u53d1\u9175\u86db\u773c", "Obtain a fermented spider eye");
        EN_TITLES.put("\u83b7\u5f97\u5154\u5b50\u811a", "Obtain a rabbit's foot");
        EN_TITLES.put("\u83b7\u5f97\u7269\u54c1\u5c55\u793a\u6846", "Obtain an item frame");
        EN_TITLES.put("\u83b7\u5f9732\u4e2a\u5149\u7075\u7bad", "Obtain 32 spectral arrows");
        EN_TITLES.put("\u540c\u65f6\u62e5\u67093\u79cd\u4e0d\u540c\u7684\u72b6\u6001\u6548\u679c",
                "Have 3 different status effects at once");
        EN_TITLES.put("\u73a9\u5bb6\u6df9\u6b7b", "Drown to death");
        EN_TITLES.put("\u83b7\u5f97\u7206\u88c2\u7d2b\u9882\u679c", "Obtain a popped chorus fruit");
        EN_TITLES.put("\u7e41\u6b96\u9a6c", "Breed horses");
        EN_TITLES.put("\u7e41\u6b96\u6d77\u9f9f", "Breed turtles");
        EN_TITLES.put("\u7e41\u6b96\u75a3\u732a\u517d", "Breed hoglins");
        EN_TITLES.put("\u7e41\u6b96\u7f8a\u9a7c", "Breed llamas");
        EN_TITLES.put("\u83b7\u5f97\u56db\u79cd\u4e0d\u540c\u7684\u9c7c\u6876", "Obtain 4 different buckets of fish");
        EN_TITLES.put("\u83b7\u5f97\u6d77\u6d0b\u4e4b\u5fc3", "Obtain a heart of the sea");
        EN_TITLES.put("\u83b7\u5f97\u672b\u5f71\u6c34\u6676", "Obtain an end crystal");
        // English for aviate_10km; 3 km matches its 300000 threshold.
        EN_TITLES.put("\u9798\u7fc5\u98de\u884c3KM", "Fly 3 km with an elytra");
        EN_TITLES.put("\u83b7\u5f9732\u4e2a\u91d1\u5757", "Obtain 32 blocks of gold");
        EN_TITLES.put("\u83b7\u5f9715\u4e2a\u4e66\u67b6", "Obtain 15 bookshelves");
        EN_TITLES.put("\u7e41\u6b96\u9a74", "Breed donkeys");
        EN_TITLES.put("\u7e41\u6b96\u9aa1\u5b50", "Breed mules");
        EN_TITLES.put("\u9a6f\u670d\u4e94\u79cd\u4e0d\u540c\u7684\u732b", "Tame 5 different cats");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u77f3\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                "Obtain a full set of stone tools (sword/axe/shovel/hoe/pickaxe)");
        EN_TITLES.put("\u9a6f\u670d\u4efb\u610f\u4e00\u53ea\u732b", "Tame a cat");
        EN_TITLES.put("\u83b7\u5f97\u6c34\u74f6", "Obtain a water bottle");
        EN_TITLES.put("\u5403\u751c\u6d46\u679c", "Eat sweet berries");
        EN_TITLES.put("\u5403\u66f2\u5947", "Eat a cookie");
        EN_TITLES.put("\u5403\u6bd2\u9a6c\u94c3\u85af", "Eat a poisonous potato");
        EN_TITLES.put("\u5403\u91d1\u82f9\u679c", "Eat a golden apple");
        EN_TITLES.put("\u5403\u5154\u8089\u7172", "Eat rabbit stew");
        EN_TITLES.put("\u7e41\u6b96\u70bd\u8db3\u517d", "Breed striders");
        EN_TITLES.put("\u7528\u725b\u5976\u6e05\u9664\u8eab\u4e0a\u7684\u72b6\u6001\u6548\u679c",
                "Clear a status effect with milk");
        EN_TITLES.put("\u51fb\u6740\u50f5\u5c38\u732a\u7075", "Kill a zombified piglin");
        EN_TITLES.put("\u83b7\u5f97\u4efb\u610f3\u79cd\u4e0d\u540c\u9a6c\u94e0\uff08\u76ae\u9769/\u94c1/\u91d1/\u94bb\u77f3\uff09",
                "Obtain 3 different horse armors (leather/iron/gold/diamond)");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u91d1\u88c5\u5907", "Obtain a full set of golden armor");
        EN_TITLES.put("\u83b7\u5f97\u4e00\u4e2a\u672b\u5f71\u7bb1", "Obtain an ender chest");
        EN_TITLES.put("\u83b7\u5f97\u529b\u91cf\u6548\u679c", "Get the Strength effect");
        EN_TITLES.put("\u7ecf\u9a8c\u8fbe\u523010\u7ea7", "Reach 10 XP levels");
        EN_TITLES.put("\u7e41\u6b96\u725b", "Breed cows");
        EN_TITLES.put("\u7e41\u6b96\u9e21", "Breed chickens");
        EN_TITLES.put("\u7e41\u6b96\u7f8a", "Breed sheep");
        EN_TITLES.put("\u7e41\u6b96\u732a", "Breed pigs");
        EN_TITLES.put("\u83b7\u5f97\u751c\u83dc\u79cd\u5b50", "Obtain beetroot seeds");
        EN_TITLES.put("\u83b7\u5f97\u897f\u74dc\u79cd\u5b50", "Obtain melon seeds");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u76ae\u9769\u5957\u88c5\uff08\u5934\u76d4/\u80f8\u7532/\u62a4\u817f/\u9774\u5b50\uff09",
                "Obtain a full set of leather armor (helmet/chestplate/leggings/boots)");
        EN_TITLES.put("\u83b7\u5f97\u4e2d\u6bd2\u6548\u679c", "Get the Poison effect");
        EN_TITLES.put("\u83b7\u5f97\u591c\u89c6\u836f\u6c34", "Obtain a potion of Night Vision");
        EN_TITLES.put("\u540c\u65f6\u83b7\u5f97\u56db\u79cd\u4e0d\u540c\u7684\u8611\u83c7",
                "Have 4 different mushrooms at once");
        EN_TITLES.put("\u540c\u65f6\u83b7\u5f97\u4e09\u79cd\u7194\u7089\uff08\u7194\u7089/\u9ad8\u7089/\u70df\u718f\u7089\uff09",
                "Have 3 kinds of furnaces (furnace/blast furnace/smoker) at once");
        EN_TITLES.put("\u83b7\u5f97\u4e09\u4e2a\u96d5\u523b\u7684\u5357\u74dc\u5934", "Obtain 3 carved pumpkins");
        EN_TITLES.put("\u51fb\u6740\u8839\u866b", "Kill a silverfish");
        EN_TITLES.put("\u51fb\u6740\u5973\u5deb", "Kill a witch");
        EN_TITLES.put("\u51fb\u6740\u672b\u5f71\u4eba", "Kill an enderman");
        EN_TITLES.put("\u83b7\u5f97\u7ea2\u77f3\u4e2d\u7ee7\u5668", "Obtain a redstone repeater");
        EN_TITLES.put("\u7e41\u6b96\u5154\u5b50", "Breed rabbits");
        EN_TITLES.put("\u7e41\u6b96\u72fc", "Breed wolves");
        EN_TITLES.put("\u83b7\u5f97\u5e72\u6d77\u5e26\u5757", "Obtain a dried kelp block");
        EN_TITLES.put("\u83b7\u5f9764\u4e2a\u73bb\u7483", "Obtain 64 glass");
        EN_TITLES.put("\u83b7\u5f97\u65f6\u949f", "Obtain a clock");
        EN_TITLES.put("\u83b7\u5f97\u6d3b\u585e", "Obtain a piston");
        EN_TITLES.put("\u83b7\u5f97\u63a2\u6d4b\u94c1\u8f68", "Obtain a detector rail");
        EN_TITLES.put("\u7ecf\u9a8c\u8fbe\u523060\u7ea7", "Reach 60 XP levels");
        EN_TITLES.put("\u83b7\u5f97\u9e66\u9e49\u87ba\u58f3", "Obtain a nautilus shell");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u94bb\u77f3\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                "Obtain a full set of diamond tools (sword/axe/shovel/hoe/pickaxe)");
        EN_TITLES.put("\u5750\u8239\u79fb\u52a81KM", "Travel 1 km by boat");
        EN_TITLES.put("\u5750\u5728\u77ff\u8f66\u4e0a", "Ride a minecart");
        EN_TITLES.put("\u7528\u70bc\u836f\u9505\u6d17\u6da4\u4e00\u4ef6\u7269\u54c1", "Wash an item in a cauldron");
        EN_TITLES.put("\u4f7f\u7528\u97f3\u7b26\u76d2\u8c03\u97f3", "Tune a note block");
        EN_TITLES.put("\u51fb\u6740\u4e03\u79cd\u4e0d\u540c\u7684\u602a\u7269", "Kill 7 different mobs");
        EN_TITLES.put("\u7e41\u6b967\u79cd\u4e0d\u540c\u7684\u52a8\u7269", "Breed 7 different animals");
        EN_TITLES.put("\u88ab\u4ed9\u4eba\u638c\u6233\u6b7b", "Die to a cactus");
        EN_TITLES.put("\u88ab\u6eba\u5c38\u7528\u4e09\u53c9\u621f\u523a\u7a7f", "Be killed by a drowned's trident");
        EN_TITLES.put("\u83b7\u5f9710\u4e2a\u539f\u7248\u6210\u5c31", "Earn 10 vanilla advancements");
        EN_TITLES.put("\u83b7\u5f9720\u4e2a\u539f\u7248\u6210\u5c31", "Earn 20 vanilla advancements");
        EN_TITLES.put("\u83b7\u5f9730\u4e2a\u539f\u7248\u6210\u5c31", "Earn 30 vanilla advancements");
        EN_TITLES.put("\u5408\u621040\u79cd\u4e0d\u540c\u7684\u7269\u54c1", "Craft 40 different items");
        EN_TITLES.put("\u7528\u62f4\u7ef3\u540c\u65f6\u62f4\u4f4f4\u53ea\u52a8\u7269", "Leash 4 animals at once");
        EN_TITLES.put("\u8425\u706b\u4e0a\u653e\u7f6e\u56db\u79cd\u4e0d\u540c\u7684\u98df\u7269",
                "Place 4 different foods on a campfire");
        EN_TITLES.put("\u7528\u5f29\u5c04\u51fa\u70df\u82b1", "Shoot a firework from a crossbow");
        EN_TITLES.put("\u51fb\u6740\u6d1e\u7a74\u8718\u86db", "Kill a cave spider");
        EN_TITLES.put("\u51fb\u6740\u6d41\u6d6a\u8005", "Kill a stray");
        EN_TITLES.put("\u51fb\u6740\u50f5\u5c38\u6751\u6c11", "Kill a zombie villager");
        EN_TITLES.put("\u83b7\u5f9732\u4e2aTNT", "Obtain 32 TNT");
        EN_TITLES.put("\u83b7\u5f9732\u4e2a\u7ea2\u7816", "Obtain 32 bricks");
        EN_TITLES.put("\u6253\u5f00\u953b\u9020\u53f0", "Open a smithing table");
        EN_TITLES.put("\u83b7\u5f97\u67af\u840e\u7684\u704c\u6728", "Obtain a dead bush");
        EN_TITLES.put("\u83b7\u5f9764\u4e2a\u7802\u571f", "Obtain 64 coarse dirt");
        EN_TITLES.put("\u6740\u6b7b\u5ca9\u6d46\u53f2\u83b1\u59c6", "Kill a magma cube");
        EN_TITLES.put("\u7528\u9aa8\u7c89\u50ac\u719f\u4e00\u6b21\u4f5c\u7269", "Fertilize a crop with bone meal");
        EN_TITLES.put("\u88ab\u82e6\u529b\u6015\u70b8\u6b7b", "Die to a creeper");
        EN_TITLES.put("\u83b7\u5f97\u6d77\u8349", "Obtain seagrass");
        EN_TITLES.put("\u6253\u5f00\u7ec7\u5e03\u673a", "Open a loom");
        EN_TITLES.put("\u5403\u4e09\u79cd\u4e0d\u540c\u7684\u98df\u7269", "Eat 3 different foods");
        EN_TITLES.put("\u5408\u621020\u79cd\u4e0d\u540c\u7684\u7269\u54c1", "Craft 20 different items");
        EN_TITLES.put("\u7528\u5806\u80a5\u6876\u88c54\u79cd\u4e0d\u540c\u7684\u7269\u54c1",
                "Compost 4 different items");
        EN_TITLES.put("\u51fb\u6740\u4e09\u79cd\u4e0d\u540c\u7684\u602a\u7269", "Kill 3 different mobs");
        EN_TITLES.put("\u904d\u5386\u4e09\u79cd\u4e0d\u540c\u7684\u4e3b\u4e16\u754c\u751f\u7269\u7fa4\u7cfb",
                "Visit 3 different Overworld biomes");
        EN_TITLES.put("\u83b7\u5f97\u4e00\u672c\u9644\u9b54\u4e66", "Obtain an enchanted book");
        EN_TITLES.put("\u83b7\u5f97\u4e00\u4e2a\u70df\u706b\u4e4b\u5fc3", "Obtain a firework star");
        EN_TITLES.put("\u83b7\u5f97\u706f\u7b3c\u548c\u7075\u9b42\u706f\u7b3c", "Obtain a lantern and a soul lantern");
        EN_TITLES.put("\u7528\u5806\u80a5\u6876\u88c56\u79cd\u4e0d\u540c\u7684\u7269\u54c1",
                "Compost 6 different items");
        EN_TITLES.put("\u83b7\u5f97\u9664\u4e0b\u754c\u5408\u91d1\u5251\u4ee5\u5916\u7684\u5168\u5957\u5251\uff08\u6728/\u77f3/\u94c1/\u91d1/\u94bb\u77f3\uff09",
                "Obtain every sword except netherite (wood/stone/iron/gold/diamond)");
        EN_TITLES.put("\u83b7\u5f97\u85e4\u8513\uff0c\u5782\u6cea\u85e4\uff0c\u7f20\u6028\u85e4",
                "Obtain vines, weeping vines and twisting vines");
        EN_TITLES.put("\u83b7\u5f97\u897f\u74dc\u5757", "Obtain a melon");
        EN_TITLES.put("\u6253\u5f00\u8fd0\u8f93\u77ff\u8f66", "Open a minecart with chest");
        EN_TITLES.put("\u6253\u5f00\u6f0f\u6597\u77ff\u8f66", "Open a minecart with hopper");
        EN_TITLES.put("\u83b7\u5f97\u4e09\u79cd\u9493\u7aff\uff08\u9493\u7aff/\u80e1\u841d\u535c\u9493\u7aff/\u8be1\u5f02\u83cc\u9493\u7aff\uff09",
                "Obtain 3 kinds of fishing rods (rod / carrot on a stick / warped fungus on a stick)");
        EN_TITLES.put("\u5403\u8ff7\u4e4b\u7096\u83dc", "Eat suspicious stew");
        EN_TITLES.put("\u6316\u5230\u57fa\u5ca9\u5c42\u9644\u8fd1\uff08Y\u22645\uff09",
                "Dig down to bedrock level (Y\u22645)");
        EN_TITLES.put("\u5230\u8fbeY\u2265180", "Reach Y\u2265180");
        EN_TITLES.put("\u83b7\u5f97\u83cc\u5149\u4f53", "Obtain shroomlight");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u94c1\u5236\u88c5\u5907\uff08\u5934\u76d4/\u80f8\u7532/\u62a4\u817f/\u9774\u5b50\uff09",
                "Obtain a full set of iron armor (helmet/chestplate/leggings/boots)");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u91d1\u5236\u5de5\u5177\uff08\u5251/\u65a7/\u94f2/\u9504/\u9550\uff09",
                "Obtain a full set of golden tools (sword/axe/shovel/hoe/pickaxe)");
        EN_TITLES.put("\u4f7f\u7528\u94c1\u7827\u4e3a\u4e00\u4ef6\u7269\u54c1\u6539\u540d",
                "Rename an item with an anvil");
        // English for the meta_center board task.
        EN_TITLES.put("\u5b8c\u6210\u5361\u677f\u6b63\u4e2d\u5fc3\u90a3\u4e00\u683c",
                "Complete the center cell of the board");
        EN_TITLES.put("\u83b7\u5f97\u8fc5\u6377\u6548\u679c", "Get the Speed effect");
        EN_TITLES.put("\u51fb\u6740\u4e94\u79cd\u4e0d\u540c\u7684\u602a\u7269", "Kill 5 different mobs");
        EN_TITLES.put("\u5403\u5357\u74dc\u6d3e", "Eat pumpkin pie");
        EN_TITLES.put("\u904d\u5386\u4e94\u79cd\u4e0d\u540c\u7684\u4e3b\u4e16\u754c\u751f\u7269\u7fa4\u7cfb",
                "Visit 5 different Overworld biomes");
        EN_TITLES.put("\u653e\u7f6e\u4e00\u5e45\u753b", "Place a painting");
        EN_TITLES.put("\u7ecf\u9a8c\u8fbe\u523020\u7ea7", "Reach 20 XP levels");
        EN_TITLES.put("\u88ab\u5317\u6781\u718a\u6740\u6b7b", "Die to a polar bear");
        EN_TITLES.put("\u83b7\u5f97\u547d\u540d\u724c", "Obtain a name tag");
        EN_TITLES.put("\u83b7\u5f97\u811a\u624b\u67b6", "Obtain scaffolding");
        EN_TITLES.put("\u83b7\u5f97\u4efb\u610f\u56db\u79cd\u4e0d\u540c\u989c\u8272\u7684\u7f8a\u6bdb",
                "Obtain 4 different wool colors");
        EN_TITLES.put("\u83b7\u5f97\u4e0b\u754c\u5408\u91d1\u788e\u7247", "Obtain netherite scrap");
        EN_TITLES.put("\u83b7\u5f97\u4efb\u610f\u4e94\u79cd\u4e0d\u540c\u989c\u8272\u7684\u73bb\u7483",
                "Obtain 5 different stained glass colors");
        EN_TITLES.put("\u83b7\u5f97\u6240\u6709\u7c7b\u578b\u77ff\u8f66\uff08\u77ff\u8f66/TNT\u77ff\u8f66/\u6f0f\u6597\u77ff\u8f66/\u52a8\u529b\u77ff\u8f66/\u8fd0\u8f93\u77ff\u8f66\uff09",
                "Obtain every kind of minecart (minecart / TNT / hopper / furnace / chest)");
        EN_TITLES.put("\u5403\u4e03\u79cd\u4e0d\u540c\u7684\u98df\u7269", "Eat 7 different foods");
        EN_TITLES.put("\u5408\u621060\u79cd\u4e0d\u540c\u7684\u7269\u54c1", "Craft 60 different items");
        EN_TITLES.put("\u83b7\u5f97\u8df3\u8dc3\u6548\u679c", "Get the Jump Boost effect");
        EN_TITLES.put("\u904d\u5386\u4e03\u79cd\u4e0d\u540c\u7684\u4e3b\u4e16\u754c\u751f\u7269\u7fa4\u7cfb",
                "Visit 7 different Overworld biomes");
        EN_TITLES.put("\u83b7\u5f97\u56db\u79cd\u4e0d\u540c\u7684\u94c1\u8f68\uff08\u94c1\u8f68/\u63a2\u6d4b\u94c1\u8f68/\u52a8\u529b\u94c1\u8f68/\u6fc0\u6d3b\u94c1\u8f68\uff09",
                "Obtain 4 kinds of rails (rail / detector / powered / activator)");
        EN_TITLES.put("\u7ed9\u9a74\u6216\u9aa1\u5b50\u88c5\u4e0a\u4e00\u4e2a\u7bb1\u5b50",
                "Put a chest on a donkey or mule");
        EN_TITLES.put("\u88ab\u94c1\u7827\u7838\u6b7b", "Die to a falling anvil");
        EN_TITLES.put("\u559d\u8702\u871c", "Drink honey");
        EN_TITLES.put("\u83b7\u5f977\u79cd\u4e0d\u540c\u7684\u5de5\u4f5c\u65b9\u5757",
                "Obtain 7 different workstations");
        EN_TITLES.put("\u83b7\u5f97\u9644\u9b54\u4e4b\u74f6", "Obtain a bottle o' enchanting");
        EN_TITLES.put("\u83b7\u5f97\u9644\u9b54\u91d1\u82f9\u679c", "Obtain an enchanted golden apple");
        EN_TITLES.put("\u7e41\u6b96\u72d0\u72f8", "Breed foxes");
        EN_TITLES.put("\u83b7\u5f9732\u4e2a\u9752\u91d1\u77f3", "Obtain 32 lapis lazuli");
        EN_TITLES.put("\u83b7\u5f97\u5168\u5957\u94bb\u77f3\u88c5\u5907\uff08\u5934\u76d4/\u80f8\u7532/\u62a4\u817f/\u9774\u5b50\uff09",
                "Obtain a full set of diamond armor (helmet/chestplate/leggings/boots)");
        // Keys for the tasks from swim_200m through any_prismarine. Their position in this table
        // does not matter, since EN_TITLES is a HashMap.
        EN_TITLES.put("\u6e38\u6cf3 200 \u7c73", "Swim 200 m");
        EN_TITLES.put("\u7528\u76fe\u724c\u6321\u4e0b 500 \u70b9\u4f24\u5bb3", "Block 500 damage with a shield");
        EN_TITLES.put("\u6572\u54cd\u4e00\u53e3\u949f", "Ring a bell");
        EN_TITLES.put("\u89e6\u53d1\u4e00\u6b21\u9677\u9631\u7bb1", "Trigger a trapped chest");
        EN_TITLES.put("\u4e0e\u6751\u6c11\u4ea4\u6613 10 \u6b21", "Trade with a villager 10 times");
        EN_TITLES.put("\u83b7\u5f97\u4efb\u610f 5 \u79cd\u67d3\u6599", "Obtain 5 different dyes");
        EN_TITLES.put("\u6536\u96c6\u4efb\u610f\u4e00\u5f20\u97f3\u4e50\u5531\u7247", "Collect any music disc");
        EN_TITLES.put("\u997f\u6b7b\u4e00\u6b21", "Starve to death");
        EN_TITLES.put("\u540c\u65f6\u83b7\u5f97\u7164\u70ad\u548c\u6728\u70ad", "Obtain both coal and charcoal");
        EN_TITLES.put("\u5728\u82b1\u76c6\u91cc\u79cd\u4e00\u682a\u690d\u7269", "Plant something in a flower pot");
        EN_TITLES.put("\u5f80\u70bc\u836f\u9505\u91cc\u88c5\u4e00\u6b21\u6c34", "Fill a cauldron with water");
        EN_TITLES.put("\u83b7\u5f97\u4e09\u79cd\u4e0d\u540c\u7684\u6811\u53f6", "Obtain 3 different leaves");
        EN_TITLES.put("\u51fb\u6740\u94c1\u5080\u5121", "Kill an iron golem");
        EN_TITLES.put("\u83b7\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u6d4b\u91cd\u538b\u529b\u677f",
                "Obtain 2 different weighted pressure plates");
        EN_TITLES.put("\u83b7\u5f9720\u4e2a\u70df\u82b1\u706b\u7bad", "Obtain 20 firework rockets");
        EN_TITLES.put("\u88ab\u6c99\u783e\u95f7\u6b7b", "Suffocate in a wall");
        EN_TITLES.put("\u88ab\u523b\u610f\u7684\u6e38\u620f\u8bbe\u8ba1\u70b8\u6b7b",
                "Die to [Intentional Game Design]");
        EN_TITLES.put("\u83b7\u5f97\u4efb\u610f\u4e00\u79cd\u6811\u82d7", "Obtain any sapling");
        EN_TITLES.put("\u83b7\u5f97\u9aa8\u5757", "Obtain a bone block");
        EN_TITLES.put("\u83b7\u5f9720\u4e2a\u5e72\u8349\u5757", "Obtain 20 hay bales");
        EN_TITLES.put("\u653e\u7f6e\u544a\u793a\u724c", "Place a sign");
        EN_TITLES.put("\u88ab\u5ca9\u6d46\u70eb\u6b7b", "Die to lava");
        EN_TITLES.put("\u53ec\u5524\u96ea\u5080\u5121", "Summon a snow golem");
        EN_TITLES.put("\u83b7\u5f97\u6d77\u8c5a\u7684\u6069\u8d50\u6548\u679c", "Get the Dolphin's Grace effect");
        EN_TITLES.put("\u83b7\u5f97\u4e66\u4e0e\u7b14", "Obtain a book and quill");
        EN_TITLES.put("\u83b7\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u4e0b\u754c\u83cc\u67c4",
                "Obtain 2 different nether stems");
        EN_TITLES.put("\u67e5\u770b\u4e00\u6b21\u53d1\u5c04\u5668", "Inspect a dispenser");
        EN_TITLES.put("\u67e5\u770b\u4e00\u6b21\u6f0f\u6597", "Inspect a hopper");
        EN_TITLES.put("\u9a91\u9a6c\u79fb\u52a8200\u7c73", "Travel 200 m by horse");
        EN_TITLES.put("\u83b7\u5f97\u9633\u5149\u63a2\u6d4b\u5668", "Obtain a daylight detector");
        EN_TITLES.put("\u5403\u7d2b\u9882\u679c", "Eat a chorus fruit");
        EN_TITLES.put("\u83b7\u5f97\u7ea2\u77f3\u706f", "Obtain a redstone lamp");
        EN_TITLES.put("\u559d\u751c\u83dc\u6c64", "Drink beetroot soup");
        EN_TITLES.put("\u83b7\u5f97\u9576\u91d1\u9ed1\u77f3", "Obtain gilded blackstone");
        EN_TITLES.put("\u83b7\u5f97\u7ea2\u77f3\u6bd4\u8f83\u5668", "Obtain a redstone comparator");
        EN_TITLES.put("\u83b7\u5f974\u4e2a\u4e0b\u754c\u75a3", "Obtain 4 nether wart");
        EN_TITLES.put("\u540c\u65f6\u83b7\u5f97\u70c8\u7130\u5f39\u548c\u6253\u706b\u77f3",
                "Obtain both fire charges and flint and steel");
        EN_TITLES.put("\u83b7\u5f97\u95ea\u70c1\u7684\u897f\u74dc\u7247", "Obtain a glistering melon slice");
        EN_TITLES.put("\u83b7\u5f97\u5149\u7075\u6548\u679c", "Get the Glowing effect");
        EN_TITLES.put("\u540c\u65f6\u83b7\u5f97\u82b1\u5c97\u5ca9\u3001\u95ea\u957f\u5ca9\u548c\u5b89\u5c71\u5ca9",
                "Obtain granite, diorite and andesite at once");
        EN_TITLES.put("\u88ab\u732a\u7075\u6740\u6b7b", "Be killed by a piglin");
        EN_TITLES.put("\u83b7\u5f97\u4e09\u79cd\u4e0d\u540c\u7684\u706b\u628a", "Obtain 3 different torches");
        EN_TITLES.put("\u83b7\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u8425\u706b", "Obtain 2 different campfires");
        EN_TITLES.put("\u88ab\u5ca9\u6d46\u5757\u70e7\u6b7b", "Die to a magma block");
        EN_TITLES.put("\u4f7f\u7528\u4e00\u6b21\u7a7a\u5730\u56fe", "Use an empty map");
        EN_TITLES.put("\u88ab\u72fc\u54ac\u6b7b", "Be killed by a wolf");
        EN_TITLES.put("\u88ab\u751c\u6d46\u679c\u4e1b\u523a\u6b7b", "Die to a sweet berry bush");
        EN_TITLES.put("\u83b7\u5f97\u4e09\u79cd\u4e0d\u540c\u7684\u933e\u5236\u65b9\u5757",
                "Obtain 3 different chiseled blocks");
        EN_TITLES.put("\u5403\u6389\u4e00\u7247\u86cb\u7cd5", "Eat a slice of cake");
        EN_TITLES.put("\u9a91\u732a\u79fb\u52a8100\u7c73", "Travel 100 m by pig");
        EN_TITLES.put("\u540c\u65f6\u83b7\u5f97\u4fa6\u6d4b\u5668\u3001\u53d1\u5c04\u5668\u548c\u6295\u63b7\u5668",
                "Obtain an observer, dispenser and dropper at once");
        EN_TITLES.put("\u83b7\u5f97\u8718\u86db\u7f51", "Obtain cobweb");
        EN_TITLES.put("\u83b7\u5f97\u6d77\u7ef5", "Obtain sponge");
        EN_TITLES.put("\u6740\u6b7b\u50f5\u5c38\u75a3\u732a\u517d", "Kill a zoglin");
        EN_TITLES.put("\u83b7\u5f97\u9f99\u9996", "Obtain a dragon head");
        EN_TITLES.put("\u83b7\u5f97\u4efb\u610f\u4e00\u79cd\u6d77\u6676\u65b9\u5757", "Obtain any prismarine block");
        // 英文表里每个中文键都应对应一个已登记任务的标题，找不到的记警告
        for (String zh : EN_TITLES.keySet()) {
            boolean found = false;
            // Linear scan of REGISTRY for each key; it runs once, at class load.
            for (CustomTask t : REGISTRY.values()) {
                if (zh.equals(t.title)) {
                    found = true;
                    break;
                }
            }
            // Warns instead of throwing, for the same reason as ProgressTexts: an exception here would abort
            // class initialization.
            if (!found) {
                // Only a warning is logged, and the unmatched key stays in EN_TITLES.
                SyveVelClient.LOGGER.warn("[\u672c\u5730\u5316] \u81ea\u5b9a\u4e49\u4efb\u52a1\u82f1\u6587\u8868\u7684\u952e\u5728\u767b\u8bb0\u8868\u4e2d\u627e\u4e0d\u5230\uff08\u4e2d\u6587\u6807\u9898\u88ab\u6539\u8fc7\uff1f\uff09\uff1a{}",
                        zh);
            }
        }
        // Must come last: it reads EN_TITLES, filled just above, and is the only code that fills
        // EN_TITLES_BY_ID, which displayTitle reads.
        selfCheck();
    }
}

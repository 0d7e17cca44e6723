package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.net.NetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.class_1299;
import net.minecraft.class_161;
import net.minecraft.class_1661;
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

public final class CustomTask {

    public enum Tier { EASY, MEDIUM, HARD }

    public enum IconMode { SINGLE, CYCLE, KILL, BREED, EFFECT, DEATH }

    public interface BoardCheck {
        boolean test(BingoBoard board);
    }

    public final String id;
    public final Tier tier;
    public final String title;
    public final List<class_1799> icons;
    public final IconMode iconMode;
    public final int count;

    private final Predicate<class_746> check;
    private final BoardCheck boardCheck;

    /**
     * Every registration helper passes a freshly built list, so the read-only view wrapped here
     * has no other holder that could change it.
     */
    private CustomTask(String id, Tier tier, String title, List<class_1799> icons,
                       IconMode iconMode, int count, Predicate<class_746> check, BoardCheck boardCheck) {
        this.id = id;
        this.tier = tier;
        this.title = title;
        this.icons = Collections.unmodifiableList(icons);
        this.iconMode = iconMode;
        this.count = count;
        this.check = check;
        this.boardCheck = boardCheck;
    }

    public boolean isBoardTask() { return boardCheck != null; }

    /**
     * Board tasks ignore the player and read the current match's board, so they are false when no
     * match is running. Other tasks need a non-null player, because their check tests that player.
     */
    public boolean isCompleted(class_746 player) {
        if (boardCheck != null) {
            BingoBoard board = MatchManager.getCurrent().map(BingoMatch::getBoard).orElse(null);
            return board != null && boardCheck.test(board);
        }
        return player != null && check.test(player);
    }

    /**
     * The order of these tests matters. Draftout excludes every board task, including the centre
     * one. The centre task then applies under any rule. Under the BINGO rule every other board
     * task is excluded. Corners applies otherwise, and the remaining board tasks need a side of at
     * least 4.
     */
    public boolean appliesToCurrentRules() {
        if (!isBoardTask()) return true;
        if (draftoutActive()) return false;
        if (META_CENTER.equals(id)) return true;
        if (WinCondition.rule() == WinCondition.Rule.BINGO) return false;
        if (META_CORNERS.equals(id)) return true;
        return WinCondition.side() >= 4;
    }

    public String getId() { return id; }

    /**
     * Any failure while querying the net manager counts as "not draftout", so board tasks stay
     * eligible.
     */
    private static boolean draftoutActive() {
        try {
            return NetManager.get().isDraftout();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The index wraps around the icon list: with 3 icons, index 4 gives icon 1. An empty list
     * yields the empty stack.
     */
    public class_1799 iconAt(int index) {
        if (icons.isEmpty()) return class_1799.field_8037;
        return icons.get(index % icons.size());
    }

    /**
     * Pickups minus drops, minus placements for block items, is taken as the net amount. Crafting,
     * the current inventory and the tracker's highest held count can each raise it. Example:
     * picked 10, dropped 2, placed 5 gives 3; crafted 4 makes it 4. If reading the inventory or
     * tracker throws, the stats-based figure is still returned.
     */
    static int netObtained(class_3469 stats, class_1792 item) {
        int picked = stats.method_15025(class_3468.field_15392.method_14956(item))
                - stats.method_15025(class_3468.field_15405.method_14956(item));
        int crafted = stats.method_15025(class_3468.field_15370.method_14956(item));
        int placed = item instanceof class_1747 ? used(stats, item) : 0;
        int best = Math.max(Math.max(0, picked - placed), crafted);
        try {
            class_310 client = class_310.method_1551();
            class_746 player = client == null ? null : client.field_1724;
            if (player != null) best = Math.max(best, countInInventory(player, item));
            best = Math.max(best, CustomTaskTracker.maxHeld(item));
        } catch (Throwable ignored) { }
        return best;
    }

    private static int countInInventory(class_746 player, class_1792 item) {
        int total = 0;
        class_1661 inventory = player.field_7514;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7909() == item) total += stack.method_7947();
        }
        return total;
    }

    static boolean hasAll(class_3469 s, class_1935... items) {
        // Each listed item must have a net amount of at least 1; an empty list passes.
        for (class_1935 it : items) if (netObtained(s, it.method_8389()) < 1) return false;
        return true;
    }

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

    static int killed(class_3469 s, class_1299<?> type) {
        return s.method_15025(class_3468.field_15403.method_14956(type));
    }

    static int broken(class_3469 s, class_1792 item) {
        return s.method_15025(class_3468.field_15383.method_14956(item));
    }

    /**
     * Built lazily on first use from the item registry, then reused.
     */
    private static List<class_1792> ALL_TOOL_ITEMS = null;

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

    static int used(class_3469 s, class_1792 item) {
        return s.method_15025(class_3468.field_15372.method_14956(item));
    }

    static int custom(class_3469 s, class_2960 statId) {
        return s.method_15025(class_3468.field_15419.method_14956(statId));
    }

    private static final Map<String, CustomTask> REGISTRY = new LinkedHashMap<>();

    /**
     * A duplicate id is logged and the later task replaces the earlier one. The replacement keeps
     * the first one's place in iteration order, because a LinkedHashMap does not reorder on
     * re-insert.
     */
    private static CustomTask register(String id, Tier tier, String title,
                                       IconMode mode, int count,
                                       Predicate<class_746> check, class_1935... icons) {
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
     * Only presence matters, not count. Empty stacks are skipped so they never add an item type.
     */
    static boolean hasAllInInventory(class_746 player, class_1935... items) {
        Set<class_1792> owned = new HashSet<>();
        class_1661 inventory = player.field_7514;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) owned.add(stack.method_7909());
        }
        for (class_1935 it : items) if (!owned.contains(it.method_8389())) return false;
        return true;
    }

    /**
     * Either the statistics or the live inventory can satisfy the task.
     */
    static boolean hasAllEither(class_746 player, class_1935... items) {
        return hasAll(player.method_3143(), items) || hasAllInInventory(player, items);
    }

    /**
     * The tracker's record by name and the kill statistic are separate sources. Either one
     * suffices.
     */
    private static boolean killedEither(class_746 player, String mobName, class_1299<?> type) {
        return CustomTaskTracker.killedMob(mobName)
                || killed(live(player), type) >= 1;
    }

    private static class_1799 potion(class_1935 base, class_1842 potion) {
        return class_1844.method_8061(new class_1799(base), potion);
    }

    /**
     * All three stack lists of the inventory are scanned, and stack sizes are added up.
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
     * Both the item and its potion contents must match, so other contents on the same item do not
     * count.
     */
    private static boolean isWaterBottle(class_1799 s) {
        return s != null && !s.method_7960()
                && s.method_7909() == class_1802.field_8574
                && class_1844.method_8063(s) == class_1847.field_8991;
    }

    /**
     * Damage is set to one less than the maximum, leaving a single use: max 60 gives damage 59.
     * Items whose maximum is 1 or less stay undamaged.
     */
    private static class_1799 damaged(class_1792 item) {
        class_1799 s = new class_1799(item);
        int max = s.method_7936();
        if (max > 1) s.method_7974(max - 1);
        return s;
    }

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
     * Board tasks have no player predicate and a count of 0. Static fields initialize in textual
     * order, so every registration through this method or registerBoardNew must run after
     * BOARD_IDS, NEW_IDS and LATEST_IDS exist.
     */
    private static CustomTask registerBoard(String id, Tier tier, String title,
                                            BoardCheck check, class_1935 fallbackIcon) {
        List<class_1799> stacks = new ArrayList<>();
        stacks.add(new class_1799(fallbackIcon));
        CustomTask t = new CustomTask(id, tier, title, stacks, IconMode.SINGLE, 0, null, check);
        REGISTRY.put(id, t);
        BOARD_IDS.add(id);
        return t;
    }

    /**
     * An out-of-range index or a missing board counts as not meta.
     */
    private static boolean isMetaCell(BingoBoard board, int i) {
        if (board == null || i < 0 || i >= board.getCells().size()) return false;
        CustomTask t = board.getCells().get(i).getCustomTask();
        return t != null && t.isBoardTask();
    }

    /**
     * Checks the cells start, start+step, and so on, n times. Side 5, row 2 is 10..14 with step 1;
     * column 3 is 3, 8, ..., 23 with step 5. Meta cells are skipped, so they never block their own
     * line. Bits are taken from a long, so indices must stay below 64.
     */
    private static boolean boardLineDone(BingoBoard board, long mask, int start, int step) {
        int n = board.getSide();
        for (int i = 0; i < n; i++) {
            int idx = start + i * step;
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) == 0L) return false;
        }
        return true;
    }

    private static boolean boardFullLine(BingoBoard board) {
        int n = board.getSide();
        long mask = board.completedMask();
        for (int r = 0; r < n; r++) if (boardLineDone(board, mask, r * n, 1)) return true;
        for (int c = 0; c < n; c++) if (boardLineDone(board, mask, c, n)) return true;
        return false;
    }

    /**
     * On side 5 the main diagonal is 0, 6, 12, 18, 24 and the anti-diagonal is 4, 8, 12, 16, 20.
     * Meta cells on either one are ignored.
     */
    private static boolean boardDiagonal(BingoBoard board) {
        int n = board.getSide();
        long mask = board.completedMask();
        boolean main = true, anti = true;
        for (int i = 0; i < n; i++) {
            int d1 = i * n + i;
            int d2 = i * n + (n - 1 - i);
            if (!isMetaCell(board, d1) && (mask & (1L << d1)) == 0L) main = false;
            if (!isMetaCell(board, d2) && (mask & (1L << d2)) == 0L) anti = false;
        }
        return main || anti;
    }

    /**
     * On side 5 the corners are 0, 4, 20 and 24.
     */
    private static boolean boardCorners(BingoBoard board) {
        int n = board.getSide();
        long mask = board.completedMask();
        int[] corners = {0, n - 1, n * (n - 1), n * n - 1};
        for (int idx : corners) {
            if (isMetaCell(board, idx)) continue;
            if ((mask & (1L << idx)) == 0L) return false;
        }
        return true;
    }

    /**
     * Unlike the other checks, meta cells are not skipped here. Side 5 gives cell 12, the true
     * centre. Side 4 gives cell 8, the first cell of row 2.
     */
    private static boolean boardCenter(BingoBoard board) {
        int n = board.getSide();
        return (board.completedMask() & (1L << ((n * n) / 2))) != 0L;
    }

    private static boolean hasRenamedItem(class_746 player) {
        if (player == null || player.field_7514 == null) return false;
        for (int i = 0; i < player.field_7514.method_5439(); i++) {
            class_1799 s = player.field_7514.method_5438(i);
            if (s != null && !s.method_7960() && s.method_7938()) return true;
        }
        return false;
    }

    /**
     * Same as registerBoard, but also marks the id in both the new and latest sets.
     */
    private static CustomTask registerBoardNew(String id, Tier tier, String title,
                                               BoardCheck check, class_1935 fallbackIcon) {
        CustomTask t = registerBoard(id, tier, title, check, fallbackIcon);
        NEW_IDS.add(id);
        LATEST_IDS.add(id);
        return t;
    }

    /**
     * Returns a copy in registration order, so callers may change it freely.
     */
    public static List<CustomTask> all() { return new ArrayList<>(REGISTRY.values()); }

    public static List<CustomTask> byTier(Tier tier) {
        List<CustomTask> out = new ArrayList<>();
        for (CustomTask t : REGISTRY.values()) if (t.tier == tier) out.add(t);
        return out;
    }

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

    private static final class_1935[] DYES = {
            class_1802.field_8446, class_1802.field_8492, class_1802.field_8669,
            class_1802.field_8273, class_1802.field_8192, class_1802.field_8131,
            class_1802.field_8330, class_1802.field_8298, class_1802.field_8851,
            class_1802.field_8632, class_1802.field_8296, class_1802.field_8345,
            class_1802.field_8099, class_1802.field_8408, class_1802.field_8264,
            class_1802.field_8226
    };

    private static final class_1935[] DISCS = {
            class_1802.field_8144, class_1802.field_8075, class_1802.field_8425,
            class_1802.field_8623, class_1802.field_8502, class_1802.field_8534,
            class_1802.field_8344, class_1802.field_8834, class_1802.field_8065,
            class_1802.field_8355, class_1802.field_8731, class_1802.field_8806,
            class_1802.field_23984
    };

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
    private static final class_1935[] WOOLS = {
            class_1802.field_19044, class_1802.field_19045, class_1802.field_19046,
            class_1802.field_19047, class_1802.field_19048, class_1802.field_19049,
            class_1802.field_19050, class_1802.field_19051, class_1802.field_19052,
            class_1802.field_19053, class_1802.field_19054, class_1802.field_19055,
            class_1802.field_19056, class_1802.field_19057, class_1802.field_19058,
            class_1802.field_19059
    };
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
    private static final class_1935[] CHISELED_BLOCKS = {
            class_1802.field_8552, class_1802.field_8822, class_1802.field_8525,
            class_1802.field_8084, class_1802.field_23829, class_1802.field_23836
    };
    private static final class_1935[] JOB_BLOCKS = {
            class_1802.field_8465, class_1802.field_8732, class_1802.field_16306,
            class_1802.field_16309, class_1802.field_16312, class_1802.field_8772,
            class_1802.field_16313, class_1802.field_16311, class_1802.field_16305,
            class_1802.field_16307, class_1802.field_16310, class_1802.field_16308,
            class_1802.field_8740, class_1802.field_17530, class_1802.field_8638
    };
    private static final class_1935[] FISH_BUCKETS = {
            class_1802.field_8108, class_1802.field_8714, class_1802.field_8666, class_1802.field_8478
    };

    /**
     * This is the breeding statistic id, which is read through custom().
     */
    private static final class_2960 ANIMALS_BRED = class_3468.field_15410;

    public static final boolean NEW_ONLY = false;

    private static final Set<String> NEW_IDS = new LinkedHashSet<>();
    public static final String META_FULL_LINE = "syvevel:meta_full_line";
    public static final String META_DIAGONAL = "syvevel:meta_diagonal";
    public static final String META_CORNERS = "syvevel:meta_corners";
    public static final String META_CENTER = "syvevel:meta_center";
    public static final boolean META_FIRST = false;
    public static final boolean VERIFY_FIRST = false;
    private static final Set<String> VERIFY_IDS = new LinkedHashSet<>();

    public static boolean isVerify(String id) { return id != null && VERIFY_IDS.contains(id); }

    private static final Set<String> BOARD_IDS = new LinkedHashSet<>();

    public static boolean isMeta(String id) { return id != null && BOARD_IDS.contains(id); }

    public static boolean isPriority(String id) { return false; }

    /**
     * Row-major index. On side 5, index 12 is row 2, col 2 and lies on both diagonals, while index
     * 7 is row 1, col 2 and is allowed. On an odd side the centre is always forbidden.
     */
    public static boolean metaForbidden(int side, int index) {
        int r = index / side, c = index % side;
        boolean corner = (r == 0 || r == side - 1) && (c == 0 || c == side - 1);
        boolean diagonal = r == c || r + c == side - 1;
        return corner || diagonal;
    }

    /**
     * The list position is taken as the row-major board index for the given side. A meta task on a
     * forbidden cell is swapped with the first non-meta entry at an allowed index. The entry moved
     * into i is never meta, and a meta task moved to j is already allowed there, so one pass
     * suffices. If no such entry exists, the meta task stays where it is.
     */
    public static void relocateForbiddenMetaCells(List<class_161> picked, int side) {
        for (int i = 0; i < picked.size(); i++) {
            class_161 at = picked.get(i);
            if (at == null || at.method_688() == null || !isMeta(at.method_688().toString())) continue;
            if (!metaForbidden(side, i)) continue;
            for (int j = 0; j < picked.size(); j++) {
                if (j == i || metaForbidden(side, j)) continue;
                class_161 other = picked.get(j);
                if (other != null && other.method_688() != null && isMeta(other.method_688().toString())) continue;
                Collections.swap(picked, i, j);
                break;
            }
        }
    }

    private static final Set<String> LATEST_IDS = new LinkedHashSet<>();

    private static final Map<String, String> PROGRESS_FORMAT = new LinkedHashMap<>();

    private static final Map<String, Integer> PROGRESS_TARGET = new LinkedHashMap<>();

    private static final Map<String, Function<class_746, Integer>> PROGRESS_VALUE = new LinkedHashMap<>();

    private static final String[] KILL_SPECIES;
    private static final class_1299<?>[] KILL_TYPES;

    private static final Map<String, String> BOTTOM_LABELS;
    private static final Map<String, class_1792> TOP_LEFT_BADGES;
    private static final Map<String, String[]> TEXTURE_CYCLE;
    private static final Map<String, String> TEXTURES;

    public static final boolean CUSTOM_ONLY = false;

    private static final Map<String, String> EN_TITLES;
    private static final Map<String, String> EN_TITLES_BY_ID;
}

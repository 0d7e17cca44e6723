/*
 * Builds a scrollable settings page for a custom room whose choices live in public static fields,
 * so other screens can read them and label them through the static describe helpers. rebuildRows
 * turns the current values into a flat list of Row records with content-relative offsets, and
 * applies dependent corrections along the way: deathmatch drops the pick assignment, draftout
 * needs mode 1 with a 5x5 board, and ranked wins need a large enough board. A left or right click
 * on an option row calls cycle, which steps one field and rebuilds the rows. renderContent draws
 * the rows clipped between listTop and listBottom and places the three seed fields over their
 * slots. finish stores the seed text, pushes the board difficulty to the server and returns to the
 * parent screen.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.config.ModI18n;
import com.syvevel.client.domain.AdvancementIndex;
import com.syvevel.client.domain.BoardDifficulty;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.NetManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.opengl.GL11;

/**
 * 自定义房间设置页（整页）。
 * 设置项整行点击切换；支持滚轮滚动，选项下方带一行说明。
 * 底部「完成设置」保存种子输入并返回上一页。
 */
public class CustomRoomSettingsScreen extends BaseScreen {

    /**
     * Texture that method_25420 stretches, after cropping, across the whole screen.
     */
    private static final class_2960 BACKGROUND_BLUR =
            new class_2960("syvevel", "textures/gui/home_background_blur.png");
    /**
     * Pixel size the background is taken to have; only the ratio BG_W / BG_H is used, to crop the
     * texture to the screen's aspect.
     */
    private static final float BG_W = 1920f;
    private static final float BG_H = 1080f;
    /**
     * Index into VISIBILITY, and allowSpectate indexes SPECTATE; being static, both outlive this
     * screen instance and are stepped with wraparound by cycle.
     */
    static int visibility = 0;
    static int allowSpectate = 0;
    /** 棋盘设置：0=3x3 … 4=7x7 */
    public static int boardSize = 2;
    /** 获胜条件：0=排位 1=BINGO 2=挑战 */
    public static int winMode = 0;
    /** 种子设置：0=排位 1=随机 2=自定义 */
    public static int seedMode = 0;
    /** 自定义种子输入 */
    public static String seedOverworld = "";
    public static String seedNether = "";
    public static String seedEnd = "";
    /** 卡板难度索引 {@link BoardDifficulty#byId}：0=排位模式 / 其余=休闲难度 */
    public static int boardDifficulty = 0;
    /** 卡板分配：0=随机 / 1=选择（一人或双方共同完成选板；FFA 下禁用）/ 2=自定义 */
    public static int boardAssign = 1;
    /** Draftout 游戏规则（仅 mode 1 且 5x5 可用）：0=标准 1=Draftout（双方不可重叠 / 攻占 13 格取胜） */
    public static int draftout = 0;

    /** 卡板分配循环：FFA 死斗（ffaMode=0）下只在随机/自定义间切换，跳过选择。dir=+1 下一个 / -1 上一个。 */
    private int nextBoardAssign(int dir) {
        // Deathmatch is mode 2 with ffaMode 0, and only then is the pick entry skipped. Example:
        // boardAssign 0 with dir +1 steps to 1, which is skipped, and returns 2.
        boolean ffa = CustomRoomScreen.mode == 2 && ffaMode == 0;
        int next = boardAssign;
        // The loop is capped at ASSIGN.length steps, so it ends even if every entry were skipped.
        for (int i = 0; i < ASSIGN.length; i++) {
            next = step(next, ASSIGN.length, dir);
            if (!(ffa && next == BOARD_ASSIGN_DRAFT)) return next;
        }
        return next;
    }

    /** 卡板分配说明（跟随分配模式变化）。 */
    private String assignDesc(int assign) {
        // Any value outside the two named cases, including out-of-range ones, falls through to the
        // random description.
        switch (assign) {
            case BOARD_ASSIGN_DRAFT: return ClientTexts.t(
                    "一人或者双方共同完成选板", "One player or both players pick the board together");
            case BOARD_ASSIGN_CUSTOM: return ClientTexts.t(
                    "可以自定义卡板内容", "You can customize the contents of the board");
            case BOARD_ASSIGN_RANDOM:
            default: return ClientTexts.t(
                    "系统自动为你分配卡板，卡板内容与你选择的卡板难度相关",
                    "The system assigns the board for you, based on the board difficulty you chose");
        }
    }

    /**
     * Option labels; each settings field is an index into its array, and step wraps using the
     * array length.
     */
    private static final String[] VISIBILITY = { "私人", "公开" };
    private static final String[] SPECTATE = { "关", "开" };
    private static final String[] BOARD = { "3 x 3", "4 x 4", "5 x 5", "6 x 6", "7 x 7" };
    private static final String[] WIN = { "排位模式", "BINGO连线模式", "挑战模式" };
    private static final String[] ASSIGN = { "随机模式", "选择模式", "自定义模式" };
    /** 卡板分配条目索引（ASSIGN 数组下标）：0 随机 / 1 选择（一人或双方共同完成）/ 2 自定义。 */
    public static final int BOARD_ASSIGN_RANDOM = 0;
    public static final int BOARD_ASSIGN_DRAFT = 1;
    public static final int BOARD_ASSIGN_CUSTOM = 2;
    private static final String[] SEED = { "排位模式", "随机模式", "自定义模式" };

    /** 棋盘边长 → N x N 文案。 */
    public static String describeBoardSide(int side) {
        // Scans board indices through sideOf: side 5 matches index 2 and returns "5 x 5", while a
        // side outside 3..7, such as 9, has no entry and is formatted directly as "9 x 9".
        for (int i = 0; i < BOARD.length; i++) {
            if (sideOf(i) == side) return BOARD[i];
        }
        return side + " x " + side;
    }

    /** 卡板难度 id → 文案。 */
    public static String describeBoardDifficulty(int diff) {
        return BoardDifficulty.byId(diff).label();
    }

    /** 卡板分配索引 → 文案（越界夹紧到合法范围）。 */
    public static String describeBoardAssign(int assign) {
        // Clamps instead of throwing: -1 shows the random label and 5 shows the custom label.
        int i = Math.max(0, Math.min(ASSIGN.length - 1, assign));
        return ASSIGN[i];
    }

    /** 获胜条件 → 文案。target=排位模式要完成的格数。 */
    public static String describeWinCondition(int win, int target) {
        // Only the ranked text includes the cell count; any win value other than 1 or 2 is treated
        // as ranked, so (0, 15) appends a suffix showing 15.
        switch (win) {
            case 1: return WIN[1];
            case 2: return WIN[2];
            default: return WIN[0] + "（完成 " + target + " 格）";
        }
    }

    /** 种子模式 → 文案。 */
    public static String describeSeedMode(int seed) {
        // Same clamping as describeBoardAssign, so any int maps to one of the three labels.
        int i = Math.max(0, Math.min(SEED.length - 1, seed));
        return SEED[i];
    }

    /** 多人游戏玩法：0=死斗 / 1=组队。 */
    private static final String[] FFA = { "死斗模式", "组队模式" };

    /** 组队模式单侧人数上限（两侧人数可不相等；从 0 起以支持「合作模式」）。 */
    public static final int TEAM_MAX = 16;
    /** A 队人数（0..TEAM_MAX）。 */
    public static int teamA = 3;
    /** B 队人数（0..TEAM_MAX）。 */
    public static int teamB = 3;

    /** 合作模式：一方人数为 0 → 所有玩家同一队，共同完成同一张卡板。 */
    public static boolean coopMode() {
        // Requires custom room mode 2 with team play; a size of 0 on either side turns team play
        // into co-op, which ffaDesc then reports.
        return CustomRoomScreen.mode == 2 && ffaMode == 1 && (teamA == 0 || teamB == 0);
    }

    /** 多人游戏规则说明（跟随模式变化）。 */
    private String ffaDesc() {
        // Team play is checked first, with co-op as a special case of it; every other ffaMode
        // value gets the deathmatch text.
        if (ffaMode == 1) {
            if (coopMode()) return ClientTexts.t(
                    "合作模式：一方人数为 0，所有人同一队，共同完成同一张卡板",
                    "Co-op: one side is empty, everyone shares one board and wins together");
            return ClientTexts.t(
                    "组队对战：分 A / B 两队，卡板任务全队共享，先完成的一方获胜",
                    "Team battle: Alpha vs Beta; progress is shared within a team");
        }
        return ClientTexts.t(
                "死斗：所有人同一张卡板，谁先达成目标谁获胜",
                "Deathmatch: one shared board; first to reach the goal wins");
    }

    /** Draftout 规则说明。 */
    private String draftoutDesc() {
        return ClientTexts.t(
                "双方成就不可重叠：一格被一方完成后另一方无法再完成；先完成 13 格者获胜；卡板不出现元任务",
                "No overlapping cells: once a cell is taken, the other side cannot complete it; first to 13 cells wins; no meta tasks on the board");
    }

    /** 标准模式说明（draftout=0）。 */
    private String standardModeDesc() {
        return ClientTexts.t("标准：双方各自完成自己的格子，互不影响",
                "Standard: both sides complete their own cells independently");
    }

    /** 组队模式实占槽位（两侧人数之和，夹在 1..32）。 */
    public static int teamSlots() { return Math.max(1, Math.min(32, teamA + teamB)); }
    /**
     * Scroll offset in pixels from the top of the content, kept within 0..maxScroll by the wheel
     * handler and by cycle.
     */
    private double scroll = 0;
    /**
     * Rebuilt from the static settings by rebuildRows on init and after every handled click;
     * drawing and hit testing both walk it in order.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Recreated on every init and repositioned every frame by renderContent; all three stay null
     * until the first init.
     */
    private class_342 owField, netherField, endField;
    /**
     * Multiplayer rule index into FFA, 0 deathmatch and 1 team play; read by rebuildRows,
     * nextBoardAssign and coopMode.
     */
    public static int ffaMode = 0;
    /**
     * Deathmatch target cell count, kept within 1..finishTargetMax by rebuildRows and
     * stepFinishTarget.
     */
    public static int finishTarget = 1;

    /** 一行 = 标题 / 可点选项（按动作改值）/ 说明 / 种子输入槽。选项只能整行点击切换。 */
    private static class Row {
        /**
         * Row kind as created here: 0 section title, 1 clickable option, 3 seed field slot.
         * renderContent also draws a kind 2 as a plain description line, and hit testing reacts
         * only to kind 1.
         */
        int type;
        String label;
        String value;
        String desc;
        /** 内容区顶端起算的纵坐标（滚动前），rebuildRows 计算 */
        int rowY;
        /**
         * Vertical space the row takes; the next row's rowY is this rowY plus height.
         */
        int height;
        /** 选项动作 id；标题为 -1 */
        int action;
        /** 左侧缩进层级（0 / 1=一级 / 2=二级） */
        int indent;

        Row(int type, String label, String value, String desc, int action, int indent) {
            this.type = type;
            this.label = label;
            this.value = value;
            this.desc = desc;
            this.action = action;
            this.indent = indent;
        }
    }

    public CustomRoomSettingsScreen(class_437 parent) {
        super(parent, new class_2585("自定义房间设置"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        rebuildRows();
        // 种子三输入槽始终建立；重建（从卡板编辑返回 / 改窗口大小）时沿用输入框里尚未保存的文字
        String ow = owField != null ? owField.method_1882() : seedOverworld;
        String ne = netherField != null ? netherField.method_1882() : seedNether;
        String en = endField != null ? endField.method_1882() : seedEnd;
        // Fields are created at 0,0 because renderContent sets their x and y each frame from the
        // matching slot row.
        int fw = 150, fh = 18;
        owField = new class_342(field_22793, 0, 0, fw, fh, new class_2585("主世界种子"));
        netherField = new class_342(field_22793, 0, 0, fw, fh, new class_2585("下界种子"));
        endField = new class_342(field_22793, 0, 0, fw, fh, new class_2585("末地种子"));
        owField.method_1880(24);
        netherField.method_1880(24);
        endField.method_1880(24);
        owField.method_1852(ow);
        netherField.method_1852(ne);
        endField.method_1852(en);
        // Added to field_22786 only; their visibility flag field_22764 is set per frame by
        // renderContent.
        field_22786.add(owField);
        field_22786.add(netherField);
        field_22786.add(endField);
        // Sits 20 pixels in from the right and bottom edges, at x = width - 110 and y = height -
        // 38.
        method_25411(new SyveVelButton(
                field_22789 - 20 - 90, field_22790 - 20 - 18, 90, 18,
                new class_2585("完成设置"), b -> finish()));
    }

    private void rebuildRows() {
        // Rows are rebuilt from scratch, so a changed setting shows up only after this runs; y
        // accumulates content-relative offsets starting at 0.
        rows.clear();
        int y = 0;
        // 第一部分：常规
        y = addSection("常规", y);
        y = addOption("房间可见性", VISIBILITY[visibility], null, 1, 0, y);
        y = addOption("允许观战", SPECTATE[allowSpectate], null, 2, 0, y);
        if (CustomRoomScreen.mode == 2) {
            y = addOption(ClientTexts.t("多人游戏玩法", "Multiplayer Rules"), FFA[ffaMode],
                    ffaDesc(), 10, 0, y);
            // 死斗模式：目标完成格数（1..finishTargetMax 循环切换）
            if (ffaMode == 0) {
                // Clamps finishTarget to the current limit, because the limit can shrink while the
                // stored value stays: with a limit of 4, a stored 6 becomes 4 and 0 becomes 1.
                int maxTarget = finishTargetMax();
                if (finishTarget < 1) finishTarget = 1;
                else if (finishTarget > maxTarget) finishTarget = maxTarget;
                y = addOption(ModI18n.translate("screen.syvevel.room.finish_target"),
                        ModI18n.translate("screen.syvevel.room.finish_target.value", finishTarget),
                        ModI18n.translate("screen.syvevel.room.finish_target.desc"),
                        14, 0, y);
            }
        }
        // FFA 死斗下禁用选择模式：boardAssign 停在不可选值就回退随机
        boolean ffa = CustomRoomScreen.mode == 2 && ffaMode == 0;
        if (ffa && boardAssign == BOARD_ASSIGN_DRAFT) boardAssign = BOARD_ASSIGN_RANDOM;
        // 第二部分：游戏规则设置（缩进一级）
        y += 10;
        y = addSection("游戏规则设置", y);
        // 游戏模式：Draftout（双方不可重叠 / 攻占 13 格取胜）vs 标准（互不影响）。
        // 仅 mode 1 且 5x5 才可用，其它情况锁定为标准。
        boolean draftoutAvailable = CustomRoomScreen.mode == 1 && sideOf(boardSize) == 5;
        // Draftout is forced back to standard whenever it is unavailable. The winMode reset below
        // then depends on this reset so that a stale draftout value does not lock the win condition.
        if (!draftoutAvailable && draftout != 0) draftout = 0;
        if (draftoutAvailable) {
            y = addOption(ClientTexts.t("游戏模式", "Game Mode"),
                    draftout == 1 ? "Draftout" : ClientTexts.t("标准模式", "Standard"),
                    draftout == 1 ? draftoutDesc() : standardModeDesc(),
                    15, 1, y);
        }
        // 选 Draftout 时获胜条件锁定为排位模式
        if (draftout != 0) winMode = 0;
        // The board size row is always present; changing it goes through cycle action 4, which
        // re-validates winMode.
        y = addOption(ClientTexts.t("卡板设置", "Board Size"), BOARD[boardSize], null, 4, 1, y);
        // 自定义模式（boardAssign==2）内容完全手填，难度选项隐藏。
        if (boardAssign != BOARD_ASSIGN_CUSTOM) {
            // The description depends only on whether the difficulty id is 0 (ranked) or any other
            // value.
            y = addOption(ClientTexts.t("卡板难度", "Board Difficulty"),
                    BoardDifficulty.byId(boardDifficulty).label(),
                    boardDifficulty == 0
                            ? ClientTexts.t("排位模式：卡板的难度配比与排位模式相同",
                            "Ranked: same difficulty mix as ranked matches")
                            : ClientTexts.t("休闲模式：卡板的难度相比于排位大幅下降",
                            "Casual: difficulty drops sharply compared to ranked"),
                    7, 1, y);
        }
        y = addOption(ClientTexts.t("卡板分配", "Board Assignment"), ASSIGN[boardAssign],
                assignDesc(boardAssign), 8, 1, y);
        // 自定义模式：追加「自定义卡板内容」入口（可编辑者进编辑界面指定每格任务）
        if (boardAssign == BOARD_ASSIGN_CUSTOM) {
            // Counts non-empty entries on the custom board for the current side, so a 5x5 board
            // with 3 picked tasks shows "3 / 25". Calling customCells here also resizes the array
            // if the board size changed.
            String[] cells = customCells(sideOf(boardSize));
            int filled = 0;
            for (String id : cells) if (id != null && !id.isEmpty()) filled++;
            y = addOption(ClientTexts.t("自定义卡板内容", "Custom Board Content"), filled + " / " + cells.length,
                    canEditCustomBoard()
                            ? ClientTexts.t("点击进入卡板界面，为每一格指定任务", "Open the board to assign a task to each cell")
                            : ClientTexts.t("只有房主可以设置自定义卡板", "Only the host can customize the board"),
                    13, 1, y);
        }
        // Indexes WIN with winMode directly, so winMode must already be within 0..2; while
        // draftout is on, it was forced to 0 above.
        y = addOption(ClientTexts.t("获胜条件", "Win Condition"), WIN[winMode], winDesc(), 5, 1, y);
        y = addOption(ClientTexts.t("种子设置", "Seed"), SEED[seedMode], seedDesc(), 6, 1, y);
        // Slots are added only in custom seed mode; renderContent binds slots to the overworld,
        // nether and end fields in the order they are added here.
        if (seedMode == 2) {
            y += 6;
            y = addFieldSlot(y, "主世界");
            y = addFieldSlot(y, "下界");
            y = addFieldSlot(y, "末地");
        }
    }

    /**
     * Section titles are a fixed 26 pixels high and carry action -1; hit testing skips them by
     * kind.
     */
    private int addSection(String title, int y) {
        Row r = new Row(0, title, null, null, -1, 0);
        r.rowY = y;
        r.height = 26;
        rows.add(r);
        return y + 26;
    }

    private int addOption(String label, String value, String desc, int action, int indent, int y) {
        Row r = new Row(1, label, value, desc, action, indent);
        r.rowY = y;
        // An option is 22 pixels high, plus 12 when a description line is drawn under it at y +
        // 20.
        r.height = 22 + (desc == null ? 0 : 12);
        rows.add(r);
        return y + r.height;
    }

    /**
     * Field slots use indent 2, which shifts the label 32 pixels right; the field itself starts 60
     * pixels after the label.
     */
    private int addFieldSlot(int y, String label) {
        Row r = new Row(3, label, null, null, -1, 2);
        r.rowY = y;
        r.height = 26;
        rows.add(r);
        return y + 26;
    }

    private String winDesc() {
        // Draftout：先完成 13 格者获胜（任意格即可）
        if (draftout != 0) {
            return ClientTexts.t(
                    "Draftout：先完成 13 格者获胜（任意格，不要求连线）",
                    "Draftout: first to complete 13 cells wins (any cells, no line needed)");
        }
        return winMode == 0 ? "排位模式：永远是完成 15 个成就"
                : winMode == 1 ? "BINGO 连线模式：连成一条线即获胜"
                : "挑战模式：完成卡板所有成就";
    }

    private String seedDesc() {
        return seedMode == 0
                ? ClientTexts.t("排位模式：种子为排位库中种子",
                "Ranked: seed comes from the ranked seed library")
                : seedMode == 1
                        ? ClientTexts.t("随机模式：随机生成一个未融合种子",
                        "Random: generates a random non-fused seed")
                        : ClientTexts.t("自定义模式：手动填入各维度种子；留空所有默认随机模式",
                        "Custom: fill in each dimension; leaving all blank = random mode");
    }

    private void finish() {
        // Seed text is copied even when seed mode is not custom, so text typed earlier is kept; a
        // field that was never created stores an empty string.
        seedOverworld = owField != null ? owField.method_1882() : "";
        seedNether = netherField != null ? netherField.method_1882() : "";
        seedEnd = endField != null ? endField.method_1882() : "";
        // 把刚设的卡板难度推给服务端
        NetManager.get().pushBoardDifficulty(boardDifficulty);
        // Returns to the screen passed to the constructor.
        openScreen(getParent());
    }

    // ---- 自定义卡板内容（按棋盘边长存，可编辑者在 CustomBoardScreen 选每格任务） ----

    /** 自定义模式每格任务 id（长度 N*N；空串=未选）。按棋盘边长惰性初始化。 */
    static String[] customCells;

    /** 取（必要时按棋盘边长初始化）自定义卡板数组。 */
    public static synchronized String[] customCells(int side) {
        // Length is side squared, at least 1. When the stored array has another length it is
        // replaced by a new one filled with empty strings, so switching from 5x5 (25 cells) to 4x4
        // (16 cells) drops every earlier choice.
        int n = Math.max(1, side * side);
        if (customCells == null || customCells.length != n) {
            customCells = new String[n];
            for (int i = 0; i < n; i++) customCells[i] = "";
        }
        return customCells;
    }

    /** 写一格（越界忽略，null 记为空串）。 */
    public static void setCustomCell(int index, String id) {
        // Resolves the array for the current board size first, so a write after a size change
        // lands in the newly sized array.
        String[] cells = customCells(sideOf(boardSize));
        if (index < 0 || index >= cells.length) return;
        cells[index] = id == null ? "" : id;
    }

    /** 清空，按当前棋盘尺寸全部留空。 */
    public static void clearCustomCells() {
        String[] cells = customCells(sideOf(boardSize));
        for (int i = 0; i < cells.length; i++) cells[i] = "";
    }

    /** 房主或单机可编辑自定义卡板；加入者（roomCode != null 且非房主）只读。 */
    public static boolean canEditCustomBoard() {
        NetManager net = NetManager.get();
        // With no room code the player counts as editing alone and may edit; inside a room, only
        // the owner may.
        return net.roomCode() == null || net.isRoomOwner();
    }

    /** id → 索引名录条目；找不到返回 null。 */
    public static AdvancementIndex.Entry findEntry(String id) {
        // Linear scan over the whole index, matching ids exactly.
        for (AdvancementIndex.Entry e : AdvancementIndex.all()) {
            if (e.id.equals(id)) return e;
        }
        return null;
    }

    /** 推一次卡板难度给服务端。 */
    public static void pushCustomBoardToServer() {
        NetManager.get().pushBoardDifficulty(boardDifficulty);
    }

    /** 内容总高度（最后一行 rowY+height）。 */
    private int contentHeight() {
        // Takes the maximum of rowY + height instead of reading the last row, so the result does
        // not depend on list order; an empty list gives 0.
        int max = 0;
        for (Row r : rows) max = Math.max(max, r.rowY + r.height);
        return max;
    }

    private int listTop() {
        // The content area runs from y 56 down to 48 pixels above the bottom edge, leaving room
        // for the title and the finish button.
        return 56;
    }

    private int listBottom() {
        return field_22790 - 48;
    }

    private int maxScroll() {
        // Example: 600 pixels of content in a 300-pixel list gives 300; content shorter than the
        // list gives 0.
        return Math.max(0, contentHeight() - (listBottom() - listTop()));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        int max = maxScroll();
        // Returns false when nothing can scroll, so the event is reported as unhandled.
        if (max <= 0) return false;
        // Each wheel unit moves 16 pixels; a positive amount lowers the offset to show earlier
        // rows, and the result is clamped to 0..max.
        scroll = Math.max(0, Math.min(max, scroll - amount * 16));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The parent handler runs first, so the finish button and the seed fields get their clicks
        // before any row does.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        // 左键 dir=+1 下一个 / 右键 dir=-1 上一个
        if (button != 0 && button != 1) return false;
        int left = 40;
        // Equals left + (width - 80), the same right edge renderContent uses, so the clickable
        // area matches the drawn one.
        int right = field_22789 - 80 + 40;
        int top = listTop(), bottom = listBottom();
        for (Row r : rows) {
            if (r.type != 1) continue;
            // Converts the content offset to a screen y; rows more than 2 pixels above the list
            // top, or below its bottom, are not clickable.
            int y = top + r.rowY - (int) scroll;
            if (y < top - 2 || y > bottom) continue;
            int x = left + r.indent * 16;
            // The hit box spans from the indented label start to the right edge, and 22 pixels
            // down from the row top.
            if (mouseX < x || mouseX > right || mouseY < y || mouseY > y + 22) continue;
            cycle(r.action, button == 1 ? -1 : +1);
            return true;
        }
        return false;
    }

    private static int step(int value, int len, int dir) {
        // Moves one step and wraps into 0..len-1, and adding len before the second modulo keeps
        // negative results in range. For value 0, len 3, dir -1 this gives ((-1 % 3) + 3) % 3 = 2.
        // A dir of 0 counts as forward.
        if (len <= 0) return value;
        int n = value + (dir >= 0 ? 1 : -1);
        return ((n % len) + len) % len;
    }

    /** Finish Target 上限 = CustomRoomScreen.serverSlots()（至少 1）。 */
    private static int finishTargetMax() {
        // At least 1, so the 1..max cycle is never empty.
        return Math.max(1, CustomRoomScreen.serverSlots());
    }

    /** Finish Target 一格循环（1..finishTargetMax，到顶回 1、到底回最大，dir=+1 下一个 / -1 上一个）。 */
    private static int stepFinishTarget(int dir) {
        int max = finishTargetMax();
        // Wraps at both ends: with max 4, stepping forward from 4 gives 1 and stepping back from 1
        // gives 4.
        int n = finishTarget + (dir >= 0 ? 1 : -1);
        if (n > max) n = 1;
        else if (n < 1) n = max;
        return n;
    }

    private void cycle(int action, int dir) {
        switch (action) {
            case 1:
                visibility = step(visibility, VISIBILITY.length, dir);
                break;
            case 2:
                allowSpectate = step(allowSpectate, SPECTATE.length, dir);
                break;
            case 4:
                boardSize = step(boardSize, BOARD.length, dir);
                // 改了边长后重校获胜条件（非法则换到下一个合法模式）
                winMode = normalizeWinMode(winMode);
                break;
            case 5:
                // Ignores dir and always moves forward to the next valid mode.
                winMode = nextWinMode(winMode);
                break;
            case 6:
                seedMode = step(seedMode, SEED.length, dir);
                break;
            case 7:
                // Cycles over the BoardDifficulty constants by count, treating ids as
                // 0..values().length - 1.
                boardDifficulty = step(boardDifficulty, BoardDifficulty.values().length, dir);
                break;
            case 8:
                boardAssign = nextBoardAssign(dir);
                break;
            case 10:
                ffaMode = step(ffaMode, FFA.length, dir);
                break;
            case 11:
                teamA = step(teamA, TEAM_MAX + 1, dir);   // 含 0（合作模式）
                break;
            case 12:
                teamB = step(teamB, TEAM_MAX + 1, dir);
                break;
            case 13:
                // 仅可编辑者进入自定义卡板编辑界面
                if (canEditCustomBoard()) openScreen(new CustomBoardScreen(this));
                break;
            case 14: {
                finishTarget = stepFinishTarget(dir);
                break;
            }
            case 15: // Draftout 开关 0 ↔ 1
                draftout = step(draftout, 2, dir);
                break;
            // Unknown actions return before the rebuild, leaving rows and scroll as they were.
            default:
                return;
        }
        // The old offset is saved because rebuildRows can change the content height.
        double keep = scroll;
        // 切到自定义种子时内容变长 → 直接滚到底，让新增输入槽一次可见
        boolean seedJustExpanded = action == 6 && seedMode == 2;
        rebuildRows();
        // 参数变更可能改变内容高度 → 夹紧滚动边界
        if (seedJustExpanded) scroll = maxScroll();
        else scroll = Math.max(0, Math.min(keep, maxScroll()));
    }

    /** 棋盘尺寸索引 → 边长（0→3 … 4→7）。 */
    public static int sideOf(int boardIndex) {
        // Clamps to 3..7, so indices outside 0..4 map to the nearest valid side.
        return Math.max(3, Math.min(7, boardIndex + 3));
    }

    // ============== 获胜条件合法性 ==============

    /** 排位模式（winMode 0）要求卡板成就数 N*N >= 15；BINGO / 挑战恒可选。 */
    private static boolean winModeValid(int mode, int boardIndex) {
        if (mode != 0) return true;
        int side = sideOf(boardIndex);
        // Ranked needs 15 tasks: a 3x3 board has 9 and fails, while a 4x4 board has 16 and passes.
        return side * side >= 15;
    }

    /** 取 from 之后第一个合法的获胜条件（绕回找不到则回 from）。 */
    private static int nextWinMode(int from) {
        // Tries the following modes in order with wraparound, and the last candidate is from
        // itself, so all three are covered. On 3x3, starting from 0, the first candidate, 1
        // (BINGO), is already valid.
        for (int step = 1; step <= WIN.length; step++) {
            int candidate = (from + step) % WIN.length;
            if (winModeValid(candidate, boardSize)) return candidate;
        }
        return from;
    }

    /** 把获胜条件校正为当前边长下合法的模式（已合法则不变）。 */
    private static int normalizeWinMode(int from) {
        // On a 3x3 board a stored ranked mode becomes BINGO; a mode that is already valid stays.
        return winModeValid(from, boardSize) ? from : nextWinMode(from);
    }

    @Override
    public void method_25420(class_4587 matrices) {
        // 背景图按屏幕比例居中裁切后铺满整屏
        float screenAspect = (float) field_22789 / (float) field_22790;
        float texAspect = BG_W / BG_H;
        float u0 = 0f, v0 = 0f, u1 = 1f, v1 = 1f;
        // If the screen is wider than the texture, the full width is used and the top and bottom
        // are cut; otherwise the sides are cut. At 1920x1200 the screen aspect is 1.6, so used =
        // 1.6 / (1920/1080) = 0.9, and u runs from 0.05 to 0.95.
        if (screenAspect > texAspect) {
            float used = texAspect / screenAspect;
            float cut = (1f - used) / 2f;
            v0 = cut;
            v1 = cut + used;
        } else {
            float used = screenAspect / texAspect;
            float cut = (1f - used) / 2f;
            u0 = cut;
            u1 = cut + used;
        }
        // Color is reset to opaque white so an earlier tint does not carry into the background.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_22787.method_1531().method_22813(BACKGROUND_BLUR);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // The four vertices go bottom-left, bottom-right, top-right, top-left,
        // with UVs taken from the crop above.
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buffer.method_22912(0f, field_22790, 0f).method_22913(u0, v1).method_1344();
        buffer.method_22912(field_22789, field_22790, 0f).method_22913(u1, v1).method_1344();
        buffer.method_22912(field_22789, 0f, 0f).method_22913(u1, v0).method_1344();
        buffer.method_22912(0f, 0f, 0f).method_22913(u0, v0).method_1344();
        tessellator.method_1350();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // 种子输入框光标闪烁
        if (owField != null) {
            owField.method_1865();
            netherField.method_1865();
            endField.method_1865();
        }
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        int left = 40, width = field_22789 - 80;
        int top = listTop(), bottom = listBottom();
        // 内容裁剪到可视区（防止越过底部完成按钮 / 顶部标题）
        int scale = (int) field_22787.method_22683().method_4495();
        // glScissor measures from the bottom edge in framebuffer pixels, so bottom * scale is
        // subtracted from the value of method_4507. The box is width * scale wide and (bottom -
        // top) * scale high.
        int glY = field_22787.method_22683().method_4507() - bottom * scale;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(left * scale, glY, width * scale, (bottom - top) * scale);
        // Counts kind-3 rows in drawing order, so the first slot gets owField, the second
        // netherField and the third endField.
        int fieldIndex = 0;
        // A seed field is shown, and takes clicks and keys, only while its slot row is drawn.
        for (class_342 f : new class_342[] { owField, netherField, endField }) if (f != null) f.field_22764 = false;
        // try/finally keeps the scissor test from staying enabled if drawing throws.
        try {
            for (Row r : rows) {
                int y = top + r.rowY - (int) scroll;
                // 行级剔除，只画可视区附近的行
                if (y < top - 30 || y > bottom) continue;
                int x = left + r.indent * 16;
                if (r.type == 0) {
                    field_22793.method_1720(matrices, r.label, x, y + 6, 0xFFD8B26A);
                    method_25294(matrices, x, y + 18, left + width, y + 19, 0x55FFFFFF);
                } else if (r.type == 2) {
                    field_22793.method_1720(matrices, r.desc, x, y, 0xFF999999);
                } else if (r.type == 3) {
                    // 自定义种子输入槽
                    class_342 f = fieldIndex == 0 ? owField : fieldIndex == 1 ? netherField : endField;
                    fieldIndex++;
                    if (f != null) {
                        field_22793.method_1720(matrices, r.label, x, y + 5, 0xFFDDDDDD);
                        f.field_22760 = x + 60;
                        int fh = f.method_25364();
                        int fy = y;
                        // 可视区内重定位（部分滚出的槽夹在可视区边缘，并叠一层暗色）
                        if (fy < top) fy = top; if (fy + fh > bottom) fy = bottom - fh;
                        f.field_22761 = fy;
                        f.field_22764 = true;
                        f.method_25394(matrices, mouseX, mouseY, delta);
                        if (fy != y) method_25294(matrices, f.field_22760 - 2, fy - 2, f.field_22760 + f.method_25368() + 2, fy + fh + 2, 0x30000000);
                    }
                } else {
                    // The highlight spans from the label start to the right edge of the list.
                    boolean hover = mouseX >= x && mouseX <= left + width && mouseY >= y && mouseY <= y + 20;
                    if (hover) method_25294(matrices, x - 4, y - 2, left + width, y + 20, 0x22FFFFFF);
                    field_22793.method_1720(matrices, r.label, x, y + 6, 0xFFFFFF);
                    // Right-aligns the value 8 pixels from the list edge, using its measured
                    // width.
                    int vw = field_22793.method_1727(r.value);
                    field_22793.method_1720(matrices, r.value, left + width - vw - 8, y + 6, 0xFF7FD37F);
                    if (r.desc != null)
                        field_22793.method_1720(matrices, r.desc, x, y + 20, 0xFF999999);
                }
            }
        } finally {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
        // tooltip 不在裁剪区内，单独画
        if (seedMode == 2) {
            class_342 hovered = null;
            for (class_342 f : new class_342[] { owField, netherField, endField }) {
                // Only fields made visible this frame are tested, so a culled slot shows no
                // tooltip.
                if (f != null && f.field_22764 && f.method_25405(mouseX, mouseY)) { hovered = f; break; }
            }
            if (hovered != null) setTooltip(new class_2585(
                    ClientTexts.t("留空则分配随机未融合种子",
                            "Leave blank to get a random non-fused seed")));
        }
        // 滚动条
        int max = maxScroll();
        if (max > 0) {
            // The track is 3 pixels wide at the list's right edge and spans the full list height.
            int barX = left + width - 4, barH = bottom - top;
            method_25294(matrices, barX, top, barX + 3, top + barH, 0x33FFFFFF);
            // Thumb height is proportional to the visible share, with a minimum of 16: a 300-pixel
            // list over 600 pixels of content gives 150.
            int th = Math.max(16, barH * barH / contentHeight());
            // The thumb top moves over barH - th pixels in proportion to scroll / max; with the
            // numbers above and a scroll of 150 out of 300, it sits 75 pixels below top.
            int ty = top + (int) (scroll * (barH - th) / max);
            method_25294(matrices, barX, ty, barX + 3, ty + th, 0xAAFFFFFF);
        }
    }
}

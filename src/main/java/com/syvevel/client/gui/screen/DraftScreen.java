/*
 * Runs the draft phase: two candidate advancements, A and B, are shown as large slots, and a left
 * click on one passes it to DraftPhase.choose. Chosen advancements fill a BOARD_SIDE by BOARD_SIDE
 * grid in pick order. The constructor calls draft.begin(). When the draft reports complete,
 * choose() hands the chosen list to MatchManager.completeDraft and passes null to method_1507. The
 * overridden method_25419 instead calls MatchManager.cancelDraft before the base behaviour. Layout
 * helpers derive every position from choiceY() and boardSlotSize, which is set in method_25426;
 * render and hit-testing share it. Dragging outside the options turns the player's view, and F5
 * cycles an option value.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.SoundCues;
import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.CustomTask;
import com.syvevel.client.domain.DraftPhase;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.hud.TaskIconRenderer;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_161;
import net.minecraft.class_1799;
import net.minecraft.class_185;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class DraftScreen extends class_437 {

    /**
     * Source texture for every slot; drawContainerSlot samples an 18x18 square from it.
     */
    private static final class_2960 GENERIC_54 = new class_2960("textures/gui/container/generic_54.png");
    private static final class_2960 BACKGROUND = new class_2960("syvevel", "textures/gui/home_background.png");
    /**
     * Pixel size of each of the two option slots.
     */
    private static final int CHOICE_SLOT_SIZE = 40;
    /** 抽卡阶段展示的卡板边长。 */
    public static int BOARD_SIDE = 5;

    private final DraftPhase draft;
    private class_4185 viewWorldButton;
    private class_4185 gameMenuButton;
    /**
     * Set by method_25426 and read by boardLeft, hoveredBoardIndex and rendering. It stays 0 until
     * init has run.
     */
    private int boardSlotSize;
    /**
     * The last warning tag that was logged, so a broken option is logged once per distinct tag
     * rather than on every frame.
     */
    private String lastEmptyOptionWarn;

    public DraftScreen(class_437 parent, DraftPhase draft) {
        super(ScreenTexts.DRAFT_TITLE.text());
        this.draft = draft;
        // A null draft is tolerated here and in the log line; render then draws nothing and clicks
        // are ignored.
        if (this.draft != null) {
            this.draft.begin();
        }
        SyveVelClient.LOGGER.info("DraftScreen opened. draft={}, A={}, B={}",
                draft != null,
                draft == null || draft.getOptionA() == null ? "null" : draft.getOptionA().method_688(),
                draft == null || draft.getOptionB() == null ? "null" : draft.getOptionB().method_688());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25419() {
        // Cancels the draft through MatchManager before the base handling runs.
        MatchManager.cancelDraft();
        super.method_25419();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Space below the board top with 76 px reserved. At height 360, boardTop is 122, so
        // available = 162 and size = 162 / 5 = 32, within 24..36.
        int available = this.field_22790 - boardTop() - 76;
        int size = available / BOARD_SIDE;
        if (size < 24) size = 24;
        if (size > 36) size = 36;
        boardSlotSize = size;
        // 大板子（7x7 及以上）按可用高度缩小格子
        if (BOARD_SIDE >= 7) {
            // Large boards use a tighter reserve of 24 and a 14..24 range. At height 360 and side
            // 7, (360 - 122 - 24) / 7 = 30, which is capped to 24.
            int fit = (this.field_22790 - boardTop() - 24) / BOARD_SIDE;
            boardSlotSize = Math.max(14, Math.min(24, fit));
        }

        int buttonW = 96;
        int buttonH = 20;
        int bottomY = this.field_22790 - 26;
        // Both buttons are right-aligned 8 px from the edge, with the view button stacked 24 px
        // above the menu button.
        int right = this.field_22789 - buttonW - 8;

        this.viewWorldButton = this.method_25411(new class_4185(right, bottomY - 24, buttonW, buttonH,
                ScreenTexts.DRAFT_VIEW_WORLD.text(), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(null);
            }
        }));

        this.gameMenuButton = this.method_25411(new class_4185(right, bottomY, buttonW, buttonH,
                ScreenTexts.DRAFT_GAME_MENU.text(), button -> {
            if (this.field_22787 != null) {
                // Opens class_429 with this screen as its parent, plus the client's field_1690.
                this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690));
            }
        }));
    }

    private int choiceY() {
        return 66;
    }

    private int choiceAX() {
        return this.field_22789 / 2 - CHOICE_SLOT_SIZE - 16;
    }

    private int choiceBX() {
        return this.field_22789 / 2 + 16;
    }

    private int boardTop() {
        // 66 + 40 + 16 = 122: the board starts 16 px below the option slots.
        return choiceY() + CHOICE_SLOT_SIZE + 16;
    }

    private int boardLeft() {
        // The board has no gaps, so its width is side times slot size, centred.
        return (this.field_22789 - BOARD_SIDE * boardSlotSize) / 2;
    }

    private boolean hoveringA(int mx, int my) {
        return mx >= choiceAX() && mx < choiceAX() + CHOICE_SLOT_SIZE
                && my >= choiceY() && my < choiceY() + CHOICE_SLOT_SIZE;
    }

    private boolean hoveringB(int mx, int my) {
        return mx >= choiceBX() && mx < choiceBX() + CHOICE_SLOT_SIZE
                && my >= choiceY() && my < choiceY() + CHOICE_SLOT_SIZE;
    }

    private int hoveredBoardIndex(int mx, int my) {
        int left = boardLeft();
        int top = boardTop();
        // Outside the board gives -1; inside, plain division finds the column and row because
        // slots touch.
        if (mx < left || mx >= left + BOARD_SIDE * boardSlotSize
                || my < top || my >= top + BOARD_SIDE * boardSlotSize) {
            return -1;
        }
        int col = (mx - left) / boardSlotSize;
        int row = (my - top) / boardSlotSize;
        // Row-major index, the same order the render loop uses for chosen cells.
        return row * BOARD_SIDE + col;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicks only count as picks with the left button while the draft is not complete;
        // anything else goes to the widgets.
        if (button == 0 && this.draft != null && !this.draft.isComplete()) {
            int mx = (int) mouseX;
            int my = (int) mouseY;
            if (hoveringA(mx, my)) {
                choose(this.draft.getOptionA());
                return true;
            }
            if (hoveringB(mx, my)) {
                choose(this.draft.getOptionB());
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 && this.field_22787 != null && this.field_22787.field_1724 != null) {
            int mx = (int) mouseX;
            int my = (int) mouseY;
            if (!hoveringA(mx, my) && !hoveringB(mx, my)) {
                // Each dragged pixel adds 0.15 to one angle. The other takes the vertical delta
                // reversed and is clamped to -90..90.
                this.field_22787.field_1724.field_6031 += (float) deltaX * 0.15F;
                this.field_22787.field_1724.field_5965 = class_3532.method_15363(
                        this.field_22787.field_1724.field_5965 - (float) deltaY * 0.15F, -90.0F, 90.0F);
                // A drag that starts or passes over an option slot is not used for turning.
                return true;
            }
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_F5) {
            if (this.field_22787 != null && this.field_22787.field_1690 != null) {
                // Cycles field_1850 through 0, 1, 2. The key is consumed even when the client or
                // its options are missing.
                this.field_22787.field_1690.field_1850 = (this.field_22787.field_1690.field_1850 + 1) % 3;
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void choose(class_161 advancement) {
        if (this.draft == null) return;
        // Sound and completion run only when DraftPhase accepts the pick.
        if (this.draft.choose(advancement)) {
            SoundCues.select();
            if (this.draft.isComplete()) {
                // The full chosen list goes to MatchManager before the screen is cleared.
                MatchManager.completeDraft(this.draft.getChosen());
                if (this.field_22787 != null) {
                    this.field_22787.method_1507(null);
                }
            }
        }
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Without a draft nothing is drawn, not even the widgets.
        if (this.draft == null) return;
        renderBingoBackground(matrices);
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x4A241608);

        // 标题：SyveVel
        method_27534(matrices, this.field_22793, new class_2585("SyveVel"), this.field_22789 / 2, 12, 0xFFFFFF);

        // 倒计时：Selection Ends: Ns（大号，3秒内变红）
        int remainingSec = this.draft.getRemainingSeconds();
        // The countdown turns red from 3 seconds down.
        int countdownColor = remainingSec <= 3 ? 0xFF5555 : 0xFFFFFF;
        class_2561 countdownText = ScreenTexts.DRAFT_SELECTION_ENDS.text(remainingSec);
        float cdScale = 1.5F;
        matrices.method_22903();
        // Centres the scaled text by shifting left half of its width times 1.5. A 100 px text
        // starts 75 px left of centre.
        matrices.method_22904(this.field_22789 / 2.0 - this.field_22793.method_27525(countdownText) * cdScale / 2.0, 26.0, 0);
        matrices.method_22905(cdScale, cdScale, 1.0F);
        this.field_22793.method_27517(matrices, countdownText, 0, 0, countdownColor);
        matrices.method_22909();

        // 进度行：已选数量 / 格子总数
        method_27534(matrices, this.field_22793,
                ScreenTexts.HUD_PROGRESS.text(this.draft.getChosenCount(), WinCondition.cellCount()),
                this.field_22789 / 2, 52, 0xAAAAAA);

        this.field_22787.method_1531().method_22813(GENERIC_54);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);

        // A/B 选项箱子槽位（40px）
        drawContainerSlot(choiceAX(), choiceY(), CHOICE_SLOT_SIZE);
        drawContainerSlot(choiceBX(), choiceY(), CHOICE_SLOT_SIZE);

        class_161 optionA = this.draft.getOptionA();
        class_161 optionB = this.draft.getOptionB();

        int iconSize = 25;
        // An option is drawn only when it and its display value are non-null; otherwise a red "?"
        // is drawn and the case is logged.
        if (optionA != null && optionA.method_686() != null) {
            drawTaskOrItem(optionA, choiceAX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2, iconSize);
        } else {
            warnEmptyOption(matrices, "A", optionA, choiceAX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2);
        }
        if (optionB != null && optionB.method_686() != null) {
            drawTaskOrItem(optionB, choiceBX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2, iconSize);
        } else {
            warnEmptyOption(matrices, "B", optionB, choiceBX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2);
        }

        method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_OR.text(),
                this.field_22789 / 2, choiceY() + CHOICE_SLOT_SIZE / 2 - 4, 0xFFFFFF);

        // 装饰框包围格子区
        int bLeft = boardLeft();
        int bTop = boardTop();
        int slotSize = boardSlotSize;
        // The frame matches the slot grid exactly, because the slots have no gaps.
        int frameW = BOARD_SIDE * slotSize;
        int frameH = BOARD_SIDE * slotSize;
        drawBoardFrame(matrices, bLeft, bTop, frameW, frameH);

        // 棋盘：BOARD_SIDE×BOARD_SIDE 箱子槽位
        this.field_22787.method_1531().method_22813(GENERIC_54);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);

        List<class_161> chosen = this.draft.getChosen();
        for (int i = 0; i < BOARD_SIDE * BOARD_SIDE; i++) {
            int row = i / BOARD_SIDE;
            int col = i % BOARD_SIDE;
            int sx = bLeft + col * slotSize;
            int sy = bTop + row * slotSize;
            drawContainerSlot(sx, sy, slotSize);
            // Chosen entries fill cells in pick order. Cells past chosen.size() stay empty slots,
            // and icons take 3/4 of the slot.
            if (i < chosen.size() && chosen.get(i) != null && chosen.get(i).method_686() != null) {
                drawTaskOrItem(chosen.get(i), sx + slotSize / 2, sy + slotSize / 2, slotSize * 3 / 4);
            }
        }

        // Tooltip priority is option A, then option B, then the hovered board cell; each needs a
        // non-null display value.
        if (hoveringA(mouseX, mouseY) && optionA != null && optionA.method_686() != null) {
            renderAdvancementTooltip(matrices, optionA, mouseX, mouseY);
        } else if (hoveringB(mouseX, mouseY) && optionB != null && optionB.method_686() != null) {
            renderAdvancementTooltip(matrices, optionB, mouseX, mouseY);
        } else {
            int idx = hoveredBoardIndex(mouseX, mouseY);
            if (idx >= 0 && idx < chosen.size() && chosen.get(idx) != null && chosen.get(idx).method_686() != null) {
                renderAdvancementTooltip(matrices, chosen.get(idx), mouseX, mouseY);
            }
        }

        // Widgets are drawn last, so they sit over the board and tooltips.
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    /** 主页背景贴图铺满整个屏幕。 */
    private void renderBingoBackground(class_4587 matrices) {
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_22787.method_1531().method_22813(BACKGROUND);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        // One quad covers the whole screen with UVs 0..1, so the texture is stretched to the
        // window size.
        buffer.method_22912(0.0D, this.field_22790, 0.0D).method_22913(0.0F, 1.0F).method_1344();
        buffer.method_22912(this.field_22789, this.field_22790, 0.0D).method_22913(1.0F, 1.0F).method_1344();
        buffer.method_22912(this.field_22789, 0.0D, 0.0D).method_22913(1.0F, 0.0F).method_1344();
        buffer.method_22912(0.0D, 0.0D, 0.0D).method_22913(0.0F, 0.0F).method_1344();
        tessellator.method_1350();
    }

    /**
     * 绘制 generic_54 箱子槽位 —— 用 UV(7,17,18,18) 取中间 18x18，再放大到目标尺寸。
     */
    private void drawContainerSlot(int x, int y, int size) {
        this.field_22787.method_1531().method_22813(GENERIC_54);
        // Slots are drawn with a warm tint at 0.86 alpha, and this colour stays set afterwards.
        // Callers that need plain colours reset it, as the icon code does.
        RenderSystem.color4f(1.0F, 0.94F, 0.84F, 0.86F);
        RenderSystem.pushMatrix();
        RenderSystem.translatef(x, y, 0);
        // Scales the 18 px source square to the target size. A 40 px slot uses a factor of 40 / 18
        // ≈ 2.22.
        RenderSystem.scalef(size / 18.0F, size / 18.0F, 1.0F);
        // A fresh matrix stack is used, so position and scale come only from the RenderSystem
        // transform pushed above.
        method_25302(new class_4587(), 0, 0, 7, 17, 18, 18);
        RenderSystem.popMatrix();
    }

    /** 选卡页格子区的边框装饰。 */
    private void drawBoardFrame(class_4587 matrices, int x, int y, int w, int h) {
        // Three nested fills: a 1 px light outer edge, a dark band, then a light area inset 4 px.
        class_332.method_25294(matrices, x, y, x + w, y + h, 0xFF8B8B8B);
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, 0xFF373737);
        class_332.method_25294(matrices, x + 4, y + 4, x + w - 4, y + h - 4, 0xFFC6C6C6);
    }

    private void drawItemIcon(class_1799 icon, int centerX, int centerY, int slotSize) {
        // The icon is 60% of the slot, scaled from 16 px. A 40 px slot gives a 24 px icon at a
        // factor of 1.5.
        float iconSize = slotSize * 0.6F;
        float scale = iconSize / 16.0F;
        RenderSystem.pushMatrix();
        RenderSystem.translatef(centerX - iconSize / 2.0F, centerY - iconSize / 2.0F, 0);
        RenderSystem.scalef(scale, scale, 1.0F);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_22787.method_1480().method_4023(icon, 0, 0);
        RenderSystem.popMatrix();
    }

    /** 自定义任务画自定义贴图，原版成就画物品图标，居中。 */
    private void drawTaskOrItem(class_161 advancement, int centerX, int centerY, int size) {
        // Advancements whose id string has a CustomTask get the custom renderer; all others use
        // the display's method_821 stack.
        CustomTask task = CustomTask.get(advancement.method_688().toString());
        if (task != null) {
            TaskIconRenderer.render(this.field_22787, task, centerX, centerY, size,
                    System.currentTimeMillis() / 50L);
        } else {
            TaskIconRenderer.renderVanilla(this.field_22787, advancement.method_686().method_821(), centerX, centerY, size);
        }
    }

    private void warnEmptyOption(class_4587 matrices, String which, class_161 option, int cx, int cy) {
        // The tag includes the id and display value, so a change in either logs a new warning.
        String tag = which + ": " + (option == null ? "null"
                : (option.method_688() + " display=" + option.method_686()));
        if (!tag.equals(lastEmptyOptionWarn)) {
            lastEmptyOptionWarn = tag;
            SyveVelClient.LOGGER.warn("[选牌] 选项 {} 画不出来：{} —— 若本机语言与对手不一致，优先怀疑成就池按标题匹配导致双方池子不同",
                    which, tag);
        }
        method_27534(matrices, this.field_22793, new class_2585("?"), cx, cy - 4, 0xFF5555);
    }

    private void renderAdvancementTooltip(class_4587 matrices, class_161 advancement, int mouseX, int mouseY) {
        // Callers have already checked that the display is non-null. Each tooltip line is a
        // display value passed through ModI18n.localize.
        class_185 display = advancement.method_686();
        List<class_5348> lines = Lists.newArrayList();
        lines.add(ModI18n.localize(display.method_811()));
        lines.add(ModI18n.localize(display.method_817()));
        this.method_25417(matrices, lines, mouseX, mouseY);
    }
}

/*
 * Extends the class_433 screen after its init. In a match it drops the buttons keyed
 * menu.returnToMenu and menu.disconnect, and in a SyveVel world it sets field_22763 to false on
 * the LAN and difficulty buttons. It then lays out this mod's buttons in a two-column slot grid
 * below the lowest existing button. On every render the group is pushed down past any vertical
 * overlap with other buttons, and then the board HUD is drawn. syvevel$ours links the two hooks:
 * init fills it through syvevel$add, and render reads it.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.gui.screen.AbandonMatchScreen;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.SettingsScreen;
import com.syvevel.client.net.NetManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 打开 Esc 菜单时，在原版按钮下方追加本模组的按钮（设置、弃赛、平局、换种、重置世界），并与原版按钮拉开间距。
 */
@Mixin(class_433.class)
public class MixinGameMenuScreen {

    /** 本模组追加的按钮（设置 / 重置世界 / 弃赛…），每次 init 都重建，这里记住供 render 对位用。 */
    @Unique private List<class_339> syvevel$ours;

    /**
     * Runs after the vanilla init, so the vanilla buttons already exist: they can be removed or
     * changed here, and their lowest edge can be measured. syvevel$ours is replaced on every
     * init, so a re-init never keeps old buttons.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void syvevel$addSettingsEntry(CallbackInfo ci) {
        // The mixin instance is the class_433 at runtime. The ScreenAccessor cast reaches its
        // buttons list, its children list and its size.
        class_433 self = (class_433) (Object) this;
        ScreenAccessor accessor = (ScreenAccessor) self;
        // A new list on every init, so separateButtons never moves buttons left over from an
        // earlier layout.
        syvevel$ours = new ArrayList<>();
        boolean needManualExit = MatchManager.needsManualWorldExit();
        boolean inMatch = NetManager.get().inMatch();
        // The exit buttons are removed only in a match where needsManualWorldExit is false; when a
        // manual exit is needed they stay.
        if (inMatch && !needManualExit) {
            // An explicit Iterator is needed because removing inside a for-each loop would throw
            // ConcurrentModificationException. The same widget is also taken out of the children
            // list so the two lists stay in step.
            Iterator<class_339> it = accessor.getButtons().iterator();
            while (it.hasNext()) {
                class_339 w = it.next();
                // 按翻译键移除原版「返回标题」「断开连接」按钮
                if (w.method_25369() instanceof class_2588) {
                    String key = ((class_2588) w.method_25369()).method_11022();
                    if ("menu.returnToMenu".equals(key) || "menu.disconnect".equals(key)) {
                        it.remove();
                        accessor.getChildren().remove(w);
                    }
                }
            }
        }
        // This is true during any online match, even when isSyveVelWorld itself is false.
        boolean inSyveVelWorld = inMatch || MatchManager.isSyveVelWorld();
        if (inSyveVelWorld) {
            for (class_339 w : accessor.getButtons()) {
                if (!(w.method_25369() instanceof class_2588)) {
                    continue;
                }
                String key = ((class_2588) w.method_25369()).method_11022();
                if ("menu.shareToLan".equals(key)) {
                    w.field_22763 = false;
                }
                if ("options.difficulty".equals(key)) {
                    w.field_22763 = false;
                }
            }
        }
        // colW = (200 - 8) / 2 = 96, so two columns plus the gap span exactly 200 pixels.
        final int buttonW = 200;
        final int colGap = 8;
        final int colW = (buttonW - colGap) / 2;
        final int gap = 12;

        boolean onlineMatch = NetManager.get().inMatch();
        // When the room seed is fixed in an online match, the reroll button gets no slot and is
        // not added.
        boolean seedChangePointless = onlineMatch && NetManager.get().roomSeedFixed();
        boolean duelDraw = NetManager.get().isDuelMatch();

        // 槽位制：可见按钮才占槽，两列排列无空洞
        int slot = 0;
        // Each visible button takes the next slot and hidden ones get -1, so the grid has no
        // holes. For example, solo in a SyveVel world gives settings 0, reroll 1 and reset 2,
        // which is 2 rows.
        int settingsSlot = slot++;
        int abandonSlot = onlineMatch ? slot++ : -1;
        int drawSlot = duelDraw ? slot++ : -1;
        int rerollSlot = inSyveVelWorld && !seedChangePointless ? slot++ : -1;
        int resetSlot = inSyveVelWorld ? slot++ : -1;
        // Rounds up to whole rows: 5 slots give 3 rows, and 2 slots give 1 row.
        int rows = (slot + 1) / 2;

        // Bottom edge of the lowest existing button, taking every button as 20 tall.
        int lowest = 0;
        for (class_339 w : accessor.getButtons()) {
            lowest = Math.max(lowest, w.field_22761 + 20);
        }
        // 能塞下就以 lowest+gap 起，否则上移到不超出屏幕底部
        int buttonH = 20;
        int bottomLimit = accessor.getHeight() - 6;
        int blockH = rows * buttonH + Math.max(0, rows - 1) * gap;
        // Example with height 240 and 2 rows: bottomLimit 234 and blockH 52. If lowest is 150,
        // startY = min(162, 182) = 162. If lowest is 200, the block is lifted to 182. The next
        // line keeps it at least 4 from the top.
        int startY = Math.min(lowest + gap, bottomLimit - blockH);
        startY = Math.max(4, startY);

        // Centres the 200-wide block; a width of 427 gives leftX = (427 - 200) / 2 = 113.
        int leftX = (accessor.getWidth() - (colW * 2 + colGap)) / 2;
        int settingsY = startY + (settingsSlot / 2) * (buttonH + gap);
        int settingsX = leftX + (settingsSlot % 2) * (colW + colGap);
        // Math.max(0, …) keeps a hidden slot's -1 from giving a negative row. Such positions are
        // computed but only used by buttons that are never added.
        int abandonY = startY + Math.max(0, abandonSlot) / 2 * (buttonH + gap);
        int abandonX = leftX + Math.max(0, abandonSlot) % 2 * (colW + colGap);
        int drawY = startY + Math.max(0, drawSlot) / 2 * (buttonH + gap);
        int drawX = leftX + Math.max(0, drawSlot) % 2 * (colW + colGap);
        int rerollY = startY + Math.max(0, rerollSlot) / 2 * (buttonH + gap);
        int rerollX = leftX + Math.max(0, rerollSlot) % 2 * (colW + colGap);
        int resetY = startY + Math.max(0, resetSlot) / 2 * (buttonH + gap);
        int resetX = leftX + Math.max(0, resetSlot) % 2 * (colW + colGap);

        // Settings is always added and takes slot 0, the top-left cell.
        syvevel$add(accessor, new class_4185(settingsX, settingsY, colW, buttonH,
                new class_2585(ClientTexts.t("设置", "Settings")),
                btn -> class_310.method_1551().method_1507(new SettingsScreen(self))));

        if (onlineMatch) {
            boolean abandonOpen = NetManager.get().abandonVoteOpen();
            boolean abandonMine = NetManager.get().abandonVoteMine();
            // A vote already cast by this player wins over an open vote, which wins over the plain
            // label.
            String abandonLabel = abandonMine ? ClientTexts.t("放弃·已同意", "Forfeit: agreed")
                    : (abandonOpen ? ClientTexts.t("同意放弃", "Agree forfeit")
                            : ClientTexts.t("放弃比赛", "Forfeit"));
            class_4185 abandonBtn = new class_4185(abandonX, abandonY, colW, buttonH, new class_2585(abandonLabel), btn ->
                    class_310.method_1551().method_1507(new AbandonMatchScreen(self)));
            // Once this player has agreed, the button gets field_22763 = false, so the same vote
            // cannot be sent again from here.
            if (abandonMine) {
                abandonBtn.field_22763 = false;
            }
            syvevel$add(accessor, abandonBtn);
        }

        if (duelDraw) {
            boolean drawOpen = NetManager.get().drawVoteOpen();
            boolean drawMine = NetManager.get().drawVoteMine();
            String drawLabel = drawMine ? ClientTexts.t("平局·已同意", "Draw: agreed")
                    : (drawOpen ? ClientTexts.t("同意平局", "Agree draw") : ClientTexts.t("平局", "Draw"));
            class_4185 drawBtn = new class_4185(drawX, drawY, colW, buttonH, new class_2585(drawLabel), btn -> {
                NetManager.get().drawVote();
                class_310.method_1551().method_1507(null);
            });
            if (drawMine) {
                drawBtn.field_22763 = false;
            }
            syvevel$add(accessor, drawBtn);
        }

        boolean seedVoting = NetManager.get().seedVotePending();
        String rerollLabel;
        // Pending vote labels differ: online it waits for other players, solo a swap is already
        // scheduled.
        if (!seedVoting) {
            rerollLabel = ClientTexts.t("更换种子", "Change Seed");
        } else if (onlineMatch) {
            rerollLabel = ClientTexts.t("换种·等待中", "Seed: waiting");
        } else {
            rerollLabel = ClientTexts.t("换种·即将更换", "Seed: swapping");
        }
        boolean canSeedVote = NetManager.get().canSeedVote();
        // The host-decides label replaces any label chosen above whenever canSeedVote is false.
        if (!canSeedVote) {
            rerollLabel = ClientTexts.t("换种·队长决定", "Seed: host decides");
        }
        // The button is always built, but it is added only under the same condition that gave
        // rerollSlot a slot. This keeps the grid and the added buttons in agreement.
        class_4185 reroll = new class_4185(rerollX, rerollY, colW, buttonH, new class_2585(rerollLabel), btn -> {
            MatchManager.playSeedClickSound();
            if (onlineMatch) {
                NetManager.get().seedVote();
                class_310.method_1551().method_1507(null);
            } else {
                MatchManager.scheduleSoloSeedSwap();
                class_310.method_1551().method_1507(null);
            }
        });
        // Pending votes and players without seed-vote rights both leave the button present but
        // with field_22763 false.
        if (seedVoting || !canSeedVote) {
            reroll.field_22763 = false;
        }
        if (inSyveVelWorld && !seedChangePointless) {
            syvevel$add(accessor, reroll);
        }

        // Reset World takes the last slot. It is shown in any SyveVel world, including online
        // matches.
        if (inSyveVelWorld) {
            syvevel$add(accessor, new class_4185(resetX, resetY, colW, buttonH,
                    new class_2585(ClientTexts.t("重置世界", "Reset World")),
                    btn -> MatchManager.resetWorld()));
        }
    }

    /** 本模组注册的按钮一律过这里：进按钮列表与子节点列表，并记入 syvevel$ours。 */
    @Unique
    private void syvevel$add(ScreenAccessor accessor, class_339 button) {
        // Every added button goes into the buttons list, the children list and syvevel$ours.
        // syvevel$ours is the group that separateButtons moves.
        accessor.getButtons().add(button);
        accessor.getChildren().add(button);
        syvevel$ours.add(button);
    }

    /**
     * Hooked at the tail of render, so the overlap push repeats every frame. Any button moved
     * after init is caught on the next frame.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void syvevel$renderBoard(class_4587 matrices, int mouseX, int mouseY, float delta,
                                       CallbackInfo ci) {
        class_433 self = (class_433) (Object) this;
        // 每帧把本模组按钮推离与原版按钮的重叠
        syvevel$separateButtons((ScreenAccessor) self);

        SyveVelClient.getBoardHud().renderOnScreen(matrices, self, mouseX, mouseY);
    }

    /**
     * 把本模组按钮整体下移，直到与其余按钮在纵向上不重叠；下移会超出屏幕底部时停止。
     */
    @Unique
    private void syvevel$separateButtons(ScreenAccessor accessor) {
        // syvevel$ours stays null until the first init has run.
        if (syvevel$ours == null || syvevel$ours.isEmpty()) {
            return;
        }
        final int gap = 12;
        // This bottom margin is 2, while init lays out against height - 6, so pushing may go
        // slightly lower than the first layout allowed.
        int bottomLimit = accessor.getHeight() - 2;
        // At most 20 passes. Each pass moves the whole group by the largest overlap found, so the
        // group keeps its internal arrangement.
        for (int pass = 0; pass < 20; pass++) {
            int need = 0;
            for (class_339 mine : syvevel$ours) {
                for (class_339 other : accessor.getButtons()) {
                    // The mod's own buttons are skipped so the group never pushes against itself.
                    if (syvevel$ours.contains(other)) {
                        continue;
                    }
                    // Half-open overlap test. Example: mine at y 100 and other at y 110, both 20
                    // tall, overlap; need = 110 + 20 + 12 - 100 = 42.
                    boolean overlapY = mine.field_22761 < other.field_22761 + other.method_25364()
                            && other.field_22761 < mine.field_22761 + mine.method_25364();
                    if (overlapY) {
                        need = Math.max(need, other.field_22761 + other.method_25364() + gap - mine.field_22761);
                    }
                }
            }
            if (need <= 0) {
                break; // 已对位
            }
            // 整体下推一个冲突差额，保持本模组按钮之间的相对排列
            int lowest = 0;
            for (class_339 mine : syvevel$ours) {
                lowest = Math.max(lowest, mine.field_22761 + mine.method_25364());
            }
            // A move that would put the group's lowest edge past bottomLimit is not made, so the
            // overlap remains in that case.
            if (lowest + need > bottomLimit) {
                break;
            }
            for (class_339 mine : syvevel$ours) {
                mine.field_22761 += need;
            }
        }
    }

    /** 开发用：强制判胜。 */
    private static void onForceWin(class_4185 button) {
        MatchManager.devForceWin();
    }
}

/*
 * Shows a forfeit confirmation dialog over a parent screen. Init places Confirm and Cancel side by
 * side below the centre, and render draws a red heading and one of three warnings chosen from the
 * current team and player count. Confirm sends the abandon request through NetManager, records the
 * forfeit in MatchManager and closes all screens. When a team vote applies it then posts a chat
 * notice. Cancel and Escape both return to the parent screen.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.MatchManager;
import com.syvevel.client.net.NetManager;

import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class AbandonMatchScreen extends class_437 {

    private final class_437 parent;

    public AbandonMatchScreen(class_437 parent) {
        super(new class_2585(ClientTexts.t("\u653e\u5f03\u6bd4\u8d5b", "Forfeit Match")));
        this.parent = parent;
    }

    /**
     * Returning false means opening this dialog does not pause a single-player world.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        // Both buttons are 100 wide with an 8-pixel gap: Confirm spans cx-104 to cx-4 and Cancel
        // spans cx+4 to cx+104, so the pair is centred on cx.
        this.method_25411(new class_4185(cx - 104, cy + 18, 100, 20, new class_2585(ClientTexts.t("\u786e\u8ba4", "Confirm")), btn -> {
            NetManager net = NetManager.get();
            net.abandonMatch();
            MatchManager.markForfeited();
            if (this.field_22787 != null) {
                // Passing null closes every screen, so the player is back in the world before the
                // chat notice below is added.
                this.field_22787.method_1507(null);
            }
            // 多人且有队伍时，放弃需全队同意，在聊天栏给出提示。
            boolean votable = net.playerCount() > 2 && net.myTeam() >= 0;
            if (votable && this.field_22787 != null && this.field_22787.field_1705 != null) {
                this.field_22787.field_1705.method_1743().method_1812(new class_2585(
                        ClientTexts.t("§e[放弃比赛] 已发起放弃请求，需要全队同意（30 秒内有效）。全员同意后本局结束并进入结算。",
                                "§e[Forfeit] Request sent — your whole team must agree (valid for 30s).")));
            }
        }));
        class_4185 cancel = new class_4185(cx + 4, cy + 18, 100, 20, new class_2585(ClientTexts.t("\u53d6\u6d88", "Cancel")), btn -> this.method_25419());
        this.method_25411(cancel);
        // Focusing Cancel makes it the default target for keyboard activation, so a stray Enter
        // press does not confirm the forfeit.
        this.method_25395(cancel);
    }

    @Override
    public void method_25419() {
        // Goes back to the parent instead of closing outright; the Cancel button goes through this
        // same path.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float partialTicks) {
        this.method_25420(matrices);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        method_25300(matrices, this.field_22793, ClientTexts.t("\u8b66\u544a", "Warning"), cx, cy - 46, 0xFFFF5555);
        // The team check is tested first, so a team room always gets the vote wording. Without a
        // team, more than two players gets the spectate-and-place-last wording, and two or fewer
        // gets the match-ends-as-a-loss wording.
        boolean teamRoom = NetManager.get().myTeam() >= 0;
        boolean multi = NetManager.get().playerCount() > 2;
        method_25300(
                matrices,
                this.field_22793,
                teamRoom
                        ? ClientTexts.t("组队模式下放弃比赛需要全队同意：点确认后，队友会收到放弃请求。确定要发起吗？",
                                "In team mode, forfeiting needs your whole team to agree. Your teammates will be asked. Are you sure?")
                        : multi
                                ? ClientTexts.t("放弃后你将转为观战，对局继续进行；结算时你将排在最后。确定要放弃吗？",
                                        "You will spectate after forfeiting; the match continues and you will be placed last. Are you sure?")
                                : ClientTexts.t("放弃比赛会导致对局结束且判负，你确定要放弃比赛吗？",
                                        "Forfeiting ends the match immediately and counts as a loss. Are you sure you want to forfeit?"),
                cx,
                cy - 20,
                0xFFFFFF);
        super.method_25394(matrices, mouseX, mouseY, partialTicks);
    }
}

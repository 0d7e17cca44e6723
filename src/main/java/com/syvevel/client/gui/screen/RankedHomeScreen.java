/*
 * Hub screen whose single go button does different things depending on the static tab and the
 * matchmaking state read from NetManager. Both go() and the tick handler call refresh(), which
 * disables the tabs while queued and relabels the go button from search to cancel to confirm to
 * starting. joinWhenOnline lets a ranked search pressed while offline wait for a connection.
 * accepted stops one found match from being accepted twice.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.MatchManager;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.client.net.NetManager;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 大厅（Hub）：单人 / 排位 / 休闲三种模式 + 开始按钮，排行榜、查询玩家、个人资料、设置、返回标题。
 * 离线可用；尚未连接时进入即发起连接。排位模式下开始按钮走匹配队列（排队 → 找到 → 接受 → 倒计时）。
 */
public class RankedHomeScreen extends BaseScreen {

    private static final class_2960 BACKGROUND = new class_2960("syvevel", "textures/gui/home_background.png");
    /** 模式：0=单人 1=排位 2=休闲（自定义房间）。 */
    private static int tab = 1;
    private SyveVelButton[] tabs;
    private SyveVelButton goButton;
    /** 离线时按下排位：连上后再入队。 */
    private boolean joinWhenOnline;
    /**
     * The tick handler clears it whenever no match is found, so each new match needs its own
     * accept.
     */
    private boolean accepted;
    private String error;

    public RankedHomeScreen(class_437 parent) {
        super(parent, ScreenTexts.MAIN_TITLE.text());
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        NetManager net = NetManager.get();
        if (!net.isOnline()) net.connect(null);
        ModUpdater.get().checkThrottled(ModUpdater.PROMPT_CHECK_INTERVAL_MS);
        int cx = field_22789 / 2;
        int y = field_22790 / 4 + 8;
        ScreenTexts[] modes = { ScreenTexts.HOME_SOLO, ScreenTexts.HOME_RANKED, ScreenTexts.HOME_CASUAL };
        tabs = new SyveVelButton[3];
        for (int i = 0; i < 3; i++) {
            final int m = i;
            // Tabs cannot change while queued because refresh disables them; switching clears any
            // shown error.
            tabs[i] = new SyveVelButton(cx - 100 + i * 68, y, 64, 18, modes[i].text(), b -> { tab = m; error = null; });
            method_25411(tabs[i]);
        }
        goButton = new SyveVelButton(cx - 100, y + 22, 200, 20, ScreenTexts.HOME_SEARCH_MATCH.text(), b -> go());
        method_25411(goButton);
        method_25411(new SyveVelButton(cx - 100, y + 50, 98, 18, ScreenTexts.HOME_PROFILE.text(), b -> openProfile()));
        method_25411(new SyveVelButton(cx + 2, y + 50, 98, 18, ScreenTexts.HOME_LEADERBOARD.text(), b -> {
            if (!ModUpdateScreen.gate(this)) openScreen(new LeaderboardScreen(this));
        }));
        method_25411(new SyveVelButton(cx - 100, y + 72, 98, 18, ScreenTexts.HOME_PLAYER_QUERY.text(), b -> {
            if (!ModUpdateScreen.gate(this)) openScreen(new PlayerQueryScreen(this));
        }));
        method_25411(new SyveVelButton(cx + 2, y + 72, 98, 18, ScreenTexts.HOME_SETTINGS.text(), b -> openScreen(new SettingsScreen(this))));
        method_25411(new SyveVelButton(cx - 100, y + 94, 200, 18, ScreenTexts.HOME_BACK_TITLE.text(), b -> method_25419()));
        refresh();
    }

    /** 开始：按所选模式进单人世界 / 排位队列 / 自定义房间。 */
    private void go() {
        NetManager net = NetManager.get();
        error = null;
        if (tab == 0) {
            // startSoloWorld's return value is stored as the error text, which renderContent draws
            // in place of the matchmaking block.
            MatchManager.markPendingDraft();
            error = MatchManager.startSoloWorld();
        } else if (ModUpdateScreen.gate(this)) {
            return;
        } else if (tab == 2) {
            openScreen(new CustomRoomScreen(this));
        } else if (net.matchFound()) {
            if (!accepted) { accepted = true; net.matchAccept(); }
        } else if (net.inQueue() || joinWhenOnline) {
            joinWhenOnline = false;
            if (net.inQueue()) net.matchLeave();
        } else if (net.isOnline()) {
            net.matchJoin();
        } else {
            joinWhenOnline = true;
            // Offline: connect now, and the tick handler joins the queue once the connection is
            // up.
            net.connect(null);
        }
        refresh();
    }

    private void openProfile() {
        NetManager net = NetManager.get();
        PlayerStats st = PlayerStats.get();
        String nick = net.nick() != null ? net.nick() : class_310.method_1551().method_1548().method_1676();
        UUID id = SkinManager.parseUuid(net.uuid());
        // With no valid server UUID, a name-based UUID is derived from the nick bytes, so the same
        // nick always yields the same UUID.
        if (id == null) id = UUID.nameUUIDFromBytes(nick.getBytes());
        openScreen(new ProfileScreen(this, new ProfileScreen.ProfileTarget(nick, id, st.score, st.history)));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        NetManager net = NetManager.get();
        if (!net.matchFound()) accepted = false;
        // Reconnect retries run only while a ranked search is waiting for a connection.
        if (joinWhenOnline) net.retryWhileOffline();
        if (joinWhenOnline && net.isOnline()) {
            joinWhenOnline = false;
            net.matchJoin();
        }
        refresh();
    }

    /** 排位模式下正在排队、已匹配或等连上后入队。 */
    private boolean queued() {
        NetManager net = NetManager.get();
        return tab == 1 && (net.inQueue() || net.matchFound() || joinWhenOnline);
    }

    /** 同步模式按钮与开始按钮文案（排位时随队列状态变化）。 */
    private void refresh() {
        // Guards calls that arrive before init has created the buttons.
        if (goButton == null) return;
        NetManager net = NetManager.get();
        boolean queued = queued();
        // The selected tab is always disabled, and every tab is disabled while queued.
        for (int i = 0; i < tabs.length; i++) tabs[i].field_22763 = i != tab && !queued;
        // Disabled only after accepting a found ranked match, while waiting for it to start.
        goButton.field_22763 = !(tab == 1 && net.matchFound() && accepted);
        goButton.method_25355(tab != 1 ? ScreenTexts.START.text()
                : net.matchFound() ? (accepted ? ScreenTexts.MATCHMAKING_START.text() : ScreenTexts.MATCHMAKING_CONFIRM.text())
                : queued ? ScreenTexts.CANCEL.text() : ScreenTexts.HOME_SEARCH_MATCH.text());
    }

    @Override
    public void method_25420(class_4587 matrices) {
        drawCoverBackground(BACKGROUND, 1920f, 1080f);
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x66000000);
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        NetManager net = NetManager.get();
        int cx = field_22789 / 2;
        int y = field_22790 / 4 + 140;
        PlayerStats st = PlayerStats.get();
        String who = net.isOnline() ? net.nick() + "  " + st.score : ClientTexts.t("离线", "Offline");
        drawCenteredString(matrices, who, cx, field_22790 / 4 - 8, net.isOnline() ? 0xFF55FF55 : 0xFFAAAAAA);
        if (error != null) {
            drawCenteredString(matrices, error, cx, y, 0xFF5555);
            return;
        }
        if (!queued()) return;
        method_27534(matrices, field_22793, ScreenTexts.MATCHMAKING_TITLE.text(), cx, y - 12, 0xFFFFFFFF);
        long now = net.serverNow();
        String line;
        if (net.matchFound()) {
            // Rounds up to whole seconds and never goes below 0. For example, 2500 ms left gives
            // (2500+999)/1000 = 3.
            long sec = Math.max(0L, (net.acceptDeadline() - now + 999L) / 1000L);
            method_27534(matrices, field_22793, ScreenTexts.MATCHMAKING_FOUND.text(), cx, y, 0xFFFFD866);
            line = (accepted ? ScreenTexts.MATCHMAKING_STARTING : ScreenTexts.MATCHMAKING_CONFIRM_HINT).text(sec).getString();
        } else if (net.inQueue()) {
            method_27534(matrices, field_22793, ScreenTexts.MATCHMAKING_SEARCHING.text(), cx, y, 0xFFFFFFFF);
            // Wait time is truncated to whole seconds.
            line = ScreenTexts.MATCHMAKING_WAITED.text(net.queueWaitMs() / 1000L).getString() + "  "
                    + ScreenTexts.MATCHMAKING_POOL.text(net.queuePos(), net.queuePool()).getString();
        } else {
            line = ScreenTexts.MATCHMAKING_CONNECTING.text().getString();
        }
        drawCenteredString(matrices, line, cx, y + 12, 0xFFDDDDDD);
    }
}

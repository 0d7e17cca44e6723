/*
 * Room lobby screen driven entirely by NetManager state. build() lays out the bottom button row,
 * which differs inside and outside a room. The tick handler reruns build() whenever room
 * membership changes, and sync() refreshes enabled states and labels every tick. The static mode
 * field and CustomRoomSettingsScreen's statics hold the editable settings. The owner pushes them
 * to the server on a mode toggle, on return from the settings screen, and right after a room
 * appears. A start failure is detected by comparing NetManager's error sequence number before and
 * after pressing start.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.NetManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * 自定义房间大厅：创建 / 加入房间，玩家与准备状态，准备、开始（房主）、离开、房间聊天；
 * 房间模式与 {@link CustomRoomSettingsScreen} 的设置由房主推给服务端。
 */
public class CustomRoomScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR = new class_2960("syvevel", "textures/gui/home_background_blur.png");
    /** 房间模式（界面用，非 Protocol.MODE_*）：1=1v1，2=多人（死斗 / 组队见 ffaMode）。 */
    public static int mode = 1;

    private class_342 chatInput;
    private boolean chatOpen;
    private boolean settingsOpened;
    /**
     * Room membership as of the last build. The tick handler compares it with inRoom() to decide
     * when to rebuild.
     */
    private boolean wasInRoom;
    /** 按下开始时的错误序号（-1 = 没在等）；服务端拒绝开始时显示它的消息。 */
    private int startErrorSeq = -1;
    private String startError;
    private SyveVelButton readyButton, startButton, modeButton, settingsButton, createButton, joinButton;

    public CustomRoomScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("自定义房间", "Custom Room")));
    }

    /** 房间玩家槽位：多人为房内人数（至少 2），1v1 为 2。 */
    public static int serverSlots() {
        // For example, multiplayer with 5 players gives 5, and with 1 player gives 2; 1v1 always
        // gives 2.
        return mode == 2 ? Math.max(2, NetManager.get().playerCount()) : 2;
    }

    /** uuid 文本（带或不带横杠）→ UUID；无效返回 null。 */
    public static UUID uuidOf(String s) {
        return SkinManager.parseUuid(s);
    }

    private static boolean inRoom() {
        String code = NetManager.get().roomCode();
        return code != null && !code.isEmpty();
    }

    private static boolean canEdit() {
        // Outside a room the settings are purely local, so anyone may edit them; inside a room
        // only the owner may.
        return !inRoom() || NetManager.get().isRoomOwner();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        NetManager net = NetManager.get();
        if (!net.isOnline()) net.connect(null);
        // 从设置页回来：房主把新设置推给服务端
        if (settingsOpened && inRoom() && net.isRoomOwner()) net.pushRoomSettings();
        settingsOpened = false;
        build();
    }

    private void build() {
        // Both widget lists are cleared so that a rebuild does not stack a second row of buttons
        // over the first.
        field_22791.clear();
        field_22786.clear();
        wasInRoom = inRoom();
        chatInput = null;
        chatOpen = false;
        startError = null;
        NetManager net = NetManager.get();
        // Inside a room there are six slots: ready, start, mode, settings, chat and leave. Outside
        // there are five: create, join, mode, settings and back. Each slot is 64 px (a 60 px
        // button plus a 4 px gap), and the row is centred. For example, width 480 with n=6 gives
        // x=(480-380)/2=50.
        int n = wasInRoom ? 6 : 5;
        int x = (field_22789 - (n * 64 - 4)) / 2;
        int y = field_22790 - 28;
        if (wasInRoom) {
            // Reads the current ready flag at click time and sends the opposite.
            readyButton = add(x, y, new class_2585(""), b -> net.roomReady(!myReady()));
            startButton = add(x += 64, y, ScreenTexts.START.text(), b -> {
                startError = null;
                // Remembers the current sequence number; the tick handler treats the next error
                // after this as the reply to the start request.
                startErrorSeq = net.lastErrorSeq();
                net.roomStart();
            });
        } else {
            createButton = add(x, y, new class_2585(ClientTexts.t("创建房间", "Create")), b -> {
                // Proceeds only when gate returns false; otherwise the gate has taken over and
                // nothing is sent.
                if (!ModUpdateScreen.gate(this)) net.roomCreate();
            });
            joinButton = add(x += 64, y, new class_2585(ClientTexts.t("加入房间", "Join")), b -> {
                if (!ModUpdateScreen.gate(this)) openScreen(new JoinRoomScreen(this));
            });
        }
        modeButton = add(x += 64, y, modeText(), b -> {
            // 3 - mode turns 1 into 2 and 2 into 1.
            mode = 3 - mode;
            // Outside a room the change stays local until a room exists, when the tick handler
            // pushes it.
            if (inRoom()) net.pushRoomSettings();
            b.method_25355(modeText());
        });
        settingsButton = add(x += 64, y, new class_2585(ClientTexts.t("房间设置", "Settings")), b -> {
            settingsOpened = true;
            openScreen(new CustomRoomSettingsScreen(this));
        });
        if (wasInRoom) {
            add(x += 64, y, ScreenTexts.ROOM_CHAT_OPEN.text(), b -> {
                chatOpen = !chatOpen;
                // chatInput is created in the same branch as this button, so it is never null
                // here.
                chatInput.method_1862(chatOpen);
                chatInput.method_1876(chatOpen);
            });
            chatInput = new class_342(field_22793, 0, 0, field_22789 / 2 - 34, 16, ScreenTexts.ROOM_CHAT_HINT.text());
            chatInput.method_1880(100);
            // Hidden until the chat button toggles it on.
            chatInput.method_1862(false);
            field_22786.add(chatInput);
        }
        // Last slot. x is not advanced because nothing follows; the same button leaves the room or
        // goes back.
        add(x + 64, y, wasInRoom ? new class_2585(ClientTexts.t("离开房间", "Leave")) : ScreenTexts.BACK.text(), b -> method_25419());
        // sync branches on wasInRoom, so it touches only the buttons this build just created.
        sync();
    }

    private SyveVelButton add(int x, int y, class_2561 text, class_4185.class_4241 action) {
        SyveVelButton b = new SyveVelButton(x, y, 60, 18, text, action);
        method_25411(b);
        return b;
    }

    private class_2585 modeText() {
        return new class_2585(mode == 1 ? "1v1" : ClientTexts.t("多人", "Multiplayer"));
    }

    private static boolean myReady() {
        NetManager.PlayerInfo me = NetManager.get().me();
        return me != null && me.ready;
    }

    @Override
    public void method_25393() {
        super.method_25393();
        NetManager net = NetManager.get();
        if (inRoom() != wasInRoom) {
            // 刚建好房间：房主先推一次当前设置
            if (!wasInRoom && net.isRoomOwner()) net.pushRoomSettings();
            build();
        }
        if (chatInput != null) chatInput.method_1865();
        net.retryWhileOffline();
        // Any new error after pressing start is shown once. If the server never errors, the screen
        // keeps waiting until the next rebuild clears startError.
        if (startErrorSeq >= 0 && net.lastErrorSeq() != startErrorSeq) {
            startErrorSeq = -1;
            startError = net.lastErrorMsg();
        }
        sync();
    }

    /** 按房间状态刷新按钮可用性与文案。 */
    private void sync() {
        NetManager net = NetManager.get();
        // Both buttons get the same value through chained assignment.
        modeButton.field_22763 = settingsButton.field_22763 = canEdit();
        if (wasInRoom) {
            readyButton.method_25355(new class_2585(myReady() ? ClientTexts.t("取消准备", "Unready") : ClientTexts.t("准备", "Ready")));
            startButton.field_22763 = net.isRoomOwner();
        } else {
            // Create and join stay disabled until the connection is up.
            createButton.field_22763 = joinButton.field_22763 = net.isOnline();
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When chat is open, Enter is always consumed: non-blank trimmed text is sent, and the box
        // is cleared either way.
        if (chatOpen && chatInput != null && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) { // Enter 发送
            String msg = chatInput.method_1882().trim();
            if (!msg.isEmpty()) NetManager.get().roomChat(msg);
            chatInput.method_1852("");
            return true;
        }
        if (chatOpen && chatInput != null && chatInput.method_25404(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** 聊天打开时输入直接进聊天框。 */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (chatOpen && chatInput != null && chatInput.method_25400(chr, modifiers)) return true;
        return super.method_25400(chr, modifiers);
    }

    /** ESC / 离开：在房间内先退房，再回上一页。 */
    @Override
    public void method_25419() {
        // ESC and the Leave button both come here, so leaving the room always happens before
        // returning to the parent.
        if (inRoom()) NetManager.get().roomLeave();
        openScreen(getParent());
    }

    @Override
    public void method_25420(class_4587 matrices) {
        drawCoverBackground(BACKGROUND_BLUR, 1920f, 1080f);
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x66000000);
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        NetManager net = NetManager.get();
        int cx = field_22789 / 2;
        drawSettings(matrices, net, cx);
        if (!net.isOnline()) {
            method_27534(matrices, field_22793, ScreenTexts.ROOM_CONNECTING.text(), cx, field_22790 / 2, 0xFFDDAA44);
        }
        if (!wasInRoom) {
            drawCenteredString(matrices, ClientTexts.t("创建一个房间，或输入房间代码加入", "Create a room, or join one with its code"),
                    cx, field_22790 / 2 - 20, 0xFFDDDDDD);
            return;
        }
        drawCenteredString(matrices, ClientTexts.t("房间代码：", "Room code: ") + net.roomCode(), cx, 36, 0xFFFFD866);
        if (startError != null) drawCenteredString(matrices, startError, cx, field_22790 / 2 + 12, 0xFFFF5555);
        int y = 74;
        for (NetManager.PlayerInfo p : net.players()) {
            SkinManager.drawFace(matrices, uuidOf(p.uuid), 24, y, 12);
            // A negative team gets no tag, team 0 shows A, and any other team shows B.
            String team = p.team >= 0 ? (p.team == 0 ? "[A] " : "[B] ") : "";
            field_22793.method_1720(matrices, team + p.nick, 40, y + 2, 0xFFFFFF);
            field_22793.method_1720(matrices, p.ready ? ClientTexts.t("已准备", "Ready") : ClientTexts.t("未准备", "Not ready"),
                    cx - 60, y + 2, p.ready ? 0xFF55FF55 : 0xFF999999);
            y += 16;
        }
        // 聊天：最近几行自下而上
        int cy = field_22790 - 52;
        if (chatOpen) {
            // The box was created at 0,0 and is repositioned every frame so it follows the current
            // screen size.
            chatInput.field_22760 = cx + 10;
            chatInput.field_22761 = cy;
            chatInput.method_25394(matrices, mouseX, mouseY, delta);
            // The hint is drawn manually over the box whenever it is empty.
            if (chatInput.method_1882().isEmpty()) {
                field_22793.method_1720(matrices, ScreenTexts.ROOM_CHAT_HINT.text().getString(), cx + 14, cy + 4, 0xFF808080);
            }
        }
        List<String> log = net.roomChatLog();
        // Stops before a line would start above y=74, the top of the player list. For example,
        // height 240 starts cy at 188 and draws 9 lines, at 176 down to 80.
        for (int i = log.size() - 1; i >= 0 && cy - 12 >= 74; i--) {
            cy -= 12;
            field_22793.method_1720(matrices, log.get(i), cx + 10, cy, 0xFFDDDDDD);
        }
    }

    /** 设置摘要：规则取 NetManager（未进房时即本地设置）；房主 / 未进房的模式与种子用本地设置。 */
    private void drawSettings(class_4587 matrices, NetManager net, int cx) {
        // The difficulty comes from NetManager for everyone; the seed mode is appended only for
        // editors.
        String m, diff = CustomRoomSettingsScreen.describeBoardDifficulty(net.boardDifficulty());
        if (canEdit()) {
            // Editors see their local choice: 1v1, or, in multiplayer, the team sizes as "A v B"
            // when ffaMode is 1, otherwise deathmatch. Others see the server's state: FFA, then
            // teams if they have been assigned a team, else 1v1.
            m = mode == 1 ? "1v1" : CustomRoomSettingsScreen.ffaMode == 1
                    ? CustomRoomSettingsScreen.teamA + " v " + CustomRoomSettingsScreen.teamB : ClientTexts.t("死斗", "Deathmatch");
            diff += " · " + CustomRoomSettingsScreen.describeSeedMode(CustomRoomSettingsScreen.seedMode);
        } else {
            m = net.roomIsFfa() ? ClientTexts.t("死斗", "Deathmatch") : net.myTeam() >= 0 ? ClientTexts.t("组队", "Teams") : "1v1";
        }
        String side = CustomRoomSettingsScreen.describeBoardSide(net.boardSize());
        // A non-positive target falls back to WinCondition.TARGET_COUNT.
        String win = CustomRoomSettingsScreen.describeWinCondition(net.winCondition(), net.winTarget() > 0 ? net.winTarget() : WinCondition.TARGET_COUNT);
        String assign = CustomRoomSettingsScreen.describeBoardAssign(net.boardAssign());
        drawCenteredString(matrices, m + " · " + side + " · " + win, cx, 48, 0xFFCCCCCC);
        drawCenteredString(matrices, assign + " · " + diff, cx, 58, 0xFFCCCCCC);
    }
}

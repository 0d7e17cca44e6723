package com.syvevel.client.gui.screen;

import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.NetManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Looks up a player by ID through {@link NetManager#queryPlayer}. The reply arrives
 * asynchronously and is polled from {@link NetManager#lastLookup()} each tick; on a hit
 * the shared {@link ProfileScreen} opens with the returned player's score and history.
 */
public class PlayerQueryScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR = new class_2960("syvevel", "textures/gui/home_background_blur.png");
    private static final float BG_W = 1920f;
    private static final float BG_H = 1080f;

    private class_342 nameInput;
    /** The query we are waiting on; non-null shows the "querying" hint. */
    private String pendingQuery;
    /** Shown under the input after a miss (or a validation problem). Null = nothing to show. */
    private String error;

    public PlayerQueryScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("查询玩家", "Find Player")));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;
        int boxW = 200;

        nameInput = new class_342(field_22793, 0, 0, boxW, 20, new class_2585(ClientTexts.t("输入玩家 ID", "Enter player ID")));
        nameInput.method_1880(16);
        field_22786.add(nameInput);

        method_25411(new SyveVelButton(centerX - boxW / 2 - 4, centerY + 24, 96, 18,
            new class_2585(ClientTexts.t("查询", "Search")), b -> doQuery()));
        method_25411(new SyveVelButton(centerX + boxW / 2 - 92, centerY + 24, 96, 18,
            new class_2585(ClientTexts.t("返回", "Back")), b -> openScreen(getParent())));
    }

    /** Validate the input, then send a cloud ID lookup. The reply is async — see {@link #consumeResult}. */
    private void doQuery() {
        // Before init has created the field, the input counts as empty and gets the "enter an ID"
        // hint.
        String name = nameInput == null ? "" : nameInput.method_1882().trim();
        if (name.isEmpty()) { error = ClientTexts.t("请先输入玩家 ID", "Please enter a player ID first"); return; }
        if (!NetManager.get().isOnline()) {
            error = ClientTexts.t("未连接服务器，无法查询", "Not connected to the server, cannot search");
            return;
        }
        error = null;
        // consumeResult matches replies by this exact trimmed string. It must be set before the
        // request goes out, or an early reply would be ignored.
        pendingQuery = name;
        NetManager.get().queryPlayer(name);   // cloud ID-lookup; ACK lands in NetManager.lastLookup()
    }

    /** Ticks the input caret and polls for the lookup reply. */
    @Override
    public void method_25393() {
        super.method_25393();
        if (nameInput != null) nameInput.method_1865();
        consumeResult();
    }

    /** Poll {@link NetManager#lastLookup()} for the reply to our pending query. On a hit, open the
     *  shared player-profile page populated with the returned player. On a miss, show an inline
     *  hint. Cleared after consumption so it fires once. */
    private void consumeResult() {
        NetManager net = NetManager.get();
        NetManager.PlayerLookup lk = net.lastLookup();
        // Only a reply whose query text equals ours is handled. A lookup for any other string is
        // left untouched in NetManager.
        if (lk == null || pendingQuery == null || !pendingQuery.equals(lk.query)) return;   // not our reply yet
        if (lk.pending) return;                                                             // waiting on the ACK
        pendingQuery = null;
        // Both the local pending marker and the shared slot are cleared before opening the
        // profile. Later ticks then cannot open it a second time.
        net.clearLookup();                                                                  // consume exactly once
        if (lk.found) {
            UUID id = uuidOf(lk.uuid);
            // This is a name-based UUID of the nick's bytes, so the same nick always maps to the
            // same id. A null nick becomes the text "null".
            if (id == null) id = UUID.nameUUIDFromBytes(String.valueOf(lk.nick).getBytes());   // stable placeholder if no uuid
            openScreen(new ProfileScreen(getParent(),
                new ProfileScreen.ProfileTarget(lk.nick, id, lk.score, lk.history)));
        } else {
            // Connectivity is rechecked when the reply is handled, so a miss seen after going
            // offline reports the connection instead.
            error = net.isOnline() ? "云端没有这个玩家：" + lk.query : "未连接服务器，无法查询";
        }
    }

    /** Mojang-uuid string ("8-4-4-4-12" or the dash-less 32-char hex) → UUID; null if absent/invalid. */
    private static UUID uuidOf(String s) {
        if (s == null || s.isEmpty()) return null;
        String t = s.trim();
        // A 32-char hex string is split at 8, 12, 16 and 20, giving the 8-4-4-4-12 groups that
        // UUID.fromString accepts.
        if (t.length() == 32 && t.indexOf('-') < 0) {   // normalise dash-less hex into standard form
            t = t.substring(0, 8) + "-" + t.substring(8, 12) + "-" + t.substring(12, 16) + "-"
                + t.substring(16, 20) + "-" + t.substring(20);
        }
        // Malformed text yields null, and the caller then falls back to the nick-based id.
        try { return UUID.fromString(t); } catch (IllegalArgumentException e) { return null; }
    }

    /** Enter / numpad-Enter runs the query. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Returning true consumes Enter, so it does not also reach super or the text field.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            doQuery();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25420(class_4587 matrices) {
        drawBlurredBackground();
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x66000000);
    }

    // Page title drawn centered at 1.8× scale.
    @Override protected void drawTitle(class_4587 matrices) {
        String title = field_22785.getString();
        matrices.method_22903();
        // The title is drawn 1.8× wide, so it shifts left by half of that, 0.9× its width. For
        // example, a 100 px title is 180 px wide and shifts left 90.
        matrices.method_22904(field_22789 / 2.0 - field_22793.method_1727(title) * 0.9, 16, 0);
        matrices.method_22905(1.8f, 1.8f, 1f);
        field_22793.method_1720(matrices, title, 0, 0, 0xFFFFFF);
        matrices.method_22909();
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float partialTick) {
        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;

        if (nameInput != null) {
            // The field is created at (0, 0) and is placed here every frame, so it tracks the
            // current screen size.
            nameInput.field_22760 = centerX - 100;
            nameInput.field_22761 = centerY - 6;
            nameInput.method_1862(true);
            nameInput.method_25394(matrices, mouseX, mouseY, partialTick);
        }

        method_27534(matrices, field_22793,
            new class_2585("输入玩家的游戏 ID（区分大小写以外的差异会自动忽略）"),
            centerX, centerY - 30, 0xFFDDDDDD);

        // The label starts 46 px left of the input's left edge (centerX - 100).
        field_22793.method_1720(matrices, "玩家 ID",
            centerX - 100 - 46, centerY - 1, 0xFFAAAAAA);

        // Last search outcome, drawn under the buttons.
        if (pendingQuery != null) {
            method_27534(matrices, field_22793,
                new class_2585("正在查询 " + pendingQuery + " …"), centerX, centerY + 48, 0xFFDDAA55);
        } else if (error != null) {
            method_27534(matrices, field_22793, new class_2585(error), centerX, centerY + 48, 0xFF5555);
        }
    }

    /** Draw the blurred background cropped to cover the screen while keeping its aspect ratio. */
    private void drawBlurredBackground() {
        float texAspect = BG_W / BG_H;
        float screenAspect = (float) field_22789 / field_22790;
        float u0 = 0f, u1 = 1f, v0 = 0f, v1 = 1f;
        // A screen wider than the texture crops top and bottom. At 21:9, used ≈ 1.778 / 2.333 ≈
        // 0.76, so v runs about 0.12 to 0.88. A narrower screen crops left and right instead.
        if (screenAspect > texAspect) {
            float used = texAspect / screenAspect;
            v0 = (1f - used) / 2f;
            v1 = v0 + used;
        } else {
            float used = screenAspect / texAspect;
            u0 = (1f - used) / 2f;
            u1 = u0 + used;
        }
        // The colour is reset to opaque white so an earlier colour state does not tint the
        // texture.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_22787.method_1531().method_22813(BACKGROUND_BLUR);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // The four vertices go bottom-left, bottom-right, top-right, top-left,
        // with UVs taken from the crop above.
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buffer.method_22912(0, field_22790, 0).method_22913(u0, v1).method_1344();
        buffer.method_22912(field_22789, field_22790, 0).method_22913(u1, v1).method_1344();
        buffer.method_22912(field_22789, 0, 0).method_22913(u1, v0).method_1344();
        buffer.method_22912(0, 0, 0).method_22913(u0, v0).method_1344();
        tessellator.method_1350();
    }
}

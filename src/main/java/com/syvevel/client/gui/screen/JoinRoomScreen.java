/*
 * Lets the user type a room code and join through NetManager, then waits for the outcome over
 * later tick calls instead of blocking. doJoin records the current error sequence, marks a join
 * pending and sets a 5-second deadline. The tick override compares NetManager state with that
 * baseline to detect success (a non-empty room code), a server error (the sequence changed) or a
 * timeout. Rendering draws a cropped blurred background, a scaled title, the input box and one
 * status line.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.NetManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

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

public class JoinRoomScreen extends BaseScreen {

    /**
     * BG_W and BG_H are used only for their aspect ratio when cropping this texture.
     */
    private static final class_2960 BACKGROUND_BLUR =
            new class_2960("syvevel", "textures/gui/home_background_blur.png");
    private static final float BG_W = 1920.0f;
    private static final float BG_H = 1080.0f;

    private class_342 codeInput;
    /**
     * Status line: holds the "joining" message while pendingJoin is set and the failure text
     * otherwise.
     */
    private String error = null;
    private boolean pendingJoin;
    /**
     * Error sequence seen when the request was sent; any later change counts as an error for this
     * join.
     */
    private int joinBaselineSeq;
    /**
     * Wall-clock deadline in milliseconds for the pending join.
     */
    private long joinDeadline;

    public JoinRoomScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("加入房间", "Join Room")));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        int boxW = 200;
        int boxH = 20;

        // Created at 0,0 because renderContent moves it to the centre on every frame; input is
        // limited to 8 characters.
        codeInput = new class_342(this.field_22793, 0, 0, boxW, boxH, new class_2585(ClientTexts.t("输入房间代码", "Enter room code")));
        codeInput.method_1880(8);
        this.field_22786.add(codeInput);

        // 加入 + 返回上一页
        this.method_25411(new SyveVelButton(centerX - boxW / 2, centerY + 24, 96, 18,
                new class_2585(ClientTexts.t("加入", "Join")), b -> doJoin()));
        this.method_25411(new SyveVelButton(centerX + boxW / 2 - 96, centerY + 24, 96, 18,
                new class_2585(ClientTexts.t("返回", "Back")), b -> openScreen(getParent())));
    }

    /** 发起加入：异步等待，直到房间码到位、服务器报错或超时。 */
    private void doJoin() {
        // Trimmed first, so input of only spaces counts as empty and nothing is sent.
        String code = codeInput == null ? "" : codeInput.method_1882().trim();
        if (code.isEmpty()) {
            error = ClientTexts.t("请先输入房间代码", "Please enter a room code first");
            return;
        }
        // Stops a second request while one is waiting, e.g. from pressing Enter repeatedly.
        if (pendingJoin) return;
        NetManager net = NetManager.get();
        // Taken before sending, so an older error does not count against this request.
        joinBaselineSeq = net.lastErrorSeq();
        error = ClientTexts.t("正在加入…", "Joining...");
        pendingJoin = true;
        joinDeadline = System.currentTimeMillis() + 5000L;
        // Locale.ROOT keeps upper-casing independent of the default locale.
        net.roomJoin(code.toUpperCase(Locale.ROOT));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // The input box is ticked on every call, even with no join pending.
        if (codeInput != null) codeInput.method_1865();
        if (!pendingJoin) return;
        NetManager net = NetManager.get();
        // 成功：房间码到位 → 回到上一页
        if (net.roomCode() != null && !net.roomCode().isEmpty()) {
            pendingJoin = false;
            openScreen(getParent());
            return;
        }
        // 服务器报错
        if (net.lastErrorSeq() != joinBaselineSeq) {
            pendingJoin = false;
            String msg = net.lastErrorMsg();
            // An empty or missing server message falls back to a generic failure text.
            error = (msg != null && !msg.isEmpty()) ? msg : ClientTexts.t("加入失败，请稍后再试", "Failed to join — please try again");
            return;
        }
        // 超时兜底
        if (System.currentTimeMillis() > joinDeadline) {
            pendingJoin = false;
            error = ClientTexts.t("加入超时：请检查网络后重试", "Join timed out — check your connection and try again");
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Both the main Enter key and the keypad Enter key join.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // Enter
            doJoin();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25420(class_4587 matrices) {
        // 绘制模糊背景图
        drawBlurredBackground();
        // 半透明黑色覆盖层增加可读性
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x66000000);
    }

    @Override
    protected void drawTitle(class_4587 matrices) {
        // 放大标题：以缩放绘制
        String title = this.field_22785.getString();
        // Push and pop keep the scale and offset from reaching later drawing.
        matrices.method_22903();
        // At 1.8× scale the title is 1.8·w wide, so starting 0.9·w left of centre centres it; a
        // 100-pixel title starts 90 pixels left.
        matrices.method_22904(this.field_22789 / 2.0 - this.field_22793.method_1727(title) * 0.9, 16.0, 0.0);
        matrices.method_22905(1.8f, 1.8f, 1.0f);
        this.field_22793.method_1720(matrices, title, 0f, 0f, 0xFFFFFF);
        matrices.method_22909();
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // 输入框位置（居中）
        if (codeInput != null) {
            // Set every frame so the 200-wide box stays centred after a resize, in line with the
            // buttons at centerX ± 100.
            codeInput.field_22760 = centerX - 100;
            codeInput.field_22761 = centerY - 6;
            codeInput.method_1862(true);
            codeInput.method_25394(matrices, mouseX, mouseY, delta);
        }

        // 说明文案
        method_27534(matrices, this.field_22793, new class_2585("输入对方创建房间后给出的 4 位代码"), centerX, centerY - 30, 0xFFDDDDDD);

        // 输入框左侧标签
        this.field_22793.method_1720(matrices, "房间代码", centerX - 100 - 52, centerY - 1, 0xFFAAAAAA);

        // 状态 / 错误提示
        if (error != null) {
            // Amber while the join is pending, red once it has failed.
            method_27534(matrices, this.field_22793, new class_2585(error), centerX, centerY + 48, pendingJoin ? 0xFFDDAA44 : 0xFF5555);
        }
    }

    private void drawBlurredBackground() {
        // 背景纹理渲染（尽量保持比例不拉伸）
        float texAspect = BG_W / BG_H;
        float screenAspect = (float) this.field_22789 / this.field_22790;
        float u0 = 0.0f, u1 = 1.0f, v0 = 0.0f, v1 = 1.0f;

        // Screen wider than the texture: crop top and bottom; a 2.0 screen against about 1.778
        // uses 0.889 of the height, v from about 0.056 to 0.944.
        if (screenAspect > texAspect) {
            float used = texAspect / screenAspect;
            float offset = (1.0f - used) / 2.0f;
            v0 = offset;
            v1 = offset + used;
        } else {
            // Otherwise crop the sides; a 4:3 screen (1.333) uses 0.75 of the width, u from 0.125
            // to 0.875.
            float used = screenAspect / texAspect;
            float offset = (1.0f - used) / 2.0f;
            u0 = offset;
            u1 = offset + used;
        }

        // Opaque white so the texture is drawn untinted.
        RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
        this.field_22787.method_1531().method_22813(BACKGROUND_BLUR);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // One textured quad covering the whole screen; the bottom corners take v1 and the top
        // corners v0.
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buffer.method_22912(0.0, this.field_22790, 0.0).method_22913(u0, v1).method_1344();
        buffer.method_22912(this.field_22789, this.field_22790, 0.0).method_22913(u1, v1).method_1344();
        buffer.method_22912(this.field_22789, 0.0, 0.0).method_22913(u1, v0).method_1344();
        buffer.method_22912(0.0, 0.0, 0.0).method_22913(u0, v0).method_1344();
        tessellator.method_1350();
    }
}

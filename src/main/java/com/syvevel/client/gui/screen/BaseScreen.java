/*
 * Shared base for the mod's screens: it holds a parent to return to on close, a tick counter, a
 * one-frame tooltip slot and some drawing helpers. Rendering runs in a fixed order: background,
 * title, the subclass's renderContent, the widgets, then postRender. A tooltip queued through the
 * setTooltip methods during renderContent is therefore drawn above the buttons and cleared
 * afterwards. Subclasses override renderContent, and can move the title through getTitleCenter and
 * getTitleTop.
 */
package com.syvevel.client.gui.screen;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.lwjgl.opengl.GL11;

public abstract class BaseScreen extends class_437 {
    private final class_437 parent;
    /**
     * Null when no tooltip is queued. It is filled during a frame and emptied by postRender in
     * that same frame, so a tooltip must be set again on every frame to stay visible.
     */
    private List<class_5348> pendingTooltip = null;
    private int pendingTooltipX = 0;
    private int pendingTooltipY = 0;
    /**
     * When false, the tooltip follows the mouse and the stored x and y are ignored.
     */
    private boolean useFixedTooltipPos = false;

    private int ticks = 0;

    protected BaseScreen(class_437 parent, class_2561 title) {
        super(title);
        this.parent = parent;
    }

    @Override
    public void method_25393() {
        // Counts game ticks since this screen was constructed; subclasses read it through
        // getTicks.
        ticks++;
        super.method_25393();
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    public void openScreen(class_437 screen) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(screen);
        }
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float partialTicks) {
        this.method_25420(matrices);
        drawTitle(matrices);
        renderContent(matrices, mouseX, mouseY, partialTicks);
        super.method_25394(matrices, mouseX, mouseY, partialTicks);
        postRender(matrices, mouseX, mouseY);
    }

    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float partialTicks) {
    }

    protected void drawTitle(class_4587 matrices) {
        method_27534(matrices, this.field_22793, this.field_22785, getTitleCenter(), getTitleTop(), 0xFFFFFF);
    }

    protected void postRender(class_4587 matrices, int mouseX, int mouseY) {
        if (pendingTooltip != null) {
            int x = useFixedTooltipPos ? pendingTooltipX : mouseX;
            int y = useFixedTooltipPos ? pendingTooltipY : mouseY;
            this.method_25417(matrices, pendingTooltip, x, y);
            pendingTooltip = null;
            useFixedTooltipPos = false;
        }
    }

    public <T extends class_5348> void setTooltip(T text) {
        // Wraps the single text in a new list and replaces anything queued earlier in the frame,
        // so the last setter called wins.
        this.pendingTooltip = Lists.newArrayList(text);
        this.useFixedTooltipPos = false;
    }

    public <T extends class_5348> void setTooltipAt(T text, int x, int y) {
        this.pendingTooltip = Lists.newArrayList(text);
        this.pendingTooltipX = x;
        this.pendingTooltipY = y;
        this.useFixedTooltipPos = true;
    }

    public <T extends class_5348> void setTooltipFromList(List<T> tooltipList) {
        // A null list clears any queued tooltip. Otherwise the list is copied, so later changes by
        // the caller do not alter what is drawn.
        if (tooltipList == null) {
            this.pendingTooltip = null;
        } else {
            this.pendingTooltip = new ArrayList<>(tooltipList);
        }
        this.useFixedTooltipPos = false;
    }

    public int getTicks() {
        return ticks;
    }

    protected int getTitleCenter() {
        return this.field_22789 / 2;
    }

    protected int getTitleTop() {
        return 20;
    }

    public class_437 getParent() {
        return parent;
    }

    protected void drawCenteredString(class_4587 matrices, String text, int centerX, int y, int color) {
        method_27534(matrices, this.field_22793, new class_2585(text), centerX, y, color);
    }

    // 加载动画：一圈由暗到亮的点随时间旋转。
    protected void drawRingSpinner(class_4587 matrices, int cx, int cy, int r) {
        final int n = 10;
        // rot sweeps 0 to 2π once per second of wall-clock time, so the spin speed does not depend
        // on frame rate or ticks.
        double rot = (System.currentTimeMillis() % 1000L) / 1000.0 * Math.PI * 2.0;
        for (int i = 0; i < n; i++) {
            double ang = 2 * Math.PI * i / n - rot;
            int px = cx + (int) Math.round(Math.cos(ang) * r);
            int py = cy + (int) Math.round(Math.sin(ang) * r);
            // Alpha ramps from 30 at dot 0 to 255 at dot 9 (30 + 225·9/9), which gives a fading
            // tail. Each dot is a 2x2 white square.
            int alpha = 30 + (int) (225.0 * i / (n - 1));
            method_25294(matrices, px - 1, py - 1, px + 1, py + 1, (alpha << 24) | 0xFFFFFF);
        }
    }

    // 将背景纹理铺满全屏（等比缩放、居中裁切，不拉伸）。
    protected void drawCoverBackground(class_2960 tex, float texW, float texH) {
        float texAspect = texW / texH;
        float screenAspect = (float) this.field_22789 / this.field_22790;
        float u0 = 0f, u1 = 1f, v0 = 0f, v1 = 1f;
        // Example: a 1920x1080 texture (aspect 1.78) on a 4:3 screen (1.33) takes the else branch.
        // It keeps the full height and uses 1.33/1.78 ≈ 0.75 of the width, with u running from
        // 0.125 to 0.875. A screen wider than the texture instead crops the top and bottom.
        if (screenAspect > texAspect) {
            float used = texAspect / screenAspect;
            v0 = (1f - used) / 2f;
            v1 = v0 + used;
        } else {
            float used = screenAspect / texAspect;
            u0 = (1f - used) / 2f;
            u1 = u0 + used;
        }
        // Resets the tint to opaque white so the texture is drawn in its own colours.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        this.field_22787.method_1531().method_22813(tex);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // One full-screen quad with position and texture vertices, given in order: bottom-left,
        // bottom-right, top-right, top-left.
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buffer.method_22912(0, this.field_22790, 0).method_22913(u0, v1).method_1344();
        buffer.method_22912(this.field_22789, this.field_22790, 0).method_22913(u1, v1).method_1344();
        buffer.method_22912(this.field_22789, 0, 0).method_22913(u1, v0).method_1344();
        buffer.method_22912(0, 0, 0).method_22913(u0, v0).method_1344();
        tessellator.method_1350();
    }

}

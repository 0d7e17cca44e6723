/*
 * Renders task cells for a grid. render() draws a task's texture or item icon inside a
 * RenderSystem matrix scaled to the cell and stacks the corner badges in the same 16-unit space.
 * It then pops that matrix and draws the heart, bottom label and count in screen coordinates,
 * shrinking text that is too wide. renderVanilla() instead draws a plain item inside a three-tone
 * slot frame. Both take a centre point and a size rather than a corner.
 */
package com.syvevel.client.gui.hud;

import com.syvevel.client.domain.CustomTask;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Draws the face of one grid cell: the task's current texture frame or item
 * icon, the small top-left badges for kill/death tasks and the task's own
 * badge, a heart for breed tasks, plus the bottom label and the count,
 * filling a size×size box centred at (centerX, centerY).
 */
public final class TaskIconRenderer {
    /**
     * Holds static helpers only and cannot be instantiated.
     */
    private TaskIconRenderer() {}

    public static void render(class_310 client, CustomTask task, int centerX, int centerY, int size, long tick) {
        if (task == null) return;
        // 自定义纹理按其尺寸缩放到 16×16;否则绘制 16×16 的物品图标,
        // 再整体缩放到格子尺寸。
        float scale = size / 16f;
        // After translating to the cell's top-left corner and scaling by size/16, anything drawn
        // at 0..16 fills the cell; for example, size 24 gives half 12 and scale 1.5.
        int half = size / 2;
        com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
        com.mojang.blaze3d.systems.RenderSystem.translatef(centerX - half, centerY - half, 0f);
        com.mojang.blaze3d.systems.RenderSystem.scalef(scale, scale, 1f);
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, 1f);
        class_2960 texture = task.textureAt(tick);
        if (texture != null) {
            client.method_1531().method_22813(texture);
            int[] textureSize = task.textureSize();
            com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
            // The inner scale maps the whole texture onto 16×16 units: a 32×32 texture is scaled
            // by 0.5 on both axes, a 16×8 one by 1 and 2. The nested push/pop undoes this before
            // the badges are drawn.
            com.mojang.blaze3d.systems.RenderSystem.scalef(16f / textureSize[0], 16f / textureSize[1], 1f);
            class_332.method_25290(new class_4587(), 0, 0, 0f, 0f,
                    textureSize[0], textureSize[1], textureSize[0], textureSize[1]);
            com.mojang.blaze3d.systems.RenderSystem.popMatrix();
        } else {
            // The item frame is picked from tick through iconIndexAt.
            client.method_1480().method_4023(task.iconAt(task.iconIndexAt(tick)), 0, 0);
        }
        // 左上角叠加半尺寸的徽标。
        if (task.iconMode == CustomTask.IconMode.KILL) {
            com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
            com.mojang.blaze3d.systems.RenderSystem.translatef(-2f, -2f, 0f);
            com.mojang.blaze3d.systems.RenderSystem.scalef(0.5f, 0.5f, 1f);
            client.method_1480().method_4023(new class_1799(class_1802.field_8802), 0, 0);
            com.mojang.blaze3d.systems.RenderSystem.popMatrix();
        }
        class_1792 badge = task.topLeftBadge();
        if (badge != null) {
            com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
            com.mojang.blaze3d.systems.RenderSystem.translatef(-2f, -2f, 0f);
            com.mojang.blaze3d.systems.RenderSystem.scalef(0.5f, 0.5f, 1f);
            client.method_1480().method_4023(new class_1799(badge), 0, 0);
            com.mojang.blaze3d.systems.RenderSystem.popMatrix();
        }
        if (task.iconMode == CustomTask.IconMode.DEATH) {
            com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
            com.mojang.blaze3d.systems.RenderSystem.translatef(-2f, -2f, 0f);
            com.mojang.blaze3d.systems.RenderSystem.scalef(0.5f, 0.5f, 1f);
            client.method_1480().method_4023(new class_1799(class_1802.field_8398), 0, 0);
            com.mojang.blaze3d.systems.RenderSystem.popMatrix();
        }
        // The heart, label and count below use fresh class_4587 stacks and screen coordinates
        // computed from centerX, centerY and half.
        com.mojang.blaze3d.systems.RenderSystem.popMatrix();

        // 繁殖任务:在右上角绘制红色心形。
        if (task.iconMode == CustomTask.IconMode.BREED) {
            // The heart sits 6 pixels in from the cell's right edge and 1 pixel above its top
            // edge.
            client.field_1772.method_1720(new class_4587(), "\u2665", centerX + half - 6, centerY - half - 1, 0xFF5555);
        }

        // bottom label — drawn centred along the bottom edge of the cell,
        // shrunk when it does not fit.
        String bottom = task.bottomLabel();
        if (bottom != null && !bottom.isEmpty()) {
            int lw = client.field_1772.method_1727(bottom);
            int lh = 8;
            float bFitW = (float) (size - 2) / lw;
            float bFitH = (float) (size - 2) / lh;
            // The shrink factor is capped at 1, so text is never enlarged. With size 24 and width
            // 44, min(1, 22/44, 22/8) = 0.5, so the label spans 22 pixels and its top sits at
            // centerY + 12 - 1 - 4.
            float bFit = Math.min(1f, Math.min(bFitW, bFitH));
            int bx = centerX - Math.round(lw * bFit) / 2;
            int by = centerY + half - 1 - Math.round(lh * bFit);
            class_4587 bm = new class_4587();
            bm.method_22903();
            // The 200 offset in z places the text in front of the icon drawn earlier.
            bm.method_22904(0, 0, 200);
            if (bFit < 1f) {
                bm.method_22905(bFit, bFit, 1f);
                // Coordinates are divided by the scale so that, once scaled, they land back on bx
                // and by.
                client.field_1772.method_1720(bm, bottom, bx / bFit, by / bFit, 0xFFFFFF);
            } else {
                client.field_1772.method_1720(bm, bottom, bx, by, 0xFFFFFF);
            }
            bm.method_22909();
        }

        // 右下角的数量;标题含 "KM" 时改为显示其前面的数字加 "KM"。
        // 放不下时缩小。
        if (task.count > 0) {
            String label = String.valueOf(task.count);
            int km = task.title == null ? -1 : task.title.indexOf("KM");
            // When "KM" appears after index 0, the digits directly before its first occurrence are
            // gathered: the title "Run 12KM" has km 6, s walks back to 4, and the label becomes
            // "12KM". With no digits there, s stays at km and the plain count is kept.
            if (km > 0) {
                int s = km;
                while (s > 0 && Character.isDigit(task.title.charAt(s - 1))) s--;
                if (s < km) label = task.title.substring(s, km + 2);
            }
            int w = client.field_1772.method_1727(label);
            int h = 8;
            float fitW = (float) (size - 2) / w;
            float fitH = (float) (size - 2) / h;
            float fit = Math.min(1f, Math.min(fitW, fitH));
            // The count is right- and bottom-aligned one pixel inside the cell, using the same
            // capped shrink as the label.
            int textX = centerX + half - 1 - Math.round(w * fit);
            int textY = centerY + half - 1 - Math.round(h * fit);
            class_4587 m = new class_4587();
            m.method_22903();
            m.method_22904(0, 0, 200);
            if (fit < 1f) {
                m.method_22905(fit, fit, 1f);
                client.field_1772.method_1720(m, label, textX / fit, textY / fit, 0xFFFFFF);
            } else {
                client.field_1772.method_1720(m, label, textX, textY, 0xFFFFFF);
            }
            m.method_22909();
        }
    }

    /**
     * Vanilla inventory-style slot: a size×size frame centred at
     * (centerX, centerY), filled with the item's normal inventory icon.
     * Draws nothing when the icon is null.
     */
    public static void renderVanilla(class_310 client, class_1799 icon, int centerX, int centerY, int size) {
        if (icon == null) return;
        int half = size / 2;
        int x0 = centerX - half;
        int y0 = centerY - half;
        class_4587 stack = new class_4587();
        // inventory slot: three nested fills — dark outer edge, mid grey, light grey inside
        class_332.method_25294(stack, x0, y0, x0 + size, y0 + size, 0xFF373737);
        class_332.method_25294(stack, x0 + 1, y0 + 1, x0 + size - 1, y0 + size - 1, 0xFF8B8B8B);
        // Each fill is inset one pixel more than the last, leaving one-pixel dark and mid-grey
        // borders around the light interior.
        class_332.method_25294(stack, x0 + 2, y0 + 2, x0 + size - 2, y0 + size - 2, 0xFFC6C6C6);
        // centre the icon; scale 16px vanilla icon to ~size*0.72
        float iconSize = size * 0.72f;
        float scale = iconSize / 16f;
        com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
        // For size 20 the icon is 14.4 wide with scale 0.9, offset 7.2 from the centre on each
        // axis; no count, label or badge is drawn here.
        com.mojang.blaze3d.systems.RenderSystem.translatef(centerX - iconSize / 2f, centerY - iconSize / 2f, 0f);
        com.mojang.blaze3d.systems.RenderSystem.scalef(scale, scale, 1f);
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, 1f);
        client.method_1480().method_4023(icon, 0, 0);
        com.mojang.blaze3d.systems.RenderSystem.popMatrix();
    }
}

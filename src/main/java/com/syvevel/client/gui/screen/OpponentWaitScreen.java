package com.syvevel.client.gui.screen;

import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Wait screen shown while the players load the match world.
 *
 * <p>ESC does not close the screen at first; after a safety window leaving is
 * allowed so a stuck match can be recovered.
 */
public class OpponentWaitScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR = new class_2960("syvevel", "textures/gui/home_background_blur.png");
    private static final float BG_W = 1920f;
    private static final float BG_H = 1080f;

    /** Wall-clock time the screen opened — anchors the escape hatch. */
    private final long enteredAt = System.currentTimeMillis();

    /** After this long unresolved, allow leaving so we aren't trapped forever. */
    private static final long ESC_UNLOCK_AFTER_MS = 45_000L;

    public OpponentWaitScreen(class_437 parent) {
        super(parent, new class_2585("准备对局"));
    }

    /** The wait does not pause the game. */
    @Override
    public boolean method_25421() {
        return false;
    }

    /** Key-lock the pre-match wait by default, while deliberately leaving a
     * long-timeout escape hatch so an unrecoverable load does not soft-lock
     * the client forever. */
    @Override
    public boolean method_25422() {
        // Strictly greater than: at exactly 45,000 ms ESC is still blocked. This is the same test
        // as the notice in renderContent, so the two change together.
        return System.currentTimeMillis() - enteredAt > ESC_UNLOCK_AFTER_MS;
    }

    @Override
    public void method_25420(class_4587 matrices) {
        // Blurred cover background with a dark tint on top.
        drawCoverBackground(BACKGROUND_BLUR, BG_W, BG_H);
        // The tint's alpha is 0x99, which is 153/255 (about 60%), over the cover background.
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x99201008);
    }

    // Keep the shared wait page free of the generic title; the loading state and
    // escape notice below carry the only text that matters here.
    @Override
    protected void drawTitle(class_4587 matrices) { }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float partialTick) {
        int cx = field_22789 / 2;
        int cy = field_22790 / 2;

        // Ring spinner above the status text.
        drawRingSpinner(matrices, cx, cy - 30, 11);

        method_27534(matrices, field_22793,
            new class_2585(ClientTexts.t("等待玩家加载世界", "Waiting for players to load the world")),
            cx, cy, 0xFFFFFF);

        // Mirrors method_25422, so the red hint appears on the same frame ESC starts to work.
        // Change the condition in both places together.
        if (System.currentTimeMillis() - enteredAt > ESC_UNLOCK_AFTER_MS) {
            method_27534(matrices, field_22793,
                new class_2585(ClientTexts.t("等待过久，可按 ESC 退出等待（本局可能已作废）",
                    "Waited too long — press ESC to leave (this match may be void)")),
                cx, cy + 36, 0xFFFF8888);
        }
    }
}

package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.net.ModUpdater;

import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Transition screen shown while the match world is left: after the first
 * frame it starts the world exit, keeps itself on top until the world is gone
 * and a minimum number of ticks passed, then opens the room or lobby.
 */
public class ReturningScreen extends BaseScreen {

    private static final class_2960 BACKGROUND =
        new class_2960("syvevel", "textures/gui/home_background.png");
    private static final float BG_W = 1920, BG_H = 1080;
    /** Minimum ticks after the exit started before landing on the destination. */
    private static final int MIN_TICKS = 20;

    /** true: return to the room; false: return to the lobby. */
    private final boolean toRoom;
    private int ticks;
    /** Set once this screen has been drawn at least once. */
    private boolean renderedOnce;
    /** Set once the match world exit has been started. */
    private boolean exitStarted;
    /**
     * Set by every constructor and cleared only on landing, so it holds the most recently created
     * transition.
     */
    private static volatile ReturningScreen active;
    private int renderCount;
    private boolean overlayLogged;

    /** The transition currently in progress, or null once it has landed. */
    public static ReturningScreen activeOrNull() {
        return active;
    }

    public int renderCount() {
        return renderCount;
    }

    // Clears the vanilla overlay every frame and logs the first frame.
    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        clearVanillaOverlay();
        // Counted on every frame. The count appears in the landing log.
        renderCount++;
        if (!renderedOnce) {
            renderedOnce = true;
            SyveVelClient.LOGGER.info("[过渡] 过渡界面首次渲染（{}）", toRoom ? "返回房间" : "返回大厅");
        }
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    public ReturningScreen(boolean toRoom) {
        super(null, new class_2585(""));
        this.toRoom = toRoom;
        active = this;
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_4587 matrices) {
        method_25294(matrices, 0, 0, field_22789, field_22790, 0xFF7A6248); // solid backdrop under the cover image
        drawCoverBackground(BACKGROUND, BG_W, BG_H);
    }

    // No title on the transition.
    @Override
    protected void drawTitle(class_4587 matrices) {}

    /** Spinner and the "returning" message. */
    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        int cx = field_22789 / 2, cy = field_22790 / 2;
        drawRingSpinner(matrices, cx, cy - 30, 11); method_27534(matrices, field_22793, new class_2585(toRoom ? ClientTexts.t("正在返回房间…", "Returning to the room…")
                : ClientTexts.t("正在返回大厅…", "Returning to the lobby…")), cx, cy, 0xFFFFFF);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (field_22787 == null) {
            return;
        }
        // the exit only starts after this screen has been drawn once
        if (!renderedOnce) return;
        if (!exitStarted) {
            // another screen took over: put this one back first
            if (field_22787.field_1755 != this) {
                // The exit is put off to a later tick once this screen is current again.
                field_22787.method_1507(this);
                return;
            }
            exitStarted = true;
            SyveVelClient.LOGGER.info("[过渡] 开始退世界（此刻界面已渲染过 = 玩家看到的是过渡界面）");
            MatchManager.exitMatchWorld();
            // keep this screen on top while the exit runs
            if (field_22787.field_1755 != this) field_22787.method_1507(this);
            clearVanillaOverlay();
            return;
        }
        // Ticks are counted only after the exit started, including ticks while the world is still
        // loaded. Landing needs both the world gone and at least MIN_TICKS.
        ticks++;
        // the world is still loaded: keep waiting with this screen on top
        if (field_22787.field_1687 != null) {
            if (field_22787.field_1755 != this) {
                field_22787.method_1507(this);
            }
            clearVanillaOverlay();
            return;
        }
        if (ticks >= MIN_TICKS) {
            SyveVelClient.LOGGER.info("[过渡] 落到目的地，过渡结束（共 {} tick，本界面渲染过 {} 帧）",
                    ticks, renderCount);
            // Cleared before the destination opens, so activeOrNull returns null from the landing
            // onward.
            active = null;
            class_437 dest = destination();
            // a pending update prompt is shown before the destination
            if (ModUpdater.get().consumePrompt()) {
                field_22787.method_1507(new ModUpdateScreen(dest));
            } else {
                field_22787.method_1507(dest);
            }
        } else {
            if (field_22787.field_1755 != this) {
                field_22787.method_1507(this);
            }
            clearVanillaOverlay();
        }
    }

    /** Drops the vanilla overlay, logging its type the first time one is seen. */
    private void clearVanillaOverlay() {
        // Every Throwable is swallowed, so clearing the overlay can never stop the tick or the
        // render.
        try {
            Object overlay = field_22787.method_18506();
            if (overlay != null && !overlayLogged) {
                overlayLogged = true;
                SyveVelClient.LOGGER.info("[过渡] 清掉原版遮罩：{}", overlay.getClass().getSimpleName());
            }
            // Runs on each frame and waiting tick, so any overlay set in the meantime is dropped
            // again.
            field_22787.method_18502(null);
        } catch (Throwable ignored) {
            // failures here are ignored; the transition goes on
        }
    }

    private class_437 destination() {
        if (toRoom) {
            // the room screen, with the lobby as its parent
            return new CustomRoomScreen(new RankedHomeScreen(null));
        }
        return new RankedHomeScreen(null);
    }
}

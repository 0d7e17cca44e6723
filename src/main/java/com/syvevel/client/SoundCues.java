/*
 * Plays short cue sounds through the client instance. Each public method picks a sound and pitch,
 * and all but revealTick use the shared volume VOL.
 */
package com.syvevel.client;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

/**
 * 关键交互音效，默认音量较低。
 */
public final class SoundCues {

    /** 默认音量。 */
    private static final float VOL = 0.15f;

    private SoundCues() {}

    private static void play(class_3414 sound, float pitch) { play(sound, VOL, pitch); }

    private static void play(class_3414 sound, float vol, float pitch) {
        class_310 client = class_310.method_1551();
        // With no client instance the call is a silent no-op.
        if (client == null) return;
        client.method_1483().method_4873(class_1109.method_4757(sound, pitch, vol));
    }

    /** 倒数每秒提示，音调随秒数升高（5 秒封顶）。 */
    public static void tick(int remainSec) {
        // Pitch is 0.8 plus 0.1 per second, capped at 5: 3 s gives 1.1, 5 s or more gives 1.3, and
        // 0 gives 0.8.
        float pitch = 0.8f + Math.min(remainSec, 5) * 0.1f;
        play(class_3417.field_14622, pitch);
    }

    /** 选择等小确认。 */
    public static void select() {
        play(class_3417.field_15015, 1.0f);
    }

    /** 一格刚刚点亮。 */
    public static void cellComplete() {
        play(class_3417.field_14627, 1.0f);
    }

    /** 草案完成。 */
    public static void draftComplete() {
        play(class_3417.field_14709, 1.0f);
    }

    /** 对局开始。 */
    public static void gameStart() {
        // Uses the same sound as draftComplete, at a higher pitch.
        play(class_3417.field_14709, 1.5f);
    }

    /** 翻页。 */
    public static void bookPageTurn() {
        play(class_3417.field_17481, 1.0f);
    }

    /** 揭晓过程中的提示音，音量更低。 */
    public static void revealTick() {
        play(class_3417.field_15204, 0.05f, 1.4f);
    }
}

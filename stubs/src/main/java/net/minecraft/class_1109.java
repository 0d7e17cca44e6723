// Stand-in for Minecraft 1.16.1 class_1109 (PositionedSoundInstance): a sound with volume and pitch.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final float volume;
    private final float pitch;

    /**
     * The sound is dropped and only volume and pitch are kept, unlike Minecraft.
     */
    private class_1109(class_3414 sound, float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) { return method_4757(sound, pitch, 1.0F); }
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, volume, pitch); }
}

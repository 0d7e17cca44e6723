// Stand-in for Minecraft 1.16.1 class_1144 (SoundManager): records the sounds played; no audio.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    /** Stand-in only: sounds played, oldest first. */
    public final List<class_1113> stubPlayed = new ArrayList<>();

    /**
     * Records the sound instead of playing it, unlike Minecraft.
     */
    public void method_4873(class_1113 sound) { stubPlayed.add(sound); }
}

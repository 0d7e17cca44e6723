// Stand-in for Minecraft 1.16.1 class_2583 (Style): the formattings applied to a text.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(EnumSet.noneOf(class_124.class));
    private final Set<class_124> formats;

    private class_2583(Set<class_124> formats) { this.formats = formats; }

    /**
     * A colour here just joins the set of formats, whereas the game replaces the style's colour.
     */
    public class_2583 method_27706(class_124 f) {
        EnumSet<class_124> s = formats.isEmpty() ? EnumSet.noneOf(class_124.class) : EnumSet.copyOf(formats);
        s.add(f);
        return new class_2583(s);
    }
}

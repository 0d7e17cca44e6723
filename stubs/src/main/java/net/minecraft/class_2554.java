// Stand-in for Minecraft 1.16.1 class_2554 (BaseText): style and siblings kept in fields.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_2554 implements class_5250 {
    protected final List<class_2561> field_11729 = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return field_11729; }
    @Override public class_5250 method_10862(class_2583 s) { style = s; return this; }
    @Override public class_5250 method_10852(class_2561 t) { field_11729.add(t); return this; }
    /**
     * Prints the plain string, whereas BaseText.toString lists the style and siblings.
     */
    @Override public String toString() { return getString(); }
}

// Stand-in for Minecraft 1.16.1 class_5250 (MutableText): a text whose style and siblings can change.
package net.minecraft;

public interface class_5250 extends class_2561 {
    class_5250 method_10862(class_2583 style);
    class_5250 method_10852(class_2561 sibling);
    default class_5250 method_27692(class_124 f) { return method_10862(method_10866().method_27706(f)); }
    default class_5250 method_27695(class_124... fs) { class_5250 t = this; for (class_124 f : fs) t = t.method_27692(f); return t; }
}

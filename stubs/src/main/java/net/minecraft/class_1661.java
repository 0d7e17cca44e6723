// Stand-in for Minecraft 1.16.1 class_1661 (PlayerInventory): plain state for running the mod here.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;

    public class_1661(class_1657 player) { }

    private class_2371<class_1799> list(int slot) { return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    @Override public int method_5439() { return 41; }
    @Override public class_1799 method_5438(int slot) { return slot < 0 || slot >= 41 ? class_1799.field_8037 : list(slot).get(index(slot)); }
    /**
     * Nothing checks the range here, unlike Minecraft, which ignores a slot past 40.
     */
    @Override public void method_5447(int slot, class_1799 stack) { list(slot).set(index(slot), stack); }
    public class_1799 method_7391() { return field_7547.get(field_7545); }
}

// Stand-in for Minecraft 1.16.1 class_2621 (LootableContainerBlockEntity): slots plus the loot table id and seed.
package net.minecraft;

public abstract class class_2621 extends class_2586 implements class_1263 {
    private final class_2371<class_1799> inventory = class_2371.method_10213(27, class_1799.field_8037);

    /**
     * Does nothing; LootableContainerBlockEntity stores the table id and seed for later filling.
     */
    public void method_11285(class_2960 id, long seed) { }
    protected class_2371<class_1799> method_11282() { return inventory; }
    @Override public int method_5439() { return method_11282().size(); }
    @Override public class_1799 method_5438(int slot) { return method_11282().get(slot); }
    @Override public void method_5447(int slot, class_1799 stack) { method_11282().set(slot, stack); }
}

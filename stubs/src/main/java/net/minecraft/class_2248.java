// Stand-in for Minecraft 1.16.1 class_2248 (Block): plain state for running the mod here.
package net.minecraft;

public class class_2248 implements class_1935 {
    private class_2680 field_10646 = new class_2680(this, java.util.Collections.emptyMap());
    final boolean fluid;

    public class_2248() { this(false); }
    class_2248(boolean fluid) { this.fluid = fluid; }

    public final class_2680 method_9564() { return field_10646; }
    /**
     * Every block gives the same item, class_1802.field_8162; real blocks give their own item.
     */
    @Override public class_1792 method_8389() { return class_1802.field_8162; }
}

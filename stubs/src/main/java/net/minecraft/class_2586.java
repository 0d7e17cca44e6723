// Stand-in for Minecraft 1.16.1 class_2586 (BlockEntity): plain state for running the mod here.
package net.minecraft;

public abstract class class_2586 {
    protected class_2338 field_11867 = class_2338.field_10980;

    public class_2338 method_11016() { return field_11867; }
}

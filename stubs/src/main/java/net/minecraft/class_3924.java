// Stand-in for Minecraft 1.16.1 class_3924 (CampfireBlockEntity): plain state for running the mod here.
package net.minecraft;

public class class_3924 extends class_2586 {
    private final class_2371<class_1799> field_17383 = class_2371.method_10213(4, class_1799.field_8037);

    public class_2371<class_1799> method_17505() { return field_17383; }
}

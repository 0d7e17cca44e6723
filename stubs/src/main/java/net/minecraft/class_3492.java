// Stand-in for Minecraft 1.16.1 class_3492 (StructurePlacementData): plain state for running the mod here.
package net.minecraft;

public class class_3492 {
    class_2415 field_15564 = class_2415.field_11302;
    class_2470 field_15569 = class_2470.field_11467;
    class_2338 field_15566 = class_2338.field_10980;

    public class_3492 method_15123(class_2470 rotation) { field_15569 = rotation; return this; }
}

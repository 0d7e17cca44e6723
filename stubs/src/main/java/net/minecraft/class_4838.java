// Stand-in for Minecraft 1.16.1 class_4838 (PiglinBrain): barter items come from the server's bartering table.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_4838 {
    public static List<class_1799> method_24776(class_4836 piglin) {
        // Empty list off a server world; the game casts without checking.
        if (!(piglin.field_6002 instanceof class_3218) || piglin.field_6002.method_8503() == null) return new ArrayList<>();
        class_3218 world = (class_3218) piglin.field_6002;
        class_52 table = world.method_8503().method_3857().method_367(new class_2960("gameplay/piglin_bartering"));
        return table.method_319(new class_47(world, world.field_9229, Collections.singletonMap(class_181.field_1226, piglin)));
    }
}

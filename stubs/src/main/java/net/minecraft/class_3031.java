// Stand-in for Minecraft 1.16.1 class_3031 (Feature): the lake feature fills a 3x3 pool with its block.
package net.minecraft;

import java.util.Random;

public abstract class class_3031<FC> {
    public static final class_3031<class_2963> field_13573 = new class_3031<class_2963>() {
        @Override public boolean method_13151(class_1936 world, class_5138 accessor, class_2794 generator, Random random, class_2338 pos, class_2963 config) {
            if (pos.method_10264() <= 4) return false;
            // Fills only a 3x3 layer one block below pos, unlike the game's randomly shaped lake.
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) world.method_8652(pos.method_10069(dx, -1, dz), config.field_13883, 2);
            return true;
        }
    };

    public abstract boolean method_13151(class_1936 world, class_5138 accessor, class_2794 generator, Random random, class_2338 pos, FC config);
}

// Stand-in for Minecraft 1.16.1 class_3781 (SinglePoolElement): a pool element naming one template.
package net.minecraft;

import com.mojang.datafixers.util.Either;

public class class_3781 extends class_3784 {
    protected final Either<class_2960, class_3499> field_24015;

    public class_3781(Either<class_2960, class_3499> location) { field_24015 = location; }
}

// Stand-in for Minecraft 1.16.1 class_2561 (Text): a text with style and siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    class_2583 method_10866();
    List<class_2561> method_10855();
    String method_10851();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(method_10851());
        for (class_2561 s : method_10855()) sb.append(s.getString());
        return sb.toString();
    }
}

// Stand-in for Minecraft 1.16.1 class_52 (LootTable): each generation draws one of its items with the context's random.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_52 {
    public static final class_52 field_948 = new class_52();
    private final class_1792[] drops;

    public class_52(class_1792... drops) { this.drops = drops; }

    public void method_328(class_47 context, Consumer<class_1799> consumer) {
        if (drops.length > 0) consumer.accept(new class_1799(drops[context.method_294().nextInt(drops.length)]));
    }

    public void method_320(class_47 context, Consumer<class_1799> consumer) {
        method_328(context, s -> { if (!s.method_7960()) consumer.accept(s); });
    }

    public List<class_1799> method_319(class_47 context) {
        List<class_1799> list = new ArrayList<>();
        method_320(context, list::add);
        return list;
    }

    public void method_329(class_1263 inventory, class_47 context) {
        List<class_1799> list = method_319(context);
        // Fills empty slots in order from the first, where the real table spreads drops over
        // random empty slots.
        for (int i = 0; i < inventory.method_5439() && !list.isEmpty(); i++)
            if (inventory.method_5438(i).method_7960()) inventory.method_5447(i, list.remove(0));
    }
}

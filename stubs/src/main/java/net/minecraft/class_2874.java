// Stand-in for Minecraft 1.16.1 class_2874 (DimensionType): the three default dimensions with flat generators.
package net.minecraft;

import com.mojang.serialization.Lifecycle;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2874 {
    static final class_2874 OVERWORLD = new class_2874("overworld"), NETHER = new class_2874("the_nether"), END = new class_2874("the_end");
    private final String name;

    private class_2874(String name) { this.name = name; }

    public static class_2370<class_5363> method_28517(long seed) {
        class_2370<class_5363> r = new class_2370<>(class_2378.field_25490, Lifecycle.experimental());
        r.method_10272(class_5363.field_25412, new class_5363(() -> OVERWORLD, class_5285.method_28604(seed)));
        r.method_10272(class_5363.field_25413, new class_5363(() -> NETHER, method_28535(seed)));
        r.method_10272(class_5363.field_25414, new class_5363(() -> END, method_28533(seed)));
        return r;
    }

    private static class_2794 method_28535(long seed) {
        return generator(seed, 32, class_1959.class_1961.field_9366, class_3195.field_24855, class_3195.field_24860);
    }

    private static class_2794 method_28533(long seed) {
        return generator(seed, 64, class_1959.class_1961.field_9360, class_3195.field_24856);
    }

    /**
     * Builds a flat generator over one biome allowing only the named structures, far simpler than
     * the noise generators DimensionType gives the nether and end.
     */
    static class_3754 generator(long seed, int height, class_1959.class_1961 category, class_3195<?>... features) {
        Map<class_3195<?>, class_5314> configs = new LinkedHashMap<>();
        for (class_3195<?> f : features) configs.put(f, new class_5314(f == class_3195.field_24856 ? 20 : 24, 6, f.toString().hashCode()));
        class_5312<?, ?>[] configured = Arrays.stream(features).map(f -> new class_5312<>(f, null)).toArray(class_5312<?, ?>[]::new);
        return new class_3754(new class_1966(new class_1959(category, Arrays.asList(configured))), seed, height, new class_5311(configs));
    }

    @Override public String toString() { return name; }
}

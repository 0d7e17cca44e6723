// Stand-in for Minecraft 1.16.1 class_47 (LootContext): plain state for running the mod here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class class_47 {
    private final Random field_923;
    private final class_3218 field_922;
    private final Map<class_169<?>, Object> field_926;

    public class_47(class_3218 world, Random random, Map<class_169<?>, Object> parameters) {
        // Takes any parameters unchecked; the game's builder rejects contexts missing required
        // ones.
        field_922 = world; field_923 = random; field_926 = new HashMap<>(parameters);
    }

    public Random method_294() { return field_923; }
    public class_3218 method_299() { return field_922; }
    public boolean method_300(class_169<?> parameter) { return field_926.containsKey(parameter); }
    @SuppressWarnings("unchecked")
    public <T> T method_296(class_169<T> parameter) { return (T) field_926.get(parameter); }
}

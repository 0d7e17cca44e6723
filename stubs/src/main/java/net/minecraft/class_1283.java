// Stand-in for Minecraft 1.16.1 class_1283 (DamageTracker): remembers the last damage source for the death message.
package net.minecraft;

public class class_1283 {
    private final class_1309 field_5877;
    private class_1282 last;

    public class_1283(class_1309 entity) { field_5877 = entity; }

    public void method_5547(class_1282 source, float originalHealth, float damage) { last = source; }
    public class_2561 method_5548() {
        // Ignores attackers and falls, unlike Minecraft's fuller death messages.
        return new class_2588("death.attack." + (last == null ? "generic" : last.field_5841), field_5877.method_5476());
    }
}

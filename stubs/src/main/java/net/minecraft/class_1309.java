// Stand-in for Minecraft 1.16.1 class_1309 (LivingEntity): plain state for running the mod here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1291, class_1293> field_6280 = new LinkedHashMap<>();
    protected class_1799 field_6277 = class_1799.field_8037;
    private final class_1283 field_6256 = new class_1283(this);
    private float health = 20.0F;

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public class_1283 method_6066() { return field_6256; }
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5655() || health <= 0) return false;
        field_6256.method_5547(source, health, amount);
        // Takes the full amount off health, unlike Minecraft, which applies armor, resistance and
        // the hurt cooldown first.
        health -= amount;
        if (health <= 0) method_6078(source);
        return true;
    }
    public void method_6078(class_1282 source) { }
    public boolean method_6059(class_1291 effect) { return field_6280.containsKey(effect); }
    public Map<class_1291, class_1293> method_6088() { return field_6280; }
    public class_1799 method_6047() { return class_1799.field_8037; }
    public boolean method_6115() { return !field_6277.method_7960(); }
    public class_1799 method_6030() { return field_6277; }
}

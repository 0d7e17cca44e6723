// Stand-in for Minecraft 1.16.1 class_1309 (LivingEntity): plain state for running the mod here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1291, class_1293> field_6280 = new LinkedHashMap<>();
    protected class_1799 field_6277 = class_1799.field_8037;

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public boolean method_6059(class_1291 effect) { return field_6280.containsKey(effect); }
    public Map<class_1291, class_1293> method_6088() { return field_6280; }
    public boolean method_6092(class_1293 instance) { field_6280.put(instance.method_5579(), instance); return true; }
    public class_1799 method_6047() { return class_1799.field_8037; }
    public boolean method_6115() { return !field_6277.method_7960(); }
    public class_1799 method_6030() { return field_6277; }
}

// Stand-in for Minecraft 1.16.1 class_161 (Advancement): plain state for running the mod here.
package net.minecraft;

import java.util.Map;

public class class_161 {
    private final class_2960 field_1146;
    private final class_185 field_1147;
    private final class_170 field_1145;
    private final String[][] field_1142;

    public class_161(class_2960 id, class_161 parent, class_185 display, class_170 rewards, Map<String, class_175> criteria, String[][] requirements) {
        // Parent and criteria are dropped, unlike Minecraft, which keeps both.
        field_1146 = id; field_1147 = display; field_1145 = rewards; field_1142 = requirements;
    }

    public class_2960 method_688() { return field_1146; }
    public class_185 method_686() { return field_1147; }
    public class_170 method_691() { return field_1145; }
    public String[][] method_683() { return field_1142; }
    @Override public String toString() { return "SimpleAdvancement{id=" + field_1146 + "}"; }
}

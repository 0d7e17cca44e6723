// Stand-in for Minecraft 1.16.1 class_185 (AdvancementDisplay): plain state for running the mod here.
package net.minecraft;

public class class_185 {
    private final class_1799 field_1182;
    private final class_2561 field_1186, field_1187;
    private final boolean field_1183;

    public class_185(class_1799 icon, class_2561 title, class_2561 description, class_2960 background, class_189 frame,
                     boolean showToast, boolean announceToChat, boolean hidden) {
        // Background, frame, chat announcement and hidden flag are dropped, unlike Minecraft,
        // which keeps them.
        field_1182 = icon; field_1186 = title; field_1187 = description;
        field_1183 = showToast;
    }

    public class_2561 method_811() { return field_1186; }
    public class_2561 method_817() { return field_1187; }
    public class_1799 method_821() { return field_1182; }
    public boolean method_823() { return field_1183; }
}

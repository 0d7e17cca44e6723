// Stand-in for Minecraft 1.16.1 class_342 (TextFieldWidget): an editable string in a field.
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 field_2105;
    private String field_2092 = "";
    private int field_2108 = 32;
    private boolean field_2094;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        field_2105 = textRenderer;
    }

    public void method_1852(String text) { field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text; }
    public String method_1882() { return field_2092; }
    public void method_1880(int max) { field_2108 = max; method_1852(field_2092); }
    public void method_1862(boolean visible) { field_22764 = visible; }
    /**
     * Empty in this stub; the real tick advances the cursor blink.
     */
    public void method_1865() { }
    public void method_1876(boolean focused) { field_2094 = focused; }
    public boolean method_20315() { return field_22764 && field_2094; }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_20315() || chr < ' ') return false;
        // Typed characters always go on the end here; the real widget inserts them at its cursor
        // and replaces any selection.
        method_1852(field_2092 + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315() || keyCode != 259 || field_2092.isEmpty()) return false;
        field_2092 = field_2092.substring(0, field_2092.length() - 1);
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        field_2094 = field_22764 && method_25405(mouseX, mouseY);
        return field_2094;
    }

    @Override
    public void method_25359(class_4587 m, int mouseX, int mouseY, float delta) {
        field_2105.method_1720(m, field_2092, field_22760 + 4, field_22761 + (field_22759 - 8) / 2f, 0xE0E0E0);
    }
}

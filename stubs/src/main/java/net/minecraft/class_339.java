// Stand-in for Minecraft 1.16.1 class_339 (AbstractButtonWidget): position, size, message and flags in fields.
package net.minecraft;

public abstract class class_339 extends class_332 implements class_4068, class_364 {
    public int field_22758;
    protected int field_22759;
    public int field_22760;
    public int field_22761;
    protected boolean field_22762;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private class_2561 field_22754;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        field_22760 = x; field_22761 = y; field_22758 = width; field_22759 = height; field_22754 = message;
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        // The game sets hover from position alone; here an inactive or hidden button never counts
        // as hovered.
        field_22762 = method_25405(mouseX, mouseY);
        method_25359(m, mouseX, mouseY, delta);
    }

    public void method_25359(class_4587 m, int mouseX, int mouseY, float delta) {
        class_327 tr = class_310.method_1551().field_1772;
        method_27534(m, tr, field_22754, field_22760 + field_22758 / 2, field_22761 + (field_22759 - 8) / 2, 0xFFFFFF);
    }

    public void method_25348(double mouseX, double mouseY) { }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !method_25405(mouseX, mouseY)) return false;
        // No click sound plays here, unlike the game.
        method_25348(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean method_25405(double x, double y) {
        return field_22763 && field_22764 && x >= field_22760 && y >= field_22761
                && x < field_22760 + field_22758 && y < field_22761 + field_22759;
    }

    public boolean method_25367() { return field_22762; }
    public class_2561 method_25369() { return field_22754; }
    public void method_25355(class_2561 message) { field_22754 = message; }
    public int method_25368() { return field_22758; }
    public int method_25364() { return field_22759; }
}

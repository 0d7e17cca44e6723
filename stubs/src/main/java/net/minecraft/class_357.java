// Stand-in for Minecraft 1.16.1 class_357 (SliderWidget): a 0..1 value set by clicking along its width.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        field_22753 = value;
    }

    protected abstract void method_25346();
    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (mouseX - (field_22760 + 4)) / (field_22758 - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }
}

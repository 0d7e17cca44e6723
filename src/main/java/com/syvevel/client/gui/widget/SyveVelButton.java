/*
 * Draws the whole button itself without calling the parent's method_25359: a filled rectangle over
 * the bounds, a one-pixel frame, then the centred label. Every colour is picked from three states:
 * field_22763 false, field_22763 true and hovered, or field_22763 true and not hovered.
 */
package com.syvevel.client.gui.widget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

/**
 * SyveVel 主题按钮：半透明黑底 + 1px 边框，悬停时描边变亮并高亮文字。
 */
public class SyveVelButton extends class_4185 {

    public SyveVelButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message, onPress);
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        // Hover only counts while field_22763 is true, so a button with it false never takes the
        // hovered colours, even under the cursor.
        boolean hovered = this.field_22763 && this.method_25367();

        int fill = !this.field_22763
                ? 0x60000000
                : hovered ? 0xB0404040 : 0x80000000;
        class_332.method_25294(matrices, this.field_22760, this.field_22761,
                this.field_22760 + this.field_22758, this.field_22761 + this.field_22759, fill);

        int border = !this.field_22763
                ? 0x40FFFFFF
                : hovered ? 0xFFFFFFFF : 0x90FFFFFF;
        // 四边描边
        class_332.method_25294(matrices, this.field_22760, this.field_22761,
                this.field_22760 + this.field_22758, this.field_22761 + 1, border);
        // Each edge is its own rectangle one pixel thick: the top row spans y to y+1, this bottom
        // row spans y+h-1 to y+h, and the two columns below run the full height at x and at x+w-1.
        class_332.method_25294(matrices, this.field_22760, this.field_22761 + this.field_22759 - 1,
                this.field_22760 + this.field_22758, this.field_22761 + this.field_22759, border);
        class_332.method_25294(matrices, this.field_22760, this.field_22761,
                this.field_22760 + 1, this.field_22761 + this.field_22759, border);
        class_332.method_25294(matrices, this.field_22760 + this.field_22758 - 1, this.field_22761,
                this.field_22760 + this.field_22758, this.field_22761 + this.field_22759, border);

        int textColor = !this.field_22763 ? 0xFF808080 : hovered ? 0xFFFFA0 : 0xFFFFFF;
        int textWidth = client.field_1772.method_27525(this.method_25369());
        // Float division is used here, so an odd gap gives a half-pixel offset rather than being
        // rounded. The label is treated as 8 units tall, so a 20-tall button places it at y+6.
        client.field_1772.method_27517(matrices, this.method_25369(),
                this.field_22760 + (this.field_22758 - textWidth) / 2.0F,
                this.field_22761 + (this.field_22759 - 8) / 2.0F, textColor);
    }
}

/*
 * A button with an empty label that first runs the parent's method_25359 and then passes the
 * stored class_1799 to method_4023, placed as a 16×16 square centred in the button bounds.
 */
package com.syvevel.client.gui.widget;

import net.minecraft.class_1799;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

/**
 * SyveVel 物品图标按钮：在原版按钮之上，于按钮中央渲染一枚 16×16 物品图标。
 */
public class IconButton extends class_4185 {

    private final class_1799 icon;

    public IconButton(int x, int y, int width, int height, class_1799 icon, class_4241 onPress) {
        super(x, y, width, height, new class_2585(""), onPress);
        this.icon = icon;
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        super.method_25359(matrices, mouseX, mouseY, delta);
        class_310 client = class_310.method_1551();
        // Centring uses integer division: a 20-wide, 20-tall button at (x, y) puts the icon at
        // (x+2, y+2). With an odd spare such as width 21, (21-16)/2 rounds down to 2, so the extra
        // pixel ends up on the right.
        client.method_1480().method_4023(this.icon,
                this.field_22760 + (this.field_22758 - 16) / 2, this.field_22761 + (this.field_22759 - 16) / 2);
    }
}

// Stand-in for Minecraft 1.16.1 class_433 (GameMenuScreen): the in-world pause menu with a few plain buttons.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean field_19319;

    public class_433(boolean showMenu) {
        super(new class_2588(showMenu ? "menu.game" : "menu.paused"));
        field_19319 = showMenu;
    }

    @Override
    protected void method_25426() {
        if (!field_19319) return;
        int x = field_22789 / 2 - 102, y = field_22790 / 4 + 8;
        method_25411(new class_4185(x, y, 204, 20, new class_2588("menu.returnToGame"), b -> field_22787.method_1507(null)));
        method_25411(new class_4185(x, y + 24, 204, 20, new class_2588("menu.options"),
                b -> field_22787.method_1507(new class_429(this, field_22787.field_1690))));
        // Does nothing here; the real button opens the LAN screen.
        method_25411(new class_4185(x, y + 48, 204, 20, new class_2588("menu.shareToLan"), b -> { }));
        method_25411(new class_4185(x, y + 72, 204, 20, new class_2588("menu.returnToMenu"), b -> {
            b.field_22763 = false;
            field_22787.method_18099();
            if (field_22787.field_1687 == null) field_22787.method_1507(new class_442());
        }));
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        method_27534(m, field_22793, field_22785, field_22789 / 2, 40, 0xFFFFFF);
        super.method_25394(m, mouseX, mouseY, delta);
    }
}

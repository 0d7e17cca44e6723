// Stand-in for Minecraft 1.16.1 class_419 (DisconnectedScreen): shows why a connection ended, back to its parent.
package net.minecraft;

public class class_419 extends class_437 {
    private final class_2561 field_2457;
    private final class_437 field_2456;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        field_2456 = parent;
        field_2457 = reason;
    }

    @Override
    protected void method_25426() {
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 / 2 + 30, 200, 20, new class_2588("gui.toMenu"),
                b -> field_22787.method_1507(field_2456)));
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        method_27534(m, field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 30, 0xAAAAAA);
        // One unwrapped line; the game wraps the reason and moves the button below it.
        method_27534(m, field_22793, field_2457, field_22789 / 2, field_22790 / 2, 0xFFFFFF);
        super.method_25394(m, mouseX, mouseY, delta);
    }
}

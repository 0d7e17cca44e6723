// Stand-in for Minecraft 1.16.1 class_429 (OptionsScreen): a Done button back to its parent.
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 field_2503;

    public class_429(class_437 parent, class_315 options) {
        super(new class_2588("options.title"));
        field_2503 = parent;
    }

    @Override
    protected void method_25426() {
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 / 6 + 168, 200, 20, new class_2588("gui.done"),
                b -> method_25419()));
    }

    @Override
    public void method_25419() { field_22787.method_1507(field_2503); }
}

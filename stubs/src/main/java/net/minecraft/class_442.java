// Stand-in for Minecraft 1.16.1 class_442 (TitleScreen): an empty title screen the mod adds its buttons to.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() { super(new class_2588("narrator.screen.title")); }

    @Override
    protected void method_25426() { }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) { super.method_25394(m, mouseX, mouseY, delta); }

    @Override
    public boolean method_25422() { return false; }
}

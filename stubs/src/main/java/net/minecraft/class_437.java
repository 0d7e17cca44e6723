// Stand-in for Minecraft 1.16.1 class_437 (Screen): widgets, focus and input routing kept in fields.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_332 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    protected final List<class_364> field_22786 = new ArrayList<>();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected final List<class_339> field_22791 = new ArrayList<>();
    protected class_327 field_22793;
    private class_364 focused;

    protected class_437(class_2561 title) { field_22785 = title; }

    public class_2561 method_25440() { return field_22785; }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        field_22791.clear();
        field_22786.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() { }
    public void method_25393() { }
    public void method_25432() { }
    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public void method_25419() { field_22787.method_1507(null); }

    protected <T extends class_339> T method_25411(T button) {
        field_22791.add(button);
        field_22786.add(button);
        return button;
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        for (class_339 b : new ArrayList<>(field_22791)) b.method_25394(m, mouseX, mouseY, delta);
    }

    /**
     * Draws nothing here, unlike the real screen, which draws a background behind its widgets.
     */
    public void method_25420(class_4587 m) { }

    public void method_25417(class_4587 m, List<? extends class_5348> lines, int x, int y) {
        // Draws only the text, without the real tooltip's background box or its clamping to the
        // screen edges.
        for (int i = 0; i < lines.size(); i++) field_22793.method_27517(m, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFF);
    }

    public void method_25424(class_4587 m, class_5348 text, int x, int y) { method_25417(m, List.of(text), x, y); }

    public class_364 method_25399() { return focused; }

    public void method_25395(class_364 element) {
        if (focused instanceof class_342 f) f.method_1876(false);
        focused = element;
        if (element instanceof class_342 f) f.method_1876(true);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Tab does not move focus here, unlike the real screen.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 e : new ArrayList<>(field_22786)) {
            if (e.method_25402(mouseX, mouseY, button)) {
                method_25395(e);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return focused != null && focused.method_25403(mouseX, mouseY, button, dx, dy);
    }
}

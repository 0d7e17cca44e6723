// Stand-in for Minecraft 1.16.1 class_329 (InGameHud): holds the chat and the player list; drawn in a world.
package net.minecraft;

public class class_329 extends class_332 {
    private final class_310 field_2035;
    private final class_338 field_2021;
    private final class_355 field_2015;
    private int field_2042;

    public class_329(class_310 client) {
        field_2035 = client;
        field_2021 = new class_338();
        field_2015 = new class_355(client);
    }

    public void method_1753(class_4587 matrices, float tickDelta) {
        // Only the player list is drawn, even alone in single-player, where the game hides it.
        if (field_2035.field_1690.field_1907.method_1434()) {
            field_2015.method_1919(matrices, field_2035.method_22683().method_4486(), null, null);
        }
    }

    public void method_1742() { field_2042++; }
    public class_338 method_1743() { return field_2021; }
}

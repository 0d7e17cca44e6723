// Stand-in for Minecraft 1.16.1 class_746 (ClientPlayerEntity): the local player; ticks its keyboard input.
package net.minecraft;

public class class_746 extends class_1657 {
    protected final class_310 field_3937;
    private final class_3469 field_3928;
    public class_744 field_3913;

    public class_746(class_310 client, class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_24515(), 0.0F, serverPlayer.method_7334());
        field_3937 = client;
        field_3928 = serverPlayer.method_14248();
        field_7514 = serverPlayer.field_7514;
        field_3913 = new class_743(client.field_1690);
    }

    public void method_5773() { method_6007(); }

    public void method_6007() { field_3913.method_3129(false); }

    /** Drops the selected stack (it is just emptied here); true if one was held. */
    public boolean method_7290(boolean entireStack) {
        // Ignores entireStack; the game drops just one item unless it is true.
        boolean had = !field_7514.method_7391().method_7960();
        field_7514.method_5447(field_7514.field_7545, class_1799.field_8037);
        return had;
    }

    public void method_3142(String message) {
        // Shown only in local chat; the game sends it to the server.
        field_3937.field_1705.method_1743().method_1812(new class_2585("<" + method_5477().getString() + "> " + message));
    }

    public class_3469 method_3143() { return field_3928; }
}

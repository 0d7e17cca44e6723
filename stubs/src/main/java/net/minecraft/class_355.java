// Stand-in for Minecraft 1.16.1 class_355 (PlayerListHud): draws the names of the network handler's player list.
package net.minecraft;

public class class_355 extends class_332 {
    private final class_310 field_2155;

    public class_355(class_310 client) { field_2155 = client; }

    /**
     * The scoreboard and objective are ignored here; the real list also draws pings and scores.
     */
    public void method_1919(class_4587 matrices, int width, class_269 scoreboard, class_266 objective) {
        class_634 nh = field_2155.method_1562();
        if (nh == null) return;
        int y = 10;
        for (class_640 e : nh.method_2880()) {
            field_2155.field_1772.method_1720(matrices, e.stubName(), width / 2f - 50, y, 0xFFFFFF);
            y += 9;
        }
    }
}

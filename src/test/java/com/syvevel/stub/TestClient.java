// Test helper for the stand-in client: tick, click, type, press keys and read the current screen.
package com.syvevel.stub;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.stub.launch.client.StubClient;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Static helpers over the single client returned by class_310.method_1551(); the class is never
 * instantiated.
 */
public final class TestClient {
    private TestClient() {
    }

    public static class_310 client() { return class_310.method_1551(); }

    /**
     * The current screen is read from the client's field_1755.
     */
    public static class_437 current() { return client().field_1755; }

    public static void open(class_437 screen) { client().method_1507(screen); }

    /** n 个客户端 tick（每个后渲染一帧）。 */
    public static void tick(int n) { StubClient.tick(n); }

    /** 按标签（或 "#序号"）点当前界面的按钮。 */
    public static String click(String label) { return StubClient.run("click " + label); }

    /** 与启动时标准输入相同的命令：click/type/key/chat/grant/wait/screen。 */
    public static String run(String command) { return StubClient.run(command); }

    /** 当前界面的类、文字与按钮。 */
    public static String screen() { return StubClient.screen(client()); }

    /** 点按钮，必须点中。 */
    public static void press(String label) {
        String r = click(label);
        // On a miss, the message carries the click reply and the screen dump.
        assertTrue(r.startsWith("clicked"), r + "\n" + screen());
    }

    /** 当前界面第 i 个按钮的文字。 */
    public static String label(int i) { return StubClient.buttons(current()).get(i).method_25369().getString(); }

    /** 每轮一 tick 再睡 sleepMs，至多 max 轮，直到 c 成立；不成立则失败，附 what 与当前界面。 */
    public static void until(BooleanSupplier c, int max, long sleepMs, Supplier<String> what) throws InterruptedException {
        // The condition is checked before each round, so it can pass with no ticks at all, and the
        // final assert checks it once more after the last round. For example, max 300 with sleepMs
        // 10 waits at least 3 s before failing.
        for (int i = 0; i < max && !c.getAsBoolean(); i++) { tick(1); Thread.sleep(sleepMs); }
        assertTrue(c.getAsBoolean(), () -> what.get() + "\n" + screen());
    }
}

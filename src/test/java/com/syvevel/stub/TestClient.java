// Test helper for the stand-in client: tick, click, type, press keys and read the current screen.
package com.syvevel.stub;

import com.syvevel.stub.launch.client.StubClient;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class TestClient {
    private TestClient() {
    }

    public static class_310 client() { return class_310.method_1551(); }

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
}

// Stand-in for Minecraft's main loop and the user's input: ticks the stand-in client 20 times a second, commands from stdin.
package com.syvevel.stub.launch.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.class_1132;
import net.minecraft.class_161;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.lwjgl.glfw.GLFW;

public final class StubClient {
    private static final String EOF = new String("eof");

    private StubClient() {
    }

    /** 建客户端（只建一次，不进循环），以 username 登录（离线 UUID）。 */
    public static class_310 create(Path gameDir, String username) {
        class_310 c = class_310.method_1551();
        return c != null ? c : new class_310(gameDir.toFile(), username);
    }

    /** 打开标题界面，每秒 20 tick 并渲染；标准输入一行一条命令，读完即退出。 */
    public static void main(Path gameDir, String username) throws InterruptedException {
        class_310 client = create(gameDir, username);
        client.method_1507(new class_442());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        int waiting = 0;
        long next = System.nanoTime();
        while (true) {
            tick(1);
            if (waiting > 0) waiting--;
            for (String line; waiting == 0 && (line = lines.poll()) != null; ) {
                if (line == EOF) System.exit(0);
                if (line.startsWith("wait ")) waiting = Integer.parseInt(line.substring(5).trim());
                else if (!line.isBlank()) System.out.println(run(line));
            }
            // Minecraft's own loop renders as fast as it can and runs as many ticks as the elapsed
            // time calls for, so it can run several ticks in one frame after a stall. This loop
            // instead runs exactly one tick and one frame every 50 ms, and when it falls behind it
            // resets the schedule to now instead of running extra ticks to catch up.
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            else next = System.nanoTime();
        }
    }

    /** n 个客户端 tick，每个 tick 后渲染一帧。 */
    public static void tick(int n) {
        class_310 c = class_310.method_1551();
        for (int i = 0; i < n; i++) {
            c.method_1574();
            c.method_1523(true);
        }
    }

    /** 执行一条命令，返回要打印的结果。 */
    public static String run(String line) {
        String[] p = line.trim().split(" ", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        class_310 c = class_310.method_1551();
        class_437 s = c.field_1755;
        try {
            switch (p[0]) {
                case "click": return click(s, arg);
                case "type":
                    if (s == null) return "no screen";
                    for (char ch : arg.toCharArray()) s.method_25400(ch, 0);
                    return "typed " + arg;
                case "key": return key(c, s, arg);
                case "hold": return hold(arg, true);
                case "release": return hold(arg, false);
                case "chat":
                    if (c.field_1724 == null) return "no player";
                    c.field_1724.method_3142(arg);
                    return "said " + arg;
                case "grant": return grant(c, arg);
                case "wait":
                    tick(Integer.parseInt(arg));
                    return "waited " + arg;
                case "screen": return screen(c);
                default: return "unknown command: " + p[0] + " (click, type, key, hold, release, chat, grant, wait, screen)";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "failed: " + e;
        }
    }

    private static String click(class_437 s, String label) {
        if (s == null) return "no screen";
        List<class_339> ws = widgets(s);
        class_339 b = null;
        for (int i = 0; i < ws.size() && b == null; i++) {
            class_339 w = ws.get(i);
            if (w.field_22764 && (label.equals("#" + i) || w.method_25369().getString().trim().equalsIgnoreCase(label))) b = w;
        }
        String[] xy = label.split(" ");
        if (b == null && xy.length == 2 && label.matches("\\d+ \\d+")) return clickAt(s, Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), label);
        if (b == null) return "no button: " + label;
        return clickAt(s, b.field_22760 + b.method_25368() / 2.0, b.field_22761 + b.method_25364() / 2.0, label);
    }

    /** 指针先停在屏幕坐标 (x, y) 渲染一帧（悬停），再在那里按下并松开左键。 */
    private static String clickAt(class_437 s, double x, double y, String label) {
        class_310 c = class_310.method_1551();
        c.stubMouseX = (int) x;
        c.stubMouseY = (int) y;
        c.method_1523(true);
        c.stubMouseX = c.stubMouseY = -1;
        boolean handled = s.method_25402(x, y, 0);
        s.method_25406(x, y, 0);
        return (handled ? "clicked " : "click not handled: ") + label;
    }

    /** 按一下键；名字前可带修饰键（如 ctrl+F、shift+alt+TAB），其位随按键传给界面。 */
    private static String key(class_310 c, class_437 s, String name) {
        String n = name.toUpperCase();
        int mods = 0;
        for (int plus; (plus = n.indexOf('+')) > 0; n = n.substring(plus + 1)) {
            String m = n.substring(0, plus);
            mods |= m.equals("SHIFT") ? GLFW.GLFW_MOD_SHIFT : m.equals("CTRL") ? GLFW.GLFW_MOD_CONTROL : m.equals("ALT") ? GLFW.GLFW_MOD_ALT : 0;
        }
        int code = code(n);
        if (code < 0) return "unknown key: " + name;
        if (s != null) return "key " + name.toUpperCase() + (s.method_25404(code, 0, mods) ? "" : " (not handled)");
        if (code == GLFW.GLFW_KEY_ESCAPE && c.field_1687 != null) c.method_20539(false);
        else class_304.stubPress(code);
        return "key " + name.toUpperCase();
    }

    /** 按住或松开键（游戏按“按住”读取的键，如玩家列表键 TAB）。 */
    private static String hold(String name, boolean held) {
        int code = code(name.toUpperCase());
        if (code < 0) return "unknown key: " + name;
        class_304.stubHold(code, held);
        return (held ? "hold " : "release ") + name;
    }

    /** GLFW 键码（ESC 即 ESCAPE）；未知为 -1。 */
    private static int code(String n) {
        try {
            return GLFW.class.getField("GLFW_KEY_" + (n.equals("ESC") ? "ESCAPE" : n)).getInt(null);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    private static String grant(class_310 c, String arg) {
        String[] a = arg.split(" ");
        class_1132 server = c.method_1576();
        if (a.length != 2) return "usage: grant <advancementId> <criterion>";
        if (server == null || c.field_1724 == null) return "no world";
        class_161 adv = server.method_3851().method_12896(new class_2960(a[0]));
        if (adv == null) return "no advancement: " + a[0];
        server.execute(() -> server.method_3760().method_14602(c.field_1724.method_5667()).method_14236().method_12878(adv, a[1]));
        return "grant " + arg;
    }

    /** 当前界面的类、这一帧画出的文字与按钮。 */
    public static String screen(class_310 c) {
        c.method_1523(true);
        class_437 s = c.field_1755;
        StringBuilder sb = new StringBuilder("screen ").append(s == null ? "none (in world)" : s.getClass().getName());
        for (String t : c.field_1772.drawn) sb.append("\n  text: ").append(t);
        if (s != null) {
            List<class_339> ws = widgets(s);
            for (int i = 0; i < ws.size(); i++) {
                class_339 b = ws.get(i);
                if (!b.field_22764) continue;
                sb.append(b instanceof class_342 ? "\n  field #" : "\n  button #").append(i).append(" [").append(b.method_25369().getString()).append(']');
                if (b instanceof class_342 f) sb.append(" = \"").append(f.method_1882()).append(f.method_20315() ? "\" (focused)" : "\"");
                if (!b.field_22763) sb.append(" (inactive)");
            }
        }
        return sb.toString();
    }

    /** 界面的按钮列表（field_22791）。 */
    @SuppressWarnings("unchecked")
    public static List<class_339> buttons(class_437 s) { return (List<class_339>) field(s, "field_22791"); }

    /** 可点的控件：先按钮（序号同 field_22791），再是只在子元素里的控件（如输入框）。 */
    public static List<class_339> widgets(class_437 s) {
        List<class_339> out = new ArrayList<>(buttons(s));
        for (Object e : (List<?>) field(s, "field_22786")) if (e instanceof class_339 w && !out.contains(w)) out.add(w);
        return out;
    }

    private static Object field(class_437 s, String name) {
        try {
            Field f = class_437.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

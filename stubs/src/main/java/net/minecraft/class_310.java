// Stand-in for Minecraft 1.16.1 class_310 (MinecraftClient): plain state and the tick/render/screen order the mod relies on.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 field_1700;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final File field_1697;
    private final GameProfile profile;
    private final class_320 field_1726;
    private final class_3300 field_1669 = class_3300.stubClasspath();
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1041 field_1704 = new class_1041(1708, 960);
    private final class_1060 field_1764 = new class_1060();
    private final class_1144 field_1727 = new class_1144();
    private final class_918 field_1742 = new class_918();
    public final class_329 field_1705;
    public class_437 field_1755;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    private class_634 networkHandler;
    private class_1132 field_1766;
    private class_4071 field_18175;
    /** Stand-in only: the pointer in screen coordinates; (-1,-1) is off the screen. */
    public int stubMouseX = -1, stubMouseY = -1;

    /** Stand-in: the launcher's --username; the profile and session carry it with its offline UUID. */
    public class_310(File runDirectory, String username) {
        field_1697 = runDirectory;
        profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)), username);
        field_1726 = new class_320(username, profile.getId().toString().replace("-", ""), "0", "legacy");
        field_1700 = this;
        field_1705 = new class_329(this);
    }

    public static class_310 method_1551() { return field_1700; }

    /**
     * Always queues the task until the next method_1574, while the game runs it at once when
     * called on the client thread.
     */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        // A null screen with a dead player does not open the death screen here, as it does in the
        // game.
        if (screen == null && field_1687 == null) screen = new class_442();
        class_437 old = field_1755;
        if (old != null && old != screen) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, field_1704.method_4486(), field_1704.method_4502());
    }

    public void method_20539(boolean pause) {
        if (field_1755 == null) method_1507(new class_433(!pause));
    }

    public void method_1574() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        // The integrated server ticks on this thread here; the game runs it on its own thread.
        if (field_1766 != null) field_1766.method_3748(() -> false);
        field_1705.method_1742();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1724 != null) field_1724.method_5773();
    }

    public void method_1523(boolean tick) {
        field_1772.drawn.clear();
        class_4587 matrices = new class_4587();
        if (field_1687 != null && field_1724 != null) field_1705.method_1753(matrices, 0.0F);
        if (field_18175 != null) field_18175.method_25394(matrices, stubMouseX, stubMouseY, 0.0F);
        else if (field_1755 != null) field_1755.method_25394(matrices, stubMouseX, stubMouseY, 0.0F);
    }

    /**
     * Builds the server, world and player in one call, with no connection or loading screen as in
     * the game.
     */
    public void method_29607(String worldName, class_1940 levelInfo, class_5318.class_5319 registryTracker, class_5285 generatorOptions) {
        stubLeave();
        field_1766 = new class_1132(this, levelInfo, registryTracker, generatorOptions);
        class_3222 serverPlayer = field_1766.method_3760().stubJoin(profile);
        networkHandler = new class_634();
        networkHandler.stubAddEntry(new class_640(profile.getId(), profile.getName()));
        field_1687 = new class_638(field_1766.method_30002());
        field_1761 = new class_636();
        field_1724 = new class_746(this, field_1687, serverPlayer);
        method_1507(null);
    }

    public void method_18096(class_437 screen) {
        stubLeave();
        method_1507(screen);
    }

    public void method_18099() { method_18096(null); }

    private void stubLeave() {
        field_1766 = null;
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        networkHandler = null;
    }

    public class_320 method_1548() { return field_1726; }
    public class_1132 method_1576() { return field_1766; }
    public class_634 method_1562() { return networkHandler; }
    public class_1041 method_22683() { return field_1704; }
    public class_1060 method_1531() { return field_1764; }
    public class_1144 method_1483() { return field_1727; }
    public class_918 method_1480() { return field_1742; }
    public class_3300 method_1478() { return field_1669; }
    public class_4071 method_18506() { return field_18175; }
    public void method_18502(class_4071 overlay) { field_18175 = overlay; }
}

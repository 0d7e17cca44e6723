// Stand-in for Fabric Loader in tests: builds the mixin-applying class loader once and runs the tests through it.
package com.syvevel.stub;

import com.syvevel.stub.launch.StubLoader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * JUnit calls it when a launcher session opens; it points the thread's context class loader at the
 * mixin-applying loader, which is built only once.
 */
public class StubSessionListener implements LauncherSessionListener {
    /**
     * Null until the first session, then kept for the rest of the JVM.
     */
    private static ClassLoader loader;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(loader());
    }

    /** 临时游戏目录里加载模组：应用 mixin、调 client 入口、建客户端（不开循环、不开标题界面）。 */
    private static synchronized ClassLoader loader() {
        // The method is synchronized, so the loader is built once even if sessions open on several
        // threads; after a failure it stays null and the next call tries again.
        if (loader == null) {
            try {
                Path gameDir = Files.createTempDirectory("syvevel-test");
                ClassLoader cl = StubLoader.boot(gameDir);
                StubLoader.runEntrypoints();
                // The tests own the mods folder: stop the start-up old-package cleanup (it waits 45 s)
                // so it cannot delete the backups that the update and settings tests look for.
                Thread.getAllStackTraces().keySet().stream()
                        .filter(t -> t.getName().equals("syvevel-old-cleanup")).forEach(Thread::interrupt);
                // StubClient is loaded by name through cl, so its classes come from the
                // mixin-applying loader; create builds the client in the temp game folder for the
                // player name Player.
                Class.forName("com.syvevel.stub.launch.client.StubClient", true, cl).getMethod("create", Path.class, String.class).invoke(null, gameDir, "Player");
                // Stored only after every step has succeeded.
                loader = cl;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in loader failed", e);
            }
        }
        return loader;
    }
}

/*
 * Checks what client start-up leaves in place: a default uncaught-exception handler, loaded
 * options, the syvevel config directory, and key J opening the board screen. A second test
 * attaches a probe appender to the SyveVel logger. It expects an uncaught exception on a named
 * thread to be logged in one message that also contains the latest recorded event.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.screen.BoardScreen;
import com.syvevel.client.net.ErrorReporter;
import com.syvevel.stub.TestClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J1 启动（加载器已调过客户端入口）的可见结果；J22 未捕获异常连同最近事件记入日志。 */
class StartupTest {

    @Test
    void entrypointLeftHandlerOptionsAndKeyJ() {
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(SyveVelOptions.get());
        assertTrue(FabricLoader.getInstance().getConfigDir().resolve("syvevel").toFile().isDirectory());
        // J is pressed through the stub, and one tick lets key handling open the screen.
        class_304.stubPress(GLFW.GLFW_KEY_J);
        TestClient.tick(1);
        assertInstanceOf(BoardScreen.class, TestClient.current());
    }

    @Test
    void uncaughtErrorIsLoggedWithRecentEvents() throws InterruptedException {
        // A thread-safe list is used because append runs on the failing thread while the test
        // thread reads the list.
        List<String> lines = new CopyOnWriteArrayList<>();
        Logger log = (Logger) LogManager.getLogger("SyveVel");
        AbstractAppender probe = new AbstractAppender("probe", null, null, true, Property.EMPTY_ARRAY) {
            @Override public void append(LogEvent e) { lines.add(e.getMessage().getFormattedMessage()); }
        };
        // The appender is started before any events arrive. It is removed in finally, so it never
        // outlives the test.
        probe.start();
        log.addAppender(probe);
        try {
            ErrorReporter.event("probe event");
            Thread t = new Thread(() -> { throw new IllegalStateException("boom"); }, "probe-thread");
            t.start();
            // join waits for the thread to end, and the uncaught handler runs on that thread
            // before it ends, so the log line exists before the assertion.
            t.join();
        } finally {
            log.removeAppender(probe);
        }
        assertTrue(lines.stream().anyMatch(l -> l.contains("probe-thread") && l.contains("probe event")), lines.toString());
    }
}

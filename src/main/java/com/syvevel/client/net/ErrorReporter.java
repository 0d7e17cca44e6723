package com.syvevel.client.net;

import com.syvevel.client.SyveVelClient;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;

/**
 * 崩溃/卡死上报（仅写本地日志）：未捕获异常与客户端线程卡死时，连同最近的事件记录一起记日志。
 */
public final class ErrorReporter {

    /** 事件环形缓冲的容量。 */
    private static final int MAX_EVENTS = 64;
    /** 心跳停止超过该时长视为卡死。 */
    private static final long FREEZE_MS = 30_000L;

    private static final ArrayDeque<String> EVENTS = new ArrayDeque<>();
    private static volatile long lastBeat;
    private static volatile Thread clientThread;
    private static boolean installed;

    private ErrorReporter() {}

    /** 挂上未捕获异常处理与卡死看门狗；重复调用无效果。 */
    public static synchronized void install() {
        if (installed) return;
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            SyveVelClient.LOGGER.error("[report] 线程 {} 未捕获异常，最近事件：\n{}", t.getName(), recent(), e);
            if (previous != null) previous.uncaughtException(t, e);
        });
        Thread watchdog = new Thread(ErrorReporter::watch, "SyveVel-Watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /** 客户端 tick 心跳。 */
    public static void heartbeat() {
        lastBeat = System.currentTimeMillis();
        if (clientThread == null) clientThread = Thread.currentThread();
    }

    /** 记一条事件（带时间与线程），保留最近 {@value #MAX_EVENTS} 条；从不抛异常。 */
    public static void event(String msg) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())
                + " [" + Thread.currentThread().getName() + "] " + msg;
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) EVENTS.pollFirst();
            EVENTS.addLast(line);
        }
    }

    private static String recent() {
        synchronized (EVENTS) {
            return String.join("\n", EVENTS);
        }
    }

    /** 看门狗：心跳停止超过 FREEZE_MS 记一次卡死（含客户端线程堆栈），恢复后再次武装。 */
    private static void watch() {
        boolean reported = false;
        while (true) {
            try {
                Thread.sleep(5_000L);
            } catch (InterruptedException e) {
                return;
            }
            long beat = lastBeat;
            Thread ct = clientThread;
            boolean frozen = ct != null && ct.isAlive() && System.currentTimeMillis() - beat > FREEZE_MS;
            if (frozen && !reported) {
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement el : ct.getStackTrace()) sb.append("\n\tat ").append(el);
                SyveVelClient.LOGGER.error("[report] 客户端线程 {} ms 无心跳，堆栈：{}\n最近事件：\n{}",
                        System.currentTimeMillis() - beat, sb, recent());
            }
            reported = frozen;
        }
    }
}

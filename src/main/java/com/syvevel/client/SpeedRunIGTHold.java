/*
 * Freezes and releases an optional external in-game speedrun timer through reflection, so the mod
 * runs whether or not that timer is installed. init looks up the timer class and its methods once
 * and caches the outcome. hold pauses the timer and zeroes its start time during the lock phase,
 * and release unpauses it at game start. Every reflective call is wrapped so that any failure
 * leaves the game unaffected.
 */
package com.syvevel.client;

import java.lang.reflect.Method;

/**
 * 联动 SpeedRunIGT（仅客户端）。通过反射调用，SRIGT 未安装或版本不兼容时
 * 所有调用用 {@link Throwable} 兜底，检测一次后缓存结果。
 * 锁定阶段冻结 IGT / RTA，开局时释放。
 */
public final class SpeedRunIGTHold {
    private static final String TIMER_CLASS = "com.redlimerl.speedrunigt.timer.InGameTimer";
    /**
     * Null means not yet checked. Once set to true or false it is never re-evaluated, so a failed
     * lookup disables the link for the rest of the session.
     */
    private static Boolean available = null;
    private static Method getInstance;
    private static Method setPause;
    private static Method setStartTime;

    private SpeedRunIGTHold() {
    }

    private static boolean init() {
        if (available != null) return available;
        try {
            Class<?> c = Class.forName(TIMER_CLASS);
            getInstance = c.getMethod("getInstance");
            setPause = c.getMethod("setPause", boolean.class, String.class);
            setStartTime = c.getMethod("setStartTime", long.class);
            available = true;
            SyveVelClient.LOGGER.info("已检测到 SpeedRunIGT，锁定阶段将冻结其 IGT / RTA。");
        } catch (Throwable t) {
            // 含 ClassNotFoundException / NoClassDefFoundError / NoSuchMethodException 等
            available = false;
            SyveVelClient.LOGGER.info("未检测到 SpeedRunIGT，跳过计时器冻结联动。");
        }
        return available;
    }

    /** 锁定阶段：暂停计时器，并把起始时间设为 0。 */
    public static void hold() {
        if (!init()) return;
        try {
            Object timer = getInstance.invoke(null);
            setPause.invoke(timer, true, "SyveVel lock");
            // This runs after the pause, so the timer is already stopped when its start time is
            // zeroed. release does not restore the start time.
            setStartTime.invoke(timer, 0L);
        } catch (Throwable ignored) { /* 版本不兼容时静默降级 */ }
    }

    /** 开局：解除暂停。 */
    public static void release() {
        if (!init()) return;
        try {
            Object timer = getInstance.invoke(null);
            setPause.invoke(timer, false, "SyveVel game start");
        } catch (Throwable ignored) { }
    }
}

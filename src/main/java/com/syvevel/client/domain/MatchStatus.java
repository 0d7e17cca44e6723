/*
 * Four match phases, from no match through drafting and running to finished, with checks for
 * exactly RUNNING or FINISHED.
 */
package com.syvevel.client.domain;

/**
 * 对局阶段。
 */
public enum MatchStatus {

    /** 空闲：无对局。 */
    IDLE,
    /** 选牌期。 */
    DRAFTING,
    /** 对局进行中。 */
    RUNNING,
    /** 对局已结束。 */
    FINISHED;

    /** 是否处于对局进行中。 */
    public boolean isRunning() {
        return this == RUNNING;
    }

    /** 是否已结束。 */
    public boolean isFinished() {
        return this == FINISHED;
    }
}

/*
 * Holds one compile-time constant, DEV, set to false here.
 */
package com.syvevel.client;

/**
 * 发布开关。
 *
 * <p>这是写死在源码里的常量，不是配置项。
 */
public final class Release {

    /** 是否为开发版本。 */
    public static final boolean DEV = false;

    private Release() {
    }
}

/*
 * Looks up this mod's version string through the Fabric loader once and caches it, falling back to
 * "unknown" when the container is absent or the lookup throws.
 */
package com.syvevel.client;

import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * 客户端模组版本读取。
 */
public final class ClientVersion {

    private ClientVersion() {}

    private static final String UNKNOWN = "unknown";
    private static String cached;

    /** 当前客户端加载的模组版本号；读取失败返回 "unknown"。结果缓存。 */
    public static String current() {
        String v = cached;
        // Both a real version and the "unknown" fallback are cached, so a failed lookup is never
        // retried.
        if (v != null) return v;
        v = UNKNOWN;
        try {
            Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer(SyveVelClient.MOD_ID);
            if (mod.isPresent()) {
                v = mod.get().getMetadata().getVersion().getFriendlyString();
            }
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("读取模组版本失败", t);
        }
        cached = v;
        return v;
    }
}

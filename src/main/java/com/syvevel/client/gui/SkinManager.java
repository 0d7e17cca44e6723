/*
 * Resolves and draws player head icons, caching one texture per UUID written without dashes.
 * skin() is the entry point: a cached key returns its texture at once; otherwise, while online, it
 * asks the server through NetManager. The server's reply comes back through acceptCloud with PNG
 * bytes or through onCloudMiss, which starts a background profile lookup and skin download. The
 * four concurrent collections are shared by the render thread and the download thread: a key stays
 * in PENDING while a request is in flight, then moves to READY or FAILED, and nothing here ever
 * removes a FAILED key. drawFace draws a default skin for any key that is not yet in READY.
 */
package com.syvevel.client.gui;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.net.NetManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * 客户端玩家头像与皮肤管理器。
 *
 * <p>在线时（{@link NetManager}）向服务器请求该玩家的云端头像；云端没有时，
 * 回退为按 UUID 去 Mojang 拉取皮肤。离线时不发起获取，调用方使用默认皮肤。
 * 结果按 UUID(无横杠) 缓存，失败的不再重试。</p>
 *
 * <p>提供两种用法：</p>
 * <ul>
 *   <li>{@link #drawFace(class_4587, UUID, int, int, int)} —— UUID 入口（内部多一次 skin 查询）；</li>
 *   <li>{@link #drawFace(class_4587, class_2960, int, int, int)} —— 拿到
 *       {@link #skin(UUID)} 算出的纹理句柄时直接画，省掉同帧的第二次查询。</li>
 * </ul>
 *
 * <p>线程模型：纹理注册通过 {@code client.execute(...)} 回到渲染线程；Mojang 拉取
 * （{@link #startMojangFetch}）在后台线程里进行，只碰并发容器。</p>
 */
public final class SkinManager {

    /** 已注册纹理：uuid(无横杠) → 纹理 id。 */
    private static final Map<String, class_2960> READY = new ConcurrentHashMap<>();
    /** 原始皮肤高度：textureId.toString() → 像素。64=新版(双层)，32=经典(老式)。 */
    private static final Map<String, Integer> HEIGHT = new ConcurrentHashMap<>();
    /** 已发起但尚未回填的请求。 */
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();
    /** 已确认失败的请求，避免同会话反复重试。 */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    private SkinManager() {}

    /**
     * 取远程玩家的皮肤纹理；若还没就绪则发起异步获取，暂时返回 {@code null}。
     * 已连服务器时向服务器请求云端头像，结果经 {@link #acceptCloud} / {@link #onCloudMiss} 回填；
     * 未连服务器时不发起获取。未就绪时返回 {@code null}，调用方可改用 {@link #defaultSkin()}。
     */
    public static class_2960 skin(UUID uuid) {
        if (uuid == null) return null;
        // Lowercase dashed form to bare hex, e.g. 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000, the same key used by READY, the server request and the
        // download path.
        String id = uuid.toString().replace("-", "");
        class_2960 tex = READY.get(id);
        if (tex != null) return tex;
        // A key that is in flight or has already failed returns null without a new request, so
        // calling this every frame sends at most one request per key.
        if (PENDING.contains(id) || FAILED.contains(id)) return null;
        PENDING.add(id);
        if (NetManager.get().isOnline()) {
            // 在线：让服务器去查云端头像，结果异步回填（acceptCloud / onCloudMiss）
            NetManager.get().requestAvatar(id);
        } else {
            // 离线：不发起获取
            PENDING.remove(id);
        }
        return null;
    }

    /**
     * 服务器没命中云端头像：清掉 PENDING，转去拉 Mojang 皮肤。
     * {@link #startMojangFetch} 自己会开后台线程。
     */
    public static void onCloudMiss(String id) {
        if (id == null) return;
        // The key is removed and then added again so that the READY and FAILED check below sees a
        // settled state, and the key stays marked as pending while the download runs.
        PENDING.remove(id);
        if (READY.containsKey(id) || FAILED.contains(id)) return;
        PENDING.add(id);
        startMojangFetch(id);
    }

    /**
     * 接收服务器推回的云端头像 PNG（raw bytes），按像素高度原样注册并写入缓存。
     * 数据为空时按未命中处理。纹理注册回渲染线程。
     */
    public static void acceptCloud(String id, byte[] png) {
        // A null id also lands here, and onCloudMiss returns at once when its id is null.
        if (id == null || png == null || png.length == 0) { onCloudMiss(id); return; }
        class_310 client = class_310.method_1551();
        // Decoding and registration both run inside the posted task, and PENDING is cleared only
        // when that task finishes, so skin() sends no second request while the task waits in the
        // queue.
        client.execute(() -> {
            try (ByteArrayInputStream in = new ByteArrayInputStream(png)) {
                class_1011 image = class_1011.method_4309(in);
                int height = image.method_4323();
                class_2960 texId = new class_2960("syvevel", "skins/" + id);
                client.method_1531().method_4616(texId, new class_1043(image));
                READY.put(id, texId);
                // The height is recorded with the texture so drawFace can tell a 32-pixel-tall
                // classic skin from a 64-pixel one.
                HEIGHT.put(texId.toString(), height);
                SyveVelClient.LOGGER.info("头像来自云端：{}（{}px）", id, height);
            } catch (Throwable t) {
                SyveVelClient.LOGGER.warn("注册云端头像失败（改用默认皮肤）：{}", t.getMessage());
                FAILED.add(id);
            } finally {
                PENDING.remove(id);
            }
        });
    }

    private static void startMojangFetch(String id) {
        Thread t = new Thread(() -> fetch(id), "syvevel-skin");
        // A daemon thread, so a download that is still hanging does not keep the JVM alive at
        // shutdown.
        t.setDaemon(true);
        t.start();
    }

    /** 把 16 进制 UUID 字符串(有/无横杠都行)解析成 UUID,
     *  给 {@link #drawFace(class_4587, UUID, int, int, int)} 用。解析失败返 null。 */
    public static UUID parseUuid(String raw) {
        if (raw == null) return null;
        String t = raw.trim();
        if (t.isEmpty()) return null;
        // 没横杠的 32 位补上(UUID.fromString 要带横杠)
        if (t.length() == 32 && t.indexOf('-') < 0) {
            t = t.substring(0, 8) + "-" + t.substring(8, 12) + "-" + t.substring(12, 16)
                    + "-" + t.substring(16, 20) + "-" + t.substring(20);
        }
        try {
            return UUID.fromString(t);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 默认皮肤（无 UUID）：取原版默认皮肤，失败时回落 Steve 纹理路径，保证一定画得出。
     */
    public static class_2960 defaultSkin() {
        try {
            // Any exception from the built-in lookup falls through to a fixed texture path, so
            // callers always get a non-null id.
            return class_1068.method_4649();
        } catch (Throwable t) {
            return new class_2960("textures/entity/steve.png");
        }
    }

    /**
     * 按 UUID 取原版默认皮肤（Steve/Alex），同一 UUID 结果恒定；失败时回落 {@link #defaultSkin()}。
     */
    public static class_2960 defaultSkin(UUID uuid) {
        if (uuid == null) return defaultSkin();
        try {
            return class_1068.method_4648(uuid);
        } catch (Throwable t) {
            return defaultSkin();
        }
    }

    /** 取纹理的"原始皮肤高度"（64=新版双层，32=经典单层；未登记按新版处理）。 */
    private static int heightOf(class_2960 tex) {
        Integer h = HEIGHT.get(tex.toString());
        // A texture with no recorded height, such as a default skin, is treated as 64 pixels tall.
        return h == null ? 64 : h;
    }

    private static void fetch(String id) {
        try {
            // 1) 按 UUID 去 Mojang 拿皮肤地址；失败时外层 catch 记为失败，调用方回退默认皮肤。
            String body = httpGet("https://sessionserver.mojang.com/session/minecraft/profile/" + id);
            String texturesValue = extractTexturesValue(body);
            if (texturesValue == null) throw new IOException("profile 里没有 textures 属性");
            // A malformed base64 value throws IllegalArgumentException, which the outer catch
            // records as a failure like any other error.
            String decoded = new String(Base64.getDecoder().decode(texturesValue), StandardCharsets.UTF_8);
            String skinUrl = extractSkinUrl(decoded);
            if (skinUrl == null) throw new IOException("textures 里没有 SKIN 地址");

            // 2) 在后台线程下载并解码皮肤 PNG，原样使用全部像素（含帽层）。
            class_1011 image;
            int height;
            // The PNG is decoded on this background thread, and only the decoded image is handed
            // to the render thread.
            try (InputStream in = openStream(skinUrl)) {
                image = class_1011.method_4309(in);
                height = image.method_4323();
            }
            // 3) 只有"注册纹理"回渲染线程。
            class_310 client = class_310.method_1551();
            client.execute(() -> {
                try {
                    class_2960 texId = new class_2960("syvevel", "skins/" + id);
                    client.method_1531().method_4616(texId, new class_1043(image));
                    READY.put(id, texId);
                    HEIGHT.put(texId.toString(), height);
                    SyveVelClient.LOGGER.info("玩家皮肤加载成功：{}（{}px）", id, height);
                } catch (Throwable t) {
                    // Marked failed like a failed fetch, so later frames don't start another one.
                    FAILED.add(id);
                    SyveVelClient.LOGGER.warn("注册皮肤纹理失败：{}", t.getMessage());
                } finally {
                    PENDING.remove(id);
                }
            });
        } catch (Throwable t) {
            FAILED.add(id);
            PENDING.remove(id);
            SyveVelClient.LOGGER.warn("拉取玩家皮肤失败（将使用默认皮肤）：{}", t.getMessage());
        }
    }

    // --- 极简 JSON 取字段 ---

    /** 取 profile JSON 里 name 为 "textures" 的属性的 value（base64）。 */
    private static String extractTexturesValue(String body) {
        // Anything that is not a JSON object throws here, and fetch records that as a failure.
        JsonObject root = new JsonParser().parse(body).getAsJsonObject();
        JsonArray props = root.getAsJsonArray("properties");
        if (props == null) return null;
        for (JsonElement e : props) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("name") && "textures".equals(p.get("name").getAsString())) {
                // Returns the first property named textures; a matching entry with no value key
                // throws rather than returning null.
                return p.get("value").getAsString();
            }
        }
        return null;
    }

    /** 从解码后的 textures JSON 里取 textures.SKIN.url。 */
    private static String extractSkinUrl(String decodedJson) {
        JsonObject root = new JsonParser().parse(decodedJson).getAsJsonObject();
        JsonObject textures = root.getAsJsonObject("textures");
        if (textures == null) return null;
        JsonObject skin = textures.getAsJsonObject("SKIN");
        return (skin != null && skin.has("url")) ? skin.get("url").getAsString() : null;
    }

    // --- 裸 HTTP ---

    private static String httpGet(String url) throws IOException {
        try (InputStream in = openStream(url)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static InputStream openStream(String url) throws IOException {
        // Every request gets an 8-second connect timeout and an 8-second read timeout. On an error
        // status, getInputStream throws an IOException, so a missing profile ends up in FAILED.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        conn.setRequestProperty("User-Agent", "SyveVel/1.0");
        return conn.getInputStream();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // --- 画玩家头像（已有皮肤则画真实皮肤，否则按 UUID 取默认皮肤） ---

    /**
     * 画一个玩家头像方块（皮肤 8×8 脸 + 帽层）。UUID 入口：会先 {@link #skin} 查皮肤，
     * 没就绪时用按 UUID 选的默认皮兜底。若同帧已经查过皮肤，请改用下面的
     * {@code drawFace(..., class_2960 skin, ...)} 重载以省一次查询。渲染线程调用。
     */
    public static void drawFace(class_4587 matrices, UUID uuid, int x, int y, int size) {
        // May start a request as a side effect, so the first frames for a new UUID draw the
        // default skin picked for that UUID.
        class_2960 tex = skin(uuid);
        drawFace(matrices, tex != null ? tex : defaultSkin(uuid), x, y, size);
    }

    /**
     * 画一个玩家头像方块（调用方已持有纹理句柄时用，省去同帧第二次 {@code skin(uuid)} 查询）。
     * {@code skin} 为 null 时退回默认皮肤。渲染线程调用。
     */
    public static void drawFace(class_4587 matrices, class_2960 skin, int x, int y, int size) {
        class_2960 tex = (skin != null ? skin : defaultSkin());
        int texH = heightOf(tex);
        // Resets the tint to opaque white so colour set by an earlier draw does not carry into the
        // skin.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        // Blending lets the transparent pixels of the hat layer show the face drawn underneath.
        RenderSystem.enableAlphaTest(); RenderSystem.enableBlend();
        class_310.method_1551().method_1531().method_22813(tex);
        // 先画脸 (8,8)，再叠帽层 (40,8)，都拉伸到 size×size
        class_332.method_25293(matrices, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, texH);
        // Both calls pass texH as the texture height, so a 32-pixel-tall classic skin is sampled
        // using its own height rather than 64.
        class_332.method_25293(matrices, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, texH);
        RenderSystem.disableBlend();
    }
}

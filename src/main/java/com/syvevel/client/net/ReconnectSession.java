/*
 * Keeps the one match the client may rejoin (room code, match id and last save time) in a volatile
 * in-memory snapshot mirrored to reconnect.json in a syvevel folder under the Fabric config
 * directory. remember replaces the snapshot and writes it. touch refreshes the time on the
 * existing one. load returns the cached snapshot or reads the file once, deleting it when it is
 * unreadable, the wrong version or has no positive time. clear drops both copies. Methods that
 * change state are synchronized, while active, savedAtMs and roomCode read the volatile field
 * without locking.
 */
package com.syvevel.client.net;

import com.syvevel.client.SyveVelClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 重连身份落盘：房号 + matchId + 落盘时刻。
 * 文件无效时直接删除。
 */
public final class ReconnectSession {
    private ReconnectSession() {}

    /**
     * load rejects any file whose v differs from this, so raising it makes older files get
     * deleted.
     */
    public static final int FORMAT_VERSION = 1;
    private static final String FILE_NAME = "reconnect.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static volatile Snapshot current;

    /**
     * Gson fills these public fields from JSON. Because the class has a no-arg constructor, a file
     * with no v field keeps the default and counts as the current version.
     */
    public static final class Snapshot {
        public int v = FORMAT_VERSION;
        public String code;
        public String matchId;
        /**
         * Volatile because touch changes this field on the shared snapshot while savedAtMs() reads
         * it without the lock.
         */
        public volatile long savedAtMs;
    }

    private static Path file() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("syvevel");
        // Creates the folder if needed on every call; the result is ignored, so a failure shows up
        // only when the file is written or read.
        dir.toFile().mkdirs();
        return dir.resolve(FILE_NAME);
    }

    /** 记住一局并落盘。 */
    public static synchronized void remember(String code, String matchId) {
        Snapshot s = new Snapshot();
        s.code = code;
        s.matchId = matchId;
        s.savedAtMs = System.currentTimeMillis();
        current = s;
        // Write errors are only logged, so the in-memory session stays active even when nothing
        // reached disk.
        write(s);
    }

    /** 刷新活跃时间。 */
    public static synchronized void touch() {
        Snapshot s = current;
        // Does nothing until remember or a successful load sets current; it never reads the file
        // itself.
        if (s == null) return;
        s.savedAtMs = System.currentTimeMillis();
        write(s);
    }

    public static boolean active() {
        return current != null;
    }

    /** 落盘时刻（0=无）。 */
    public static long savedAtMs() {
        Snapshot s = current;
        return s == null ? 0 : s.savedAtMs;
    }

    public static String roomCode() {
        Snapshot s = current;
        return s == null ? null : s.code;
    }

    /** 读盘（幂等）：版本/形状不适用一律当空，顺手删掉废文件。 */
    public static synchronized Snapshot load() {
        // Once a snapshot is cached it is returned without rereading the file, so repeated calls
        // are cheap and give the same object.
        if (current != null) return current;
        File f = file().toFile();
        // A missing file returns null without deleting anything.
        if (!f.exists() || !f.isFile()) return null;
        boolean invalid = false;
        try (Reader reader = new FileReader(f)) {
            Snapshot s = GSON.fromJson(reader, Snapshot.class);
            // Gson yields null for an empty file, which is treated as invalid.
            if (s == null || s.v != FORMAT_VERSION) {
                SyveVelClient.LOGGER.info("[重连] 落盘的会话格式不适用（v={}），已忽略", s == null ? "null" : s.v);
                invalid = true;
            } else if (s.savedAtMs <= 0) {
                invalid = true;
            } else {
                current = s;
                return s;
            }
        } catch (Exception e) {
            SyveVelClient.LOGGER.warn("[重连] 落盘的会话读取失败，已忽略：{}", e.toString());
            invalid = true;
        }
        // Deletion happens after the try block has closed the reader, so the file is no longer
        // open when it is removed.
        if (invalid) discard(f);
        return null;
    }

    /** 清空内存并删盘。 */
    public static synchronized void clear() {
        current = null;
        discard(file().toFile());
    }

    private static void write(Snapshot s) {
        File f = file().toFile();
        // FileWriter truncates the file, so each write replaces the whole file with the current
        // snapshot.
        try (Writer w = new FileWriter(f)) {
            GSON.toJson(s, w);
        } catch (Exception e) {
            SyveVelClient.LOGGER.warn("[重连] 会话落盘失败：{}", e.toString());
        }
    }

    private static void discard(File f) {
        try {
            // Delete failures are swallowed; the in-memory state is already what the callers rely
            // on.
            Files.deleteIfExists(f.toPath());
        } catch (Exception ignored) {}
    }
}

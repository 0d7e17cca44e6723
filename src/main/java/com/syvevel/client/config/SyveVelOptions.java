/*
 * Holds the client's user settings as one instance that Gson serializes to syvevel.json in the
 * mod's config directory. load replaces the instance from disk, writes defaults when no file
 * exists, and rewrites known legacy server addresses to the current default. get returns whatever
 * instance is current, and save writes that instance back. Fields missing from an older file keep
 * their declared defaults, because Gson builds the object through the no-argument constructor.
 */
package com.syvevel.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class SyveVelOptions {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static SyveVelOptions INSTANCE = new SyveVelOptions();

    /** 正式服务器地址（域名 + wss）。 */
    public static final String DEFAULT_SERVER_URL = "wss://api.game-server.example/";

    /**
     * 旧版本默认/开发地址。这些值可能已写进 syvevel.json，
     * 即便配置类默认值变了也不会自动覆盖。
     * 加载时识别并迁移到 {@link #DEFAULT_SERVER_URL}（只迁移已知遗留值，用户自定义地址不动）。
     */
    private static boolean isLegacyServerUrl(String u) {
        // Only exact string matches count. An address that differs in any way, such as a missing
        // trailing slash, is treated as user-defined and kept.
        return "ws://203.0.113.10:8080/".equals(u)
            || "ws://127.0.0.1:8080/".equals(u);
    }

    /** 服务器 WebSocket 地址。默认正式服务器。 */
    public String serverUrl = DEFAULT_SERVER_URL;

    /** 是否自动打开 Hub 界面。 */
    public boolean autoOpenHub = true;

    /** GUI 语言：空串表示跟随 Minecraft 全局设置；否则用语言代码（如 zh_cn / en_us）。 */
    public String guiLanguage = "";

    /** 是否显示棋盘 HUD。 */
    public boolean showBoardHud = true;

    /** 是否抑制原版 toast。 */
    public boolean suppressVanillaToast = true;

    /** Mod 提示全局静音。默认 false（提示全开）。 */
    public boolean modAdviceMuted = false;

    /** 是否自动更新。 */
    public boolean autoUpdate = true;

    /** 是否记录共享随机数日志。 */
    public boolean logSharedRng = false;

    /** 下载页地址。 */
    public String downloadPageUrl = "https://www.game-server.example/download";

    /** HUD 锚点：左上角 X（GUI 像素）。 */
    public int hudOriginX = 4;
    /** HUD 锚点：左上角 Y（GUI 像素）。 */
    public int hudOriginY = 4;
    /** HUD 缩放（百分比）。 */
    public int hudScalePercent = 100;

    public static SyveVelOptions get() {
        return INSTANCE;
    }

    private static Path getConfigFile() {
        Path directory = FabricLoader.getInstance().getConfigDir().resolve("syvevel");
        directory.toFile().mkdirs();
        return directory.resolve("syvevel.json");
    }

    public static void load() {
        File file = getConfigFile().toFile();
        // A missing file makes load write a default file to disk. An unreadable file leaves the
        // current instance in place and is not overwritten here.
        if (file.exists() && file.isFile()) {
            try (Reader reader = new FileReader(file)) {
                SyveVelOptions loaded = GSON.fromJson(reader, SyveVelOptions.class);
                // Gson returns null for an empty file, and in that case the current instance is
                // kept.
                if (loaded != null) {
                    INSTANCE = loaded;
                    if (isLegacyServerUrl(INSTANCE.serverUrl)) {
                        com.syvevel.client.SyveVelClient.LOGGER.info(
                            "Migrating legacy serverUrl {} -> {}", INSTANCE.serverUrl, DEFAULT_SERVER_URL);
                        INSTANCE.serverUrl = DEFAULT_SERVER_URL;
                        save(); // 落盘迁移，下次直接是正确值
                    }
                }
            } catch (Exception e) {
                com.syvevel.client.SyveVelClient.LOGGER.error("Failed to load config, using defaults.", e);
            }
        } else {
            save();
        }
    }

    public static void save() {
        // Writes whatever INSTANCE is current at call time, which during load is the instance with
        // the migrated server address.
        try (Writer writer = new FileWriter(getConfigFile().toFile())) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            com.syvevel.client.SyveVelClient.LOGGER.error("Failed to save config.", e);
        }
    }
}

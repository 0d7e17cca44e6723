/*
 * Checks a published version manifest on a background daemon thread and, when the version differs,
 * downloads, verifies and stages a newer copy of the mod jar. The public
 * start/checkNow/checkThrottled entry points all go through startCheckThread, which throttles and
 * serialises runs, then runOnce, which fetches the manifest, compares versions, validates size and
 * sha256 and calls downloadAndInstall. Results are published through volatile fields (state,
 * versions, lastError, mismatch) that other threads read through the getters. Prompt bookkeeping
 * (promptPending, promptWanted, promptedVersion) makes each remote version raise a prompt once,
 * whether the request comes before or after the check finds it.
 */
package com.syvevel.client.net;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.ClientVersion;
import com.syvevel.client.config.SyveVelOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 自更新：拉版本清单 → 版本比对 → 下载到更新目录 .part → 大小 + sha256 校验 → 安装。
 *
 * <p>旧 jar 被占用而无法替换时，先就绪新包；在 Windows 上生成并启动替换脚本，游戏退出后自动替换，
 * 否则停在“已就绪，待手动替换”。检查与下载都在守护线程上运行。
 */
public final class ModUpdater {

    /**
     * Shared parser; it is used only to turn the manifest text into a JsonObject.
     */
    private static final Gson GSON = new Gson();

    /** 两次自动检查之间的最短间隔（30 分钟）。 */
    private static final long MIN_CHECK_INTERVAL_MS = 30 * 60_000L;

    /**
     * Five minutes, 5 × 60,000 = 300,000 ms.
     */
    public static final long PROMPT_CHECK_INTERVAL_MS = 5 * 60_000L;

    private static final String TEMP_SUFFIX = ".part";

    /**
     * A normal run goes IDLE → CHECKING → UP_TO_DATE or UPDATE_FOUND → DOWNLOADING →
     * READY_RESTART, PENDING_APPLY or STAGED_MANUAL. FAILED can replace any state except
     * READY_RESTART.
     */
    public enum State {
        IDLE,            // 尚未检查
        CHECKING,        // 正在拉清单/比对
        UP_TO_DATE,      // 已是最新
        UPDATE_FOUND,    // 发现新版（自更新关闭时停在这里）
        DOWNLOADING,     // 下载/校验中
        READY_RESTART,   // 新版已就绪、等待重启生效
        PENDING_APPLY,   // 已安排退出后自动替换，等用户关闭游戏
        /** 新包已校验通过并就绪，但旧 jar 被占用且无法安排自动替换，需要手动替换。 */
        STAGED_MANUAL,
        FAILED           // 失败
    }

    /**
     * Created eagerly when the class loads, so get() never returns null and needs no locking.
     */
    private static final ModUpdater INSTANCE = new ModUpdater();

    public static ModUpdater get() {
        return INSTANCE;
    }

    /**
     * These fields are written by the updater thread and read from other threads, so volatile
     * makes each write visible without locks.
     */
    private volatile State state = State.IDLE;
    private volatile String localVersion = "";
    private volatile String remoteVersion = "";
    private volatile String lastError = "";

    /** 已校验通过、待替换的新 jar 路径（空表示无就绪包）。 */
    private volatile String pendingJar = "";

    /**
     * 是否确知本机版本与网站不一致：由 runOnce() 在版本比对不一致时置 true，
     * 版本一致或本机 jar 内容与清单一致时置 false。
     */
    private volatile boolean mismatch = false;

    // 提示按远端版本去重：同一远端版本只提示一次。
    private volatile boolean promptPending = false;
    /**
     * Compared case-insensitively, so "1.2.0-RC" and "1.2.0-rc" count as the same version for
     * prompting.
     */
    private volatile String promptedVersion = "";

    /** 本次检查发现新版时是否允许登记提示；由 checkThrottled 打开。 */
    private volatile boolean allowPromptThisCheck = false;

    /**
     * Set by requestPromptOnce. It lets a later check register a prompt even when
     * allowPromptThisCheck is false. It is cleared once a prompt is registered, consumed or
     * suppressed.
     */
    private volatile boolean promptWanted = false;

    /**
     * Zero means no check has finished yet, which bypasses the interval throttle. It is written in
     * the thread's finally block, so failed checks also start the interval.
     */
    private volatile long lastCheckAtMs = 0L;

    /**
     * True while a check thread is alive. compareAndSet on it keeps at most one runOnce executing
     * at a time.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /** start() 幂等护栏。 */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private ModUpdater() {}

    public State state() { return state; }
    public String localVersion() { return localVersion; }
    public String remoteVersion() { return remoteVersion; }
    public String lastError() { return lastError; }
    /** 已校验就绪、待替换的新 jar 路径；空表示无就绪包。 */
    public String pendingJarPath() { return pendingJar; }
    /** 是否确知本机 jar 与网站版本不一致。 */
    public boolean mismatchKnown() { return mismatch; }
    public boolean busy() { return state == State.CHECKING || state == State.DOWNLOADING; }

    /**
     * Mirrors mismatch, so online play stays blocked even when the download or verification of a
     * found update fails.
     */
    public boolean blocksOnlinePlay() { return mismatch; }

    /** 消费待显示提示，并把当前远端版本记为已提示。 */
    public boolean consumePrompt() {
        // Returns true at most once per registered prompt, because the flag is cleared before
        // returning.
        if (!promptPending) return false;
        promptPending = false;
        promptWanted = false;
        final String r = remoteVersion;
        // An empty remote version leaves promptedVersion untouched, so a version found later can
        // still prompt.
        if (r != null && !r.isEmpty()) promptedVersion = r;
        return true;
    }

    /** 不显示提示，并把当前远端版本记为已提示。 */
    public void suppressPromptForCurrentVersion() {
        final String r = remoteVersion;
        if (r != null && !r.isEmpty()) promptedVersion = r;
        promptPending = false;
        promptWanted = false;
    }

    /** 请求在发现新版时提示一次；已知的远端版本尚未提示过时立即挂起提示。 */
    public void requestPromptOnce() {
        promptWanted = true;
        final String r = remoteVersion;
        // Example: remote "1.3.0" with promptedVersion "1.2.0" sets promptPending now. If the
        // remote is still empty, only promptWanted is set, and runOnce registers the prompt when
        // it finds a version.
        if (r != null && !r.isEmpty() && !r.equalsIgnoreCase(promptedVersion)) {
            promptPending = true;
        }
    }

    /** 游戏 mods 目录。 */
    public static Path modsDirectory() {
        return modsDir();
    }

    /**
     * 手动“清理旧版本”：删除旧版本留下的文件，返回被清理的文件名。
     * 任何失败只记日志并返回空列表，不影响游戏。
     */
    public static List<String> cleanOldPackagesNow() {
        // Throwable is caught so that any error, including Errors, only logs and yields an empty
        // list to the caller.
        try {
            Path mods = modsDir();
            if (mods == null) return Collections.emptyList();
            List<String> removed = UpdateInstaller.cleanOldPackages(mods, ClientVersion.current());
            if (!removed.isEmpty()) {
                SyveVelClient.LOGGER.info("[update] 已清理上一版留下的旧包：{}", removed);
            }
            return removed;
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("[update] 清理旧版本文件失败（不影响游戏）：{}", t.toString());
            return Collections.emptyList();
        }
    }

    /** 首次检查；幂等，只有第一次调用生效。 */
    public void start() {
        // Only the caller that flips started from false to true launches a check, even under
        // concurrent calls.
        if (!started.compareAndSet(false, true)) return;
        startCheckThread(false, MIN_CHECK_INTERVAL_MS, false);
    }

    /** 立即检查，忽略间隔限制。 */
    public void checkNow() {
        // force skips only the interval test. A check already running, PENDING_APPLY or
        // READY_RESTART still prevents a new one.
        startCheckThread(true, MIN_CHECK_INTERVAL_MS, false);
    }

    /** 按调用方给定的最短间隔检查；发现新版时允许登记提示。 */
    public void checkThrottled(long minIntervalMs) {
        startCheckThread(false, minIntervalMs, true);
    }

    private void startCheckThread(boolean force, long minIntervalMs, boolean allowPrompt) {
        allowPromptThisCheck = allowPrompt;
        // 已安排退出后替换、或新包已就位待重启时跳过检查，避免把状态改回 CHECKING/FAILED，
        // 也免得把已就位的新包当成正在运行的版本（误判为最新并解除联机限制）。
        if (state == State.PENDING_APPLY || state == State.READY_RESTART) {
            SyveVelClient.LOGGER.info("[update] 新版已安排替换或等待重启（{}），本次检查跳过", state);
            return;
        }
        // Example: with minIntervalMs 1,800,000 and the last check finished 600,000 ms ago, the
        // call returns without checking.
        if (!force && lastCheckAtMs != 0L
                && System.currentTimeMillis() - lastCheckAtMs < minIntervalMs) return;
        // A concurrent caller returns at once and does not wait for the running check.
        if (!running.compareAndSet(false, true)) return; // 已有一次检查在跑，跳过（串行化）
        final Thread t = new Thread(new Runnable() {
            @Override public void run() {
                try {
                    runOnce();
                } catch (Throwable t) {
                    // Anything runOnce throws is routed to fail, so the state becomes FAILED
                    // rather than staying CHECKING.
                    fail("更新流程内部错误：" + t, t);
                } finally {
                    lastCheckAtMs = System.currentTimeMillis();
                    // Released only after lastCheckAtMs is written, so the next caller's throttle
                    // test sees the finished time.
                    running.set(false);
                }
            }
        }, "syvevel-updater");
        t.setDaemon(true); // 守护线程：不阻塞 JVM 退出
        t.start();
    }

    /**
     * Steps run in order: compare versions, validate the manifest, compare local jar content,
     * honour the autoUpdate option, then download. Each early return leaves the state set by the
     * step that stopped.
     */
    private void runOnce() {
        state = State.CHECKING;
        lastError = "";
        localVersion = ClientVersion.current();
        event("[update] 开始检查：本机 " + localVersion);

        final JsonObject manifest = fetchManifest();
        if (manifest == null) return; // 已在 fetchManifest/fail 里记录原因 + 置失败，不动本地

        final String remote = optString(manifest, "version");
        final long size = optLong(manifest, "size", -1L);
        // Lowercased so a digest published in upper-case hex is handled the same as lower-case.
        final String sha = optString(manifest, "sha256").toLowerCase(Locale.ROOT);
        final String file = optString(manifest, "file");
        // Published before the comparison, so prompts and describe() see the remote version even
        // when later steps fail. A missing "version" key yields "".
        remoteVersion = remote;

        if (!UpdateInstaller.versionDiffers(localVersion, remote)) {
            state = State.UP_TO_DATE;
            mismatch = false; // 版本一致，无待更新
            SyveVelClient.LOGGER.info("[update] 已是最新（本机 {} / 网站 {}）", localVersion, remote);
            event("[update] 已是最新 " + localVersion);
            return;
        }

        // 版本不一致：置位 mismatch，后面即使校验失败中止也保持置位。
        mismatch = true;
        state = State.UPDATE_FOUND;
        SyveVelClient.LOGGER.info("[update] 发现新版本：{} -> {}", localVersion, remote);
        event("[update] 发现新版本 " + localVersion + " -> " + remote);
        // 仅允许提示的检查或已请求提示时登记提示；同一远端版本只登记一次。
        if ((allowPromptThisCheck || promptWanted) && !remote.isEmpty() && !remote.equalsIgnoreCase(promptedVersion)) {
            promptPending = true;
            promptWanted = false;
        }
        // A missing or unparsable size arrives as the -1 fallback and fails here, as does anything
        // above the installer's jar limit.
        if (size <= 0 || size > UpdateInstaller.MAX_JAR_BYTES) {
            fail("版本清单里的 size 不可信：" + size, null);
            return;
        }
        // A SHA-256 digest is 32 bytes, or 64 hex characters. Only the length is checked at this
        // point.
        if (sha.length() != 64) {
            fail("版本清单里的 sha256 不可信（长度 " + sha.length() + "）", null);
            return;
        }

        // 本机 jar 与清单的大小和 sha256 一致：内容已是最新，无需下载安装。
        if (localJarMatchesRemote(size, sha)) {
            // Covers a version string that differs while the bytes are identical. It clears
            // mismatch so online play is not blocked.
            state = State.UP_TO_DATE;
            mismatch = false; // 内容一致，无需更新
            SyveVelClient.LOGGER.warn("[update] 版本号不一致（本机 {} / 网站 {}），"
                    + "但本机 jar 的 sha256 与网站清单完全相同，按最新处理", localVersion, remote);
            event("[update] 内容与网站一致，按最新处理（版本号可能被发布脚本写岔）");
            return;
        }

        // 用户在配置里关闭 autoUpdate 时只提示，不下载、不安装。
        if (!SyveVelOptions.get().autoUpdate) {
            // Stops at UPDATE_FOUND with mismatch still true, so the prompt and the online block
            // stay in effect without downloading.
            state = State.UPDATE_FOUND;
            SyveVelClient.LOGGER.info("[update] 已在配置中关闭自动更新：仅提示 {} -> {}，不下载、不安装", localVersion, remote);
            event("[update] 自动更新已关闭，仅提示 " + remote);
            return;
        }

        downloadAndInstall(remote, size, sha, file);
    }

    /**
     * 本机 mods 目录里的 syvevel jar 是否已与网站版本清单一致（大小 + sha256）。
     * 任何读取失败都返回 false。
     */
    private boolean localJarMatchesRemote(long size, String sha) {
        try {
            final Path modsDir = modsDir();
            if (modsDir == null) return false;
            final Path current = UpdateInstaller.findOwnJar(modsDir);
            if (current == null) return false;
            // Compares the jar found in mods/ against the manifest's size and digest. Any
            // exception is turned into false by the catch below.
            return UpdateInstaller.sha256Matches(current, size, sha);
        } catch (Throwable t) {
            return false;
        }
    }

    /** 拉取并解析版本清单。失败记日志+置失败并返回 null，不动本地 jar。 */
    private JsonObject fetchManifest() {
        try {
            // The timestamp query parameter makes each request URL unique, which keeps HTTP caches
            // from serving an old manifest.
            final URL url = new URL(UpdateInstaller.VERSION_JSON + "?ts=" + System.currentTimeMillis());
            final String json = UpdateInstaller.fetchText(url, UpdateInstaller.MAX_VERSION_JSON_BYTES);
            // Gson returns null for empty input, which is reported as a failure instead of
            // proceeding.
            final JsonObject o = GSON.fromJson(json, JsonObject.class);
            if (o == null) {
                fail("version.json 解析结果为空", null);
                return null;
            }
            return o;
        } catch (Throwable t) {
            fail("读取版本清单失败：" + t, t);
            return null;
        }
    }

    private void downloadAndInstall(String remote, long size, String sha, String file) {
        // Holds the file the outer catch must delete on failure. It is set to null whenever the
        // file has to survive.
        Path tmp = null;
        try {
            final URL url = UpdateInstaller.resolveDownloadUrl(UpdateInstaller.SITE_BASE, file);
            if (url == null) {
                fail("下载地址不可信，已中止", null);
                return;
            }
            final Path modsDir = modsDir();
            if (modsDir == null) {
                fail("取不到 mods 目录，已跳过自更新", null);
                return;
            }
            final Path currentJar = UpdateInstaller.findOwnJar(modsDir);
            if (currentJar == null) {
                fail("在 mods/ 里找不到唯一的 syvevel jar，已跳过自更新", null);
                return;
            }

            final String safe = UpdateInstaller.sanitizeForFileName(remote);
            // A null result means the version string was rejected for use in a file name, and
            // nothing has been written yet.
            if (safe == null) {
                fail("版本号含非法字符，已中止：" + remote, null);
                return;
            }
            final Path dir = UpdateInstaller.updateDir(modsDir);
            Files.createDirectories(dir);
            // For a sanitized version S the download goes to syvevel-S.jar.part inside the
            // update directory.
            tmp = dir.resolve("syvevel-" + safe + ".jar" + TEMP_SUFFIX);

            // 上次已下载并校验通过的就绪包直接复用，免重新下载。
            final Path readyExisting = UpdateInstaller.readyPath(modsDir, safe);
            // A previously staged package that still matches size and sha256 is installed directly
            // instead of being downloaded again.
            if (Files.exists(readyExisting)
                    && UpdateInstaller.sha256Matches(readyExisting, size, sha)) {
                SyveVelClient.LOGGER.info("[update] 复用上次已校验的包：{}", readyExisting.getFileName());
                tmp = readyExisting; // 跳过下载，直接安装
            } else {
                // DOWNLOADING is set only on this branch, so busy() is true while bytes are being
                // fetched.
                state = State.DOWNLOADING;
                SyveVelClient.LOGGER.info("[update] 下载中：{} -> {}", url, tmp.getFileName());
                event("[update] 下载中 " + remote);
                UpdateInstaller.download(url, tmp, UpdateInstaller.MAX_JAR_BYTES);

                // 大小 + sha256 双重校验：不符即删 .part，绝不动旧 jar。
                if (!UpdateInstaller.sha256Matches(tmp, size, sha)) {
                    UpdateInstaller.deleteQuietly(tmp);
                    SyveVelClient.LOGGER.warn("[update] 校验失败：期望 sha256={} size={}，已删除临时文件，未做任何替换",
                            sha, size);
                    fail("下载内容校验失败（大小或 sha256 不符），已删除临时文件，未做任何替换", null);
                    return;
                }
            }

            // 安装新包；旧 jar 被占用时抛 OldJarLockedException。
            final Path installed;
            try {
                // install receives the expected size and digest along with the current jar and the
                // version. Its return value is the path that was put in place.
                installed = UpdateInstaller.install(tmp, modsDir, currentJar, remote, size, sha);
            } catch (UpdateInstaller.OldJarLockedException locked) {
                // 保留就绪包；尝试安排退出后自动替换，不成则转为手动替换。
                tmp = null;
                final Path readyJar = locked.readyJar();
                final Path targetJar = locked.targetJar();
                // Records the staged path for pendingJarPath() whether auto-apply succeeds or not.
                // A null readyJar becomes "".
                pendingJar = readyJar == null ? "" : readyJar.toString();
                if (scheduleApplyAfterExit(readyJar, targetJar, currentJar, size, sha, remote)) {
                    state = State.PENDING_APPLY;
                    SyveVelClient.LOGGER.info("[update] 已安排退出后自动替换：{}（关闭游戏即生效）", pendingJar);
                    event("[update] 已安排退出后自动替换 " + remote);
                    return;
                }
                state = State.STAGED_MANUAL;
                SyveVelClient.LOGGER.warn("[update] 新包已就绪但无法自动替换（旧包被游戏占用）：{}", pendingJar);
                event("[update] 已就绪，待手动替换：" + pendingJar);
                return; // 就绪包保留，不删
            }

            // The file has been moved by install, so there is nothing left to clean up.
            tmp = null; // 已由 install 移走，无需清理
            state = State.READY_RESTART;
            SyveVelClient.LOGGER.info("[update] 已就位：{}（旧包保留为 .disabled），重启后生效", installed.getFileName());
            event("[update] 已就位 " + remote + "，等待重启");
        } catch (Throwable t) {
            UpdateInstaller.deleteQuietly(tmp); // 任意失败：清理临时文件
            fail("自更新失败：" + t, t);
        }
    }

    private void fail(String message, Throwable t) {
        lastError = message == null ? "" : message;
        // A READY_RESTART result is never downgraded, so a new jar already in place keeps its
        // state. lastError is still recorded.
        if (state != State.READY_RESTART) state = State.FAILED;
        if (t == null) {
            SyveVelClient.LOGGER.warn("[update] {}", message);
        } else {
            SyveVelClient.LOGGER.warn("[update] {}", message, t);
        }
        // Mirrors every failure to the event log with the same message used for lastError.
        event("[update] 失败：" + message);
    }

    /** 把更新事件记到 ErrorReporter；失败时静默。 */
    private static void event(String msg) { try { ErrorReporter.event(msg); } catch (Throwable ignored) { /* best-effort */ } }

    private static Path modsDir() {
        final Path game = gameDir();
        // A null game directory propagates as null. Every caller checks for null before use.
        return game == null ? null : game.resolve("mods");
    }

    private static Path gameDir() {
        try {
            // Any loader error becomes null instead of an exception, which callers treat as "no
            // directory".
            return FabricLoader.getInstance().getGameDir();
        } catch (Throwable t) {
            return null;
        }
    }

    /** 准备退出后由 cmd 自动替换 jar；任何环节失败都回到手动替换提示。 */
    private boolean scheduleApplyAfterExit(Path readyJar, Path targetJar, Path currentJar,
                                           long size, String sha, String version) {
        try {
            final Path gameDir = gameDir();
            // Every path must be known. Returning false makes the caller fall back to
            // STAGED_MANUAL.
            if (gameDir == null || readyJar == null || targetJar == null || currentJar == null) return false;
            // The replacement script is produced only on Windows. Other systems go to manual
            // replacement.
            if (!UpdateInstaller.isWindows()) {
                SyveVelClient.LOGGER.info("[update] 当前系统没有 cmd 自动替换通道，退回手动替换");
                return false;
            }
            // Re-hashes the staged jar just before the script is written, so the script only ever
            // points at a verified file.
            if (!UpdateInstaller.sha256Matches(readyJar, size, sha)) {
                SyveVelClient.LOGGER.warn("[update] 就绪包未通过二次校验，放弃生成自动替换脚本");
                return false;
            }
            final Path logFile = gameDir.resolve(UpdateInstaller.SCRIPT_LOG_RELATIVE);
            // The backup path comes from UpdateInstaller, and the current jar is passed to the
            // script together with it.
            final Path backup = UpdateInstaller.uniqueBackupPath(currentJar);
            final Path script = UpdateInstaller.writeApplyScript(gameDir, UpdateInstaller.currentPid(),
                    currentJar, readyJar, targetJar, backup, logFile, version);
            // true only when the script was both written and launched. The caller then reports
            // PENDING_APPLY.
            if (UpdateInstaller.launchApplyScript(script)) return true;
            SyveVelClient.LOGGER.warn("[update] 自动替换脚本启动失败，降级为手动替换");
            return false;
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("[update] 生成 / 启动自动替换脚本失败：{}", t.toString());
            return false;
        }
    }

    private static String optString(JsonObject o, String key) {
        try {
            // A missing key, a JSON null, or a value getAsString rejects (such as an object or
            // array) all yield "".
            if (!o.has(key) || o.get(key).isJsonNull()) return "";
            return o.get(key).getAsString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static long optLong(JsonObject o, String key, long fallback) {
        try {
            // Example: "size":"abc" makes getAsLong throw, so the fallback -1 is returned and
            // later fails the size check.
            if (!o.has(key) || o.get(key).isJsonNull()) return fallback;
            return o.get(key).getAsLong();
        } catch (Throwable e) {
            return fallback;
        }
    }

    /** 诊断/上报用：当前状态一行摘要。 */
    public String describe() {
        // Reads each volatile field separately, so the line may mix values from before and after a
        // concurrent update.
        return "state=" + state + " local=" + localVersion + " remote=" + remoteVersion
                + " mismatch=" + mismatch + " err=" + lastError;
    }
}

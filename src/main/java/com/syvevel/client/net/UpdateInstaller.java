/*
 * Downloads a new build of the mod from a fixed set of https hosts, checks its size and SHA-256
 * against a manifest, and places it in the mods directory, keeping the old jar as a ".disabled"
 * backup. fetchText and download both check the URL with isTrusted, and openFollowingRedirects
 * checks every redirect hop the same way; each read stops at a byte cap. install takes a file
 * already fetched by download. When the running jar cannot be renamed, install leaves the new jar
 * staged and throws OldJarLockedException, whose paths can feed writeApplyScript and
 * launchApplyScript to do the swap on Windows after the game process exits. cleanOldPackages later
 * removes backups and staged jars older than the running version.
 */
package com.syvevel.client.net;

import com.syvevel.core.Version;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模组自更新的下载与安装（纯 JDK、纯静态）。
 * <p>信任：所有网络请求只允许白名单站点下的 https 文件（硬编码常量 +
 * host 校验），manifest 中的文件字段也只被当作相对路径解析，绝不能把外部 URL 注进来。
 * <p>完整性：manifest 给出下载大小与 SHA-256，安装前逐一校验，不匹配绝不落盘。
 */
public final class UpdateInstaller {

    // ===== 同源锁定：把网络访问钉死在白名单站点 =====

    public static final String SITE_BASE = "https://modsite.example/";
    /**
     * Built from SITE_BASE, so it is https on an allowed host and passes isTrusted.
     */
    public static final String VERSION_JSON = SITE_BASE + "version.json";
    /** version.json 缺失 file 字段时的兜底下载路径（同源相对路径）。 */
    public static final String FALLBACK_JAR_FILE = "downloads/syvevel-latest.jar";

    /**
     * isTrusted lower-cases the host before the lookup, so entries must be lower case; only these
     * exact names pass, with no wildcard subdomains.
     */
    private static final Set<String> ALLOWED_HOSTS =
            new HashSet<>(Arrays.asList("modsite.example", "www.modsite.example"));

    /** 单个 jar 下载上限（防恶意/损坏响应撑爆磁盘）。 */
    public static final long MAX_JAR_BYTES = 64L << 20;
    /** version.json 响应上限。 */
    public static final int MAX_VERSION_JSON_BYTES = 64 * 1024;

    /**
     * Applied to every hop in openFollowingRedirects, so one fetch can take several of these
     * timeouts in total.
     */
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int READ_TIMEOUT_MS = 15000;
    /**
     * The loop runs hops 0 to 4, which is five requests and at most four redirects followed; a
     * fifth redirect response ends the loop and throws.
     */
    private static final int MAX_REDIRECTS = 4;
    /**
     * Chunk size shared by hashing, fetchText and download.
     */
    private static final int BUF = 16 * 1024;

    /**
     * The class holds only static members and is never instantiated.
     */
    private UpdateInstaller() {}

    /** 两个版本号是否不同（委托给 core 的 {@link Version}）。 */
    public static boolean versionDiffers(String local, String remote) {
        return Version.differs(local, remote);
    }

    /**
     * 版本号加入文件名前先净化：只允许保守字符（字母数字和 . _ - +），像
     * "1.0.0/../x" 这种带路径分隔符的一律返回 null（调用方据此拒绝安装）。
     */
    public static String sanitizeForFileName(String version) {
        // null, blank after trimming, or longer than 40 characters all give null, so callers need
        // only one check.
        if (version == null) return null;
        String v = version.trim();
        if (v.isEmpty() || v.length() > 40) return null;
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            // The ranges are ASCII only: accented letters, spaces, '/', '\\' and ':' all fail,
            // while "1.2.0+build-3" passes unchanged.
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z') || c == '.' || c == '_' || c == '-' || c == '+';
            if (!ok) return null;
        }
        return v;
    }

    /**
     * 把 version.json 的 file 字段（相对路径）解析成下载地址。
     * <p>只接受相对路径，任何试图逃出站点/协议的写法（含 ".."、冒号、开头 "/"、反斜杠）
     * 以及留空都回退到最新包；解析结果强制校验为白名单主机的 https，否则返回 null。
     */
    public static URL resolveDownloadUrl(String siteBase, String fileField) {
        // A null field is treated as empty, so it also falls back to FALLBACK_JAR_FILE.
        String f = fileField == null ? "" : fileField.trim();
        if (f.isEmpty() || f.indexOf(':') >= 0 || f.startsWith("/")
                || f.indexOf("..") >= 0 || f.indexOf('\\') >= 0) {
            f = FALLBACK_JAR_FILE;
        }
        try {
            URL url = new URL(new URL(siteBase), f);
            return isTrusted(url) ? url : null;
        } catch (Exception e) {
            // A malformed siteBase also yields null, and callers must treat null as a refusal.
            return null;
        }
    }

    /** 同源校验：仅 https + 白名单主机放行，其余全拒。 */
    public static boolean isTrusted(URL url) {
        if (url == null) return false;
        // The scheme match ignores case; http, file, jar and any other scheme are rejected.
        if (!"https".equalsIgnoreCase(url.getProtocol())) return false;
        String host = url.getHost();
        // Only scheme and host are checked, so a port or any path on an allowed host passes;
        // Locale.ROOT keeps the lower-casing independent of the user's locale.
        return host != null && ALLOWED_HOSTS.contains(host.toLowerCase(Locale.ROOT));
    }

    // ===== 哈希与完整性 =====

    public static String sha256Hex(Path file) throws IOException {
        MessageDigest md;
        try {
            // A missing digest algorithm is rethrown as IOException, so callers handle a single
            // exception type.
            md = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IOException("JVM 不支持 SHA-256", e);
        }
        InputStream in = Files.newInputStream(file);
        try {
            byte[] buf = new byte[BUF];
            int r;
            while ((r = in.read(buf)) > 0) md.update(buf, 0, r);
        } finally {
            closeQuietly(in);
        }
        // toHex gives 64 lower-case hex characters, the form sha256Matches compares against.
        return toHex(md.digest());
    }

    /**
     * 校验 jar 是否符合 manifest 标注的大小与 SHA-256。大小按 manifest 给出（大于 0）才比；
     * SHA-256 必须是 64 位十六进制且匹配，没给或格式不对视为不通过——更新通道
     * 必须有完整性锚点，绝不在"无校验"状态下放行写 mods/。
     */
    public static boolean sha256Matches(Path file, long expectedSize, String expectedSha256)
            throws IOException {
        // A missing file or a directory returns false without throwing.
        if (file == null || !Files.isRegularFile(file)) return false;
        // A size of 0 or less skips this check; comparing sizes first avoids hashing a file that
        // cannot match.
        if (expectedSize > 0 && Files.size(file) != expectedSize) return false;
        // Lower-casing lets an upper-case manifest hash match toHex output; null becomes empty and
        // then fails the length test.
        String expected = expectedSha256 == null ? "" : expectedSha256.trim().toLowerCase(Locale.ROOT);
        // Only the length is checked here: 64 characters that are not hex can never equal the
        // computed digest, so they fail at the comparison.
        if (expected.length() != 64) return false;
        return expected.equals(sha256Hex(file));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops sign extension from the signed byte; for byte -1 (0xFF) both
            // nibbles are 15, giving "ff", and forDigit yields lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    // ===== 路径与发现 =====

    /** 自更新暂存目录：mods/ 下一个前缀为 "." 的隐藏目录。 */
    public static Path updateDir(Path modsDir) {
        // Shared by readyPath and the staging pass of cleanOldPackages, so both look in the same
        // folder.
        return modsDir.resolve(".syvevel-update");
    }

    /**
     * 在 mods/ 里定位自身 jar。文件名含 "syvevel" 且以 .jar 收尾的普通文件；
     * 恰好唯一时返回它，一个都没有或出现多个（歧义，例如旧包忘删）都返回 null——
     * 找不到就不自更新，绝不猜一个错的覆盖掉。
     */
    public static Path findOwnJar(Path modsDir) throws IOException {
        // A null or non-directory argument means no self-update rather than an error.
        if (modsDir == null || !Files.isDirectory(modsDir)) return null;
        List<Path> hits = new ArrayList<>();
        DirectoryStream<Path> ds = Files.newDirectoryStream(modsDir);
        try {
            for (Path p : ds) {
                try {
                    // Any exception while checking an entry skips only that entry.
                    if (!Files.isRegularFile(p)) continue;
                } catch (Exception ignore) {
                    continue;
                }
                // Matching ignores case, so "SyveVel-1.2.JAR" counts; the stream is not recursive,
                // so staged jars in the hidden subdirectory are not seen, and ".disabled" backups
                // fail the ".jar" test.
                String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jar") && name.contains("syvevel")) hits.add(p);
            }
        } finally {
            closeQuietly(ds);
        }
        // Zero hits or two or more both give null.
        return hits.size() == 1 ? hits.get(0) : null;
    }

    // ===== 网络（均强制同源 https + 上限 + 重定向信任校验）=====

    /**
     * 拉取响应正文（用于 version.json）。超过 maxBytes 抛 IOException，杜绝无上限读。
     * @return UTF-8 文本
     */
    public static String fetchText(URL url, int maxBytes) throws IOException {
        // Only the starting URL is checked here; each redirect is checked inside
        // openFollowingRedirects.
        if (!isTrusted(url)) throw new IOException("拒绝访问不可信的地址：" + url);
        HttpURLConnection conn = openFollowingRedirects(url);
        InputStream in = null;
        try {
            int code = conn.getResponseCode();
            in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (code < 200 || code >= 300 || in == null) throw new IOException("HTTP " + code);
            ByteArrayOutputStream sink = new ByteArrayOutputStream(4096);
            byte[] buf = new byte[BUF];
            // Since maxBytes is an int, total stays at most one chunk past it and cannot overflow;
            // the check runs before the write, so the buffer never holds more than maxBytes.
            // Example: with 65536 and full 16 KB reads, four chunks reach exactly 65536 and pass,
            // and any further byte throws.
            int total = 0;
            int r;
            while ((r = in.read(buf)) > 0) {
                total += r;
                if (total > maxBytes) throw new IOException("响应超过 " + maxBytes + " 字节上限");
                sink.write(buf, 0, r);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(sink.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
            disconnect(conn);
        }
    }

    /**
     * 下载到目标文件（覆盖写）。超过 maxBytes 抛 IOException 并删除半成品。
     * 调用方在完成后用 {@link #sha256Matches} 做完整校验，不匹配由
     * {@link #install} 删除，绝不留不可信文件落到 mods/。
     */
    public static void download(URL url, Path dest, long maxBytes) throws IOException {
        if (!isTrusted(url)) throw new IOException("拒绝从不可信的地址下载：" + url);
        Path dir = dest.getParent();
        // A dest without a parent (a bare relative name) skips directory creation.
        if (dir != null) Files.createDirectories(dir);

        HttpURLConnection conn = openFollowingRedirects(url);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (code < 200 || code >= 300 || in == null) throw new IOException("HTTP " + code);
            // Opened only after a 2xx status; with no options it creates or truncates dest.
            out = Files.newOutputStream(dest);
            byte[] buf = new byte[BUF];
            // A long counter against a long cap; checked before each write, so dest never grows
            // past maxBytes.
            long total = 0;
            int r;
            while ((r = in.read(buf)) > 0) {
                total += r;
                if (total > maxBytes) throw new IOException("下载超过 " + maxBytes + " 字节上限");
                out.write(buf, 0, r);
            }
            out.flush();
        } catch (IOException e) {
            // The output is closed before the delete so the partial file's handle is released,
            // then set to null so the finally block does not close it again; any IOException,
            // including a non-2xx status before writing began, deletes dest.
            closeQuietly(out);
            out = null;
            deleteQuietly(dest);
            throw e;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            disconnect(conn);
        }
    }

    /** 跟随重定向但每一跳都要求信任（同源），防止被 302 到外部。 */
    private static HttpURLConnection openFollowingRedirects(URL url) throws IOException {
        URL current = url;
        for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
            // Each hop opens a fresh connection with the same timeouts and headers.
            HttpURLConnection conn = (HttpURLConnection) current.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setInstanceFollowRedirects(false); // 手动跟，逐跳校验信任
            conn.setRequestProperty("User-Agent", "SyveVel-Updater");
            // This call sends the request; for the returned connection, callers' later
            // getResponseCode reuses the status already read.
            int code = conn.getResponseCode();
            // Any 3xx, including 304, is treated as a redirect and needs a Location header.
            if (code >= 300 && code < 400) {
                // The header is read before draining and disconnecting, since it is not available
                // afterwards.
                String loc = conn.getHeaderField("Location");
                drainQuietly(conn);
                disconnect(conn);
                if (loc == null || loc.trim().isEmpty()) throw new IOException("重定向缺少 Location");
                URL next = new URL(current, loc.trim());
                if (!isTrusted(next)) throw new IOException("重定向到了不允许的地址：" + next);
                current = next;
                continue;
            }
            return conn;
        }
        throw new IOException("重定向次数过多");
    }

    /**
     * 旧包被占用、无法改名时抛出。新包已就绪在 {@link #readyJar()}，
     * 可在游戏退出后再切换到 {@link #targetJar()}。
     */
    public static final class OldJarLockedException extends IOException {
        private final Path readyJar;
        private final Path targetJar;
        /**
         * Package-private, so only this package creates it; install passes a null cause.
         */
        OldJarLockedException(String message, Path readyJar, Path targetJar, Throwable cause) {
            super(message, cause);
            this.readyJar = readyJar;
            this.targetJar = targetJar;
        }
        /** 已就绪（sha256 已校验）的新包路径。 */
        public Path readyJar() { return readyJar; }
        /** 切换后的目标文件。 */
        public Path targetJar() { return targetJar; }
    }

    /** 新包的就绪路径：mods/.syvevel-update/syvevel-&lt;ver&gt;.jar。 */
    public static Path readyPath(Path modsDir, String safeVersion) {
        // safeVersion must already have passed sanitizeForFileName; "1.3" gives
        // mods/.syvevel-update/syvevel-1.3.jar.
        return updateDir(modsDir).resolve("syvevel-" + safeVersion + ".jar");
    }

    /**
     * 安全落地新包：
     * <ol>
     *   <li>先校验下载的临时文件，不通过就删除并抛异常；
     *   <li><b>目标已在 mods/</b> → sha256 匹配就直接视作新包（删掉临时副本），
     *       不匹配则中止；
     *   <li><b>没在位</b> → 把临时文件移到就绪路径（mods/.syvevel-update/）；
     *   <li>旧包<b>没被占</b> → 旧包改名为 .disabled 备份，再把新包挪到 mods
     *       （失败则把旧包挪回）；
     *   <li>旧包<b>被占用</b> → 旧包原地不动，抛 {@link OldJarLockedException}，
     *       新包留在就绪路径。
     * </ol>
     * 目标文件名与当前运行的包相同时拒绝就地覆盖。
     * @return 最终新包路径
     */
    public static Path install(Path downloaded, Path modsDir, Path currentJar, String newVersion,
                               long expectedSize, String expectedSha256) throws IOException {
        // The download is verified and, on failure, deleted before anything in mods is touched.
        if (!sha256Matches(downloaded, expectedSize, expectedSha256)) {
            deleteQuietly(downloaded);
            throw new IOException("校验未通过（大小或 sha256 与网站清单不一致），已删除临时文件");
        }
        String safe = sanitizeForFileName(newVersion);
        if (safe == null) {
            // 文件名是安全边界：含路径字符一律拒绝。
            throw new IOException("版本号含非法字符，拒绝写入文件名：" + newVersion);
        }
        // Example: version "1.3" names the target mods/syvevel-1.3.jar.
        Path target = modsDir.resolve("syvevel-" + safe + ".jar");
        // Absolute paths are compared, not resolved real paths; a match is rejected before any
        // file is moved.
        if (currentJar != null && target.toAbsolutePath().equals(currentJar.toAbsolutePath())) {
            throw new IOException("目标文件名与当前运行的包相同，拒绝就地覆盖");
        }

        // 新包"已在位"：目标已在 mods 且 sha256 就是 manifest 的新包 → 直接用它，不写新文件。
        final Path ready;
        final boolean targetInMods;
        // An existing target is reused only if it has the expected size and hash, for instance one
        // left by an earlier run.
        if (Files.exists(target)) {
            if (!sha256Matches(target, expectedSize, expectedSha256)) {
                throw new IOException("mods/ 里已有同名文件但内容不符，已中止："
                        + target.getFileName());
            }
            deleteQuietly(downloaded);          // 已在位的新包就是新版，临时副本无用
            ready = target;
            targetInMods = true;
        } else {
            ready = readyPath(modsDir, safe);
            // When the download already sits at the ready path the move is skipped; otherwise
            // REPLACE_EXISTING overwrites a staged jar of the same version.
            if (!downloaded.toAbsolutePath().equals(ready.toAbsolutePath())) {
                Path readyDir = ready.getParent();
                if (readyDir != null) Files.createDirectories(readyDir);
                Files.move(downloaded, ready, StandardCopyOption.REPLACE_EXISTING);
            }
            targetInMods = false;
        }

        // 有旧包：先改名备份，再把新包放进 mods。
        if (currentJar != null && Files.isRegularFile(currentJar)) {
            Path backup = uniqueBackupPath(currentJar);
            // A rename that fails both ways is taken as a lock: nothing in mods changes and the
            // exception carries the staged path and the target.
            if (!renameTo(currentJar, backup)) {
                throw new OldJarLockedException("旧包被占用，无法自动替换；新包已就绪："
                        + ready, ready, target, null);
            }
            // The target is already in mods, so only the old jar needed to move.
            if (targetInMods) {
                return target;
            }
            if (!renameTo(ready, target)) {
                // The rollback's own result is not checked; the error message still reports the
                // staged path.
                renameTo(backup, currentJar); // 回滚，原包还在
                throw new IOException("移动新包失败，已恢复旧包（新包保留在："
                        + ready + "）");
            }
            return target;
        }
        if (!targetInMods) {
            // With no old jar the staged file goes straight into mods.
            Files.move(ready, target, StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    /** 先普通移动，失败再带 REPLACE_EXISTING 重试；都失败返回 false。 */
    private static boolean renameTo(Path from, Path to) {
        try {
            // A plain move is tried first; the retry with REPLACE_EXISTING handles a destination
            // that already exists.
            Files.move(from, to);
            return true;
        } catch (Throwable first) {
            try {
                Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (Throwable second) {
                return false;
            }
        }
    }

    /** 备份文件名为 &lt;jar&gt;.disabled；已存在时加时间戳避免撞同名。 */
    static Path uniqueBackupPath(Path jar) {
        // Example: "syvevel-1.2.jar" gives "syvevel-1.2.jar.disabled"; if that exists, a
        // millisecond stamp is inserted before ".disabled". Both forms match OLD_PACKAGE.
        Path base = jar.resolveSibling(jar.getFileName().toString() + ".disabled");
        if (!Files.exists(base)) return base;
        return jar.resolveSibling(jar.getFileName().toString()
                + "." + System.currentTimeMillis() + ".disabled");
    }

    // ===== 自动清理 mods/ 里的旧包备份 =====

    /** 旧包 / 备份命名都是 syvevel-&lt;ver&gt;.jar[.&lt;ts&gt;].disabled，用它识别。 */
    private static final Pattern OLD_PACKAGE =
            Pattern.compile("^syvevel-(.+?)\\.jar(\\.\\d+)?\\.disabled$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * 版本语义比较：<b>a 是否比 b 旧（严格较旧）</b>。cleanOldPackages 用它识别该删的旧备份。
     * 委托给共享的 {@link com.syvevel.core.Version}。
     */
    public static boolean versionIsOlder(String a, String b) {
        return Version.isOlder(a, b);
    }

    /**
     * 自动清理 mods/ 里<b>版本号严格比当前运行旧</b>的残留文件：
     * <ul>
     *   <li>升级后留下的 {@code syvevel-<旧版>.jar[.<ts>].disabled} 备份；
     *   <li>{@code .syvevel-update/} 暂存里比当前版本旧的 {@code syvevel-<ver>.jar} 就绪包。
     * </ul>
     * 当前及更新版本、以及不符合上述命名的文件都不删。运行版本为空或 "unknown" 时什么都不删。
     * 任何单文件失败都吞掉继续，best-effort。
     * @return 本次删除的文件描述列表（供日志）
     */
    public static List<String> cleanOldPackages(Path modsDir, String runningVersion) throws IOException {
        List<String> removed = new ArrayList<>();
        if (modsDir == null || !Files.isDirectory(modsDir) || runningVersion == null) return removed;
        String running = runningVersion.trim();
        // Both the blank check and the "unknown" check apply after trimming; "unknown" is matched
        // regardless of case.
        if (running.isEmpty() || "unknown".equalsIgnoreCase(running)) return removed; // 版本未知不冒险删

        // 1) mods 根：升级遗留的 .disabled 备份（严格较旧才删）。
        DirectoryStream<Path> ds = Files.newDirectoryStream(modsDir);
        try {
            for (Path p : ds) {
                try {
                    if (!Files.isRegularFile(p)) continue;
                    String name = p.getFileName().toString();
                    Matcher m = OLD_PACKAGE.matcher(name);
                    // Any name outside the "syvevel-<ver>.jar[.<digits>].disabled" form is left
                    // alone.
                    if (!m.matches()) continue;                 // 不是 syvevel 备份 → 不碰
                    // The lazy group takes the text between "syvevel-" and ".jar", e.g.
                    // "syvevel-1.2.0.jar.123.disabled" gives "1.2.0".
                    String ver = m.group(1);
                    // Example with running "1.3": "syvevel-1.2.jar.disabled" is deleted,
                    // "syvevel-1.3.jar.disabled" and "syvevel-1.4.jar.disabled" stay.
                    if (!versionIsOlder(ver, running)) continue; // ≥ 当前 → 不删
                    // deleteIfExists treats a file that vanished in the meantime as success, so it
                    // is still listed.
                    Files.deleteIfExists(p);
                    removed.add(name);
                } catch (Throwable ignore) {
                    // 单个文件被占用/异常：跳过，不影响其余，也不中断
                }
            }
        } finally {
            closeQuietly(ds);
        }

        // 2) .syvevel-update/：删比当前旧的就绪包；不旧于当前的留着。
        Path staging = updateDir(modsDir);
        // No staging directory means the second pass is skipped.
        if (Files.isDirectory(staging)) {
            DirectoryStream<Path> stagingDs = Files.newDirectoryStream(staging);
            try {
                for (Path p : stagingDs) {
                    try {
                        if (!Files.isRegularFile(p)) continue;
                        String name = p.getFileName().toString();
                        String lower = name.toLowerCase(Locale.ROOT);
                        // The prefix and suffix test ignores case, while the version is cut by
                        // length, so the original casing is kept in the version text.
                        if (!(lower.startsWith("syvevel-") && lower.endsWith(".jar"))) continue;
                        // Strips the prefix and the 4-character ".jar" using the original case,
                        // e.g. "syvevel-1.3.jar" gives "1.3".
                        String ver = name.substring("syvevel-".length(), name.length() - 4);
                        if (!versionIsOlder(ver, running)) continue;   // = 或 > 当前 → 留着
                        Files.deleteIfExists(p);
                        // The "(staging) " prefix tells log readers which pass removed the file.
                        removed.add("(staging) " + name);
                    } catch (Throwable ignore) {
                    }
                }
            } finally {
                closeQuietly(stagingDs);
            }
        }
        return removed;
    }

    // ===== 退出后生效：由原生脚本在「游戏进程结束」时执行切换 =====

    /** 脚本文件名（放游戏根目录，由 {@code cmd /c start} 最小化启动）。 */
    public static final String APPLY_SCRIPT_NAME = "syvevel-update.cmd";
    /** 脚本专用日志（游戏根目录相对路径），排障用。 */
    public static final String SCRIPT_LOG_RELATIVE = "logs/syvevel-update.log";

    /**
     * cmd 脚本里这些字符无法安全放进双引号（引号本身 / 变量展开 / 批处理元字符）。
     * 命中则该路径不能进脚本；含空格的路径没问题（靠双引号包住）。
     */
    private static final String[] UNSAFE_IN_SCRIPT = {"\"", "%", "&", "|", "<", ">", "^", "(", ")", "\r", "\n"};

    public static boolean isScriptSafe(Path p) {
        if (p == null) return false;
        // Relative paths are rejected, so every path written into the script is absolute.
        String s = p.toString();
        if (s.isEmpty() || !p.isAbsolute()) return false;
        // Example: a path containing "My Pack (1)" fails on '(' while one containing "My Pack"
        // passes, since spaces are handled by quoting.
        for (String bad : UNSAFE_IN_SCRIPT) if (s.contains(bad)) return false;
        return true;
    }

    /** 本进程 PID（从 JMX 取；失败返回 -1）。 */
    public static long currentPid() {
        try {
            // A name without '@' is parsed whole; a non-numeric name makes parseLong throw, which
            // returns -1.
            String name = ManagementFactory.getRuntimeMXBean().getName(); // 形如 "12345@host"
            int at = name.indexOf('@');
            String pid = at > 0 ? name.substring(0, at) : name;
            return Long.parseLong(pid.trim());
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * 生成切换脚本（游戏根目录/syvevel-update.cmd）。脚本会：
     * 循环 {@code tasklist} 等<b>给定 PID 的游戏进程</b>退出 →
     * 把旧包 {@code oldJar} 改名成 {@code backupJar} →
     * 把 {@code readyJar} 移到 {@code targetJar} → 写日志 → <b>脚本自删</b>。
     * @param oldJar 旧包；存在时改名备份，不存在就直接把 readyJar 移入。
     * @throws IOException PID 无效，或路径/版本含脚本不安全字符，拒绝生成
     */
    public static Path writeApplyScript(Path gameDir, long pid, Path oldJar, Path readyJar, Path targetJar,
                                        Path backupJar, Path logFile, String version) throws IOException {
        // Rejects the -1 that currentPid returns on failure.
        if (pid <= 0) throw new IOException("拿不到本进程 PID，拒绝生成自动替换脚本");
        // All six paths go into quoted script text and must pass isScriptSafe; the version is
        // checked separately because it is written into the log line.
        if (!isScriptSafe(gameDir) || !isScriptSafe(oldJar) || !isScriptSafe(readyJar)
                || !isScriptSafe(targetJar) || !isScriptSafe(backupJar) || !isScriptSafe(logFile)) {
            throw new IOException("路径含 cmd 语法字符（引号 / % / 括号 等），拒绝生成自动替换脚本");
        }
        // After sanitizing, the version holds only letters, digits and . _ - +, none of which cmd
        // treats specially.
        String ver = sanitizeForFileName(version);
        if (ver == null) throw new IOException("版本号非法，拒绝生成自动替换脚本：" + version);

        // CRLF line endings, as cmd scripts use.
        final String nl = "\r\n";
        StringBuilder sb = new StringBuilder(2048);
        // No BOM: cmd would read it as part of the first command. The UTF-8 code page is set
        // before any line that holds a path, so non-ASCII paths are read as written.
        sb.append("@echo off").append(nl);
        sb.append("chcp 65001 >nul").append(nl);
        sb.append("rem SyveVel auto-apply script. Generated locally; contains no data from the network.").append(nl);
        sb.append("setlocal").append(nl);
        // The set "NAME=value" form quotes the whole assignment, so spaces in the value are kept
        // and nothing trails it.
        sb.append("set \"BR_PID=").append(pid).append('"').append(nl);
        sb.append("set \"BR_LOG=").append(logFile).append('"').append(nl);
        sb.append(nl);
        // %DATE% and %TIME% are expanded by cmd when the script runs, not by Java.
        sb.append(">>\"%BR_LOG%\" echo [%DATE% %TIME%] waiting for game pid %BR_PID%").append(nl);
        // 循环直到游戏进程消失；每轮 ping 2 次 127.0.0.1（约 1 秒）当 sleep。
        sb.append(":br_wait").append(nl);
        // tasklist filters to this PID and find succeeds only if the PID text is printed, i.e. the
        // process still exists.
        sb.append("tasklist /FI \"PID eq %BR_PID%\" 2>nul | find \"%BR_PID%\" >nul").append(nl);
        // "if not errorlevel 1" is true when errorlevel is 0, meaning the process was found, so
        // the loop sleeps and checks again.
        sb.append("if not errorlevel 1 goto br_sleep").append(nl);
        sb.append("goto br_go").append(nl);
        sb.append(":br_sleep").append(nl);
        sb.append("ping -n 2 127.0.0.1 >nul").append(nl);
        sb.append("goto br_wait").append(nl);
        sb.append(nl);
        sb.append(":br_go").append(nl);
        sb.append(">>\"%BR_LOG%\" echo [%DATE% %TIME%] game exited, applying update").append(nl);
        // 旧包还在 → 先改名备份；否则直接把就绪新包移入。
        sb.append("if not exist \"").append(oldJar).append("\" goto br_move_new").append(nl);
        // move /y overwrites an existing backup without prompting; both output streams go to the
        // log.
        sb.append("move /y \"").append(oldJar).append("\" \"").append(backupJar).append("\" >>\"%BR_LOG%\" 2>&1").append(nl);
        // On failure the new jar stays staged and the old jar is untouched.
        sb.append("if errorlevel 1 goto br_err_old").append(nl);
        sb.append(":br_move_new").append(nl);
        sb.append("move /y \"").append(readyJar).append("\" \"").append(targetJar).append("\" >>\"%BR_LOG%\" 2>&1").append(nl);
        sb.append("if errorlevel 1 goto br_err_new").append(nl);
        // Only reached when both moves succeeded.
        sb.append(">>\"%BR_LOG%\" echo [%DATE% %TIME%] OK updated to ").append(ver).append(nl);
        sb.append("goto br_done").append(nl);
        sb.append(nl);
        sb.append(":br_err_old").append(nl);
        sb.append(">>\"%BR_LOG%\" echo [%DATE% %TIME%] ERROR cannot rename old jar - still locked?").append(nl);
        sb.append("goto br_done").append(nl);
        sb.append(nl);
        sb.append(":br_err_new").append(nl);
        // 失败回滚：把旧包（若已改名）挪回原位。
        sb.append("if exist \"").append(backupJar).append("\" move /y \"").append(backupJar)
            .append("\" \"").append(oldJar).append("\" >>\"%BR_LOG%\" 2>&1").append(nl);
        // Logged after the rollback attempt, whether or not the backup existed.
        sb.append(">>\"%BR_LOG%\" echo [%DATE% %TIME%] ERROR cannot move new jar into mods").append(nl);
        sb.append("goto br_done").append(nl);
        sb.append(nl);
        sb.append(":br_done").append(nl);
        // %~f0 expands to the script's own full path; every branch ends here, so the script
        // deletes itself on success and on failure.
        sb.append("del \"%~f0\"").append(nl);

        // The script is written inside gameDir, so that directory must exist first.
        Files.createDirectories(gameDir);
        // 日志目录单独建（与 gameDir 不一定同目录）。
        Path logDir = logFile.getParent();
        if (logDir != null) Files.createDirectories(logDir);
        // The fixed name means a later call overwrites the earlier script, since the write
        // truncates an existing file.
        Path script = gameDir.resolve(APPLY_SCRIPT_NAME);
        // 显式按 UTF-8 编码写出。
        Files.write(script, sb.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        return script;
    }

    /** 仅 Windows 能执行 .cmd 脚本。 */
    public static boolean isWindows() {
        try {
            // Any os.name containing "win" in any case counts; a missing property gives "" and
            // false.
            return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
        } catch (Throwable t) {
            // A failure reading the property, such as a SecurityException, counts as not Windows.
            return false;
        }
    }

    /**
     * 异步启动切换脚本（{@code cmd /c start "" /min <script>}）。
     * 任何失败（非 Windows / 脚本缺失 / 起不来）静默返回 false。
     */
    public static boolean launchApplyScript(Path script) {
        // Not Windows, a null path, or a missing script returns false before any process is
        // started.
        if (!isWindows() || script == null || !Files.isRegularFile(script)) return false;
        try {
            // The empty argument after "start" is the window title, so the script path is not
            // taken as the title; start returns at once, so this process does not wait for the
            // script.
            ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "start", "", "/min", script.toString());
            pb.redirectErrorStream(true);
            // Output goes to the Windows NUL device, so nothing is kept.
            pb.redirectOutput(ProcessBuilder.Redirect.to(new File("NUL")));
            // The returned Process is not kept or waited on.
            pb.start();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ===== small helpers =====

    public static void deleteQuietly(Path p) {
        if (p == null) return;
        try {
            // Failures are ignored, so callers cannot tell whether the file is gone.
            Files.deleteIfExists(p);
        } catch (Throwable ignore) {
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            // Close errors are swallowed so they do not mask an exception already in flight.
            c.close();
        } catch (Throwable ignore) {
        }
    }

    private static void disconnect(HttpURLConnection conn) {
        if (conn == null) return;
        try {
            // Disconnect errors are ignored, as in the other cleanup helpers.
            conn.disconnect();
        } catch (Throwable ignore) {
        }
    }

    /** 把重定向响应的小正文吸干，便于连接复用。 */
    private static void drainQuietly(HttpURLConnection conn) {
        InputStream in = null;
        try {
            in = conn.getErrorStream();
            // The error stream is tried first and is null for non-error statuses, so the normal
            // stream is used for a 3xx.
            if (in == null) in = conn.getInputStream();
            if (in == null) return;
            byte[] buf = new byte[512];
            int total = 0;
            int r;
            // The check runs after each read, so roughly 8 KB plus one more chunk is read at most;
            // the rest is left unread.
            while ((r = in.read(buf)) > 0 && total < 8 * 1024) {
                total += r;
            }
        } catch (Throwable ignore) {
        } finally {
            closeQuietly(in);
        }
    }
}

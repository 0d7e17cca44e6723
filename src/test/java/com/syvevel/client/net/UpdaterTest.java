/*
 * Exercises the self-update against a local HTTPS site on port 443 and checks the script that
 * applies the update after exit. The install test waits for any check already running, calls
 * checkNow, and expects the new jar in mods and the old one renamed to .disabled; a second check
 * must keep READY_RESTART and keep blocking online play. ModUpdater is a shared instance, so its
 * state, mismatch and remoteVersion fields are read by reflection first and written back in
 * finally, together with the default SSL factory, and the mods folder is deleted.
 */
package com.syvevel.client.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsServer;
import com.syvevel.stub.site.UpdateSite;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 更新站替身（443，名字经 -Djdk.net.hosts.file 指向本机）：检查 → 下载 → 校验 → 安装新包，旧包改为 .disabled。 */
public class UpdaterTest {

    @Test
    void installsNewerJarFromTheSiteAndDisablesTheOldOne(@TempDir Path tmp) throws Exception {
        // The new jar is plain text, since the test only compares bytes.
        byte[] newJar = "new syvevel jar".getBytes(StandardCharsets.UTF_8);
        Path mods = Files.createDirectories(FabricLoader.getInstance().getGameDir().resolve("mods"));
        // The installed jar is named 1.0.0 while the site serves 1.0.1, so the check sees a newer
        // version.
        Files.write(mods.resolve("syvevel-1.0.0.jar"), "old".getBytes(StandardCharsets.UTF_8));
        SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer server = startSite(tmp, "syvevel-1.0.1.jar", newJar);
        ModUpdater u = ModUpdater.get();
        Object state = field("state").get(u), mismatch = field("mismatch").get(u), remote = field("remoteVersion").get(u);
        try {
            AtomicBoolean running = (AtomicBoolean) field("running").get(u);
            // running stays true while a check is in progress; this waits up to 200 × 50 ms, 10 s,
            // for any check started earlier, so that checkNow begins a fresh one.
            for (int i = 0; i < 200 && running.get(); i++) Thread.sleep(50);
            u.checkNow();
            // Up to 300 × 50 ms, 15 s, for the check, download and install to finish.
            for (int i = 0; i < 300 && running.get(); i++) Thread.sleep(50);
            assertEquals(ModUpdater.State.READY_RESTART, u.state(), u.describe());
            assertArrayEquals(newJar, Files.readAllBytes(mods.resolve("syvevel-1.0.1.jar")));
            assertTrue(Files.exists(mods.resolve("syvevel-1.0.0.jar.disabled")));
            assertFalse(Files.exists(mods.resolve("syvevel-1.0.0.jar")));
            // 旧版仍在运行：再查一次不把已就位的新包当成运行中的版本，仍等重启、仍挡联机
            u.checkNow();
            for (int i = 0; i < 300 && running.get(); i++) Thread.sleep(50);
            assertEquals(ModUpdater.State.READY_RESTART, u.state(), u.describe());
            assertTrue(u.blocksOnlinePlay());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
            server.stop(0);
            field("state").set(u, state);
            field("mismatch").set(u, mismatch);
            field("remoteVersion").set(u, remote);
            try (Stream<Path> s = Files.walk(mods)) {
                // Reverse order visits children before their folders, so files and any staging
                // folder go before the mods folder itself.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** 退出后替换脚本：无 BOM，先切 UTF-8 代码页，再出现路径（游戏目录含非 ASCII 字符）。 */
    @Test
    void applyScriptSwitchesToUtf8BeforeAnyPath(@TempDir Path tmp) throws Exception {
        Path game = tmp.resolve("jeu\u00e9"), mods = game.resolve("mods");
        // The game folder name holds a non-ASCII character, so any path printed before the code
        // page switch would be read wrongly.
        Path script = UpdateInstaller.writeApplyScript(game, 42, mods.resolve("syvevel-1.0.0.jar"),
                mods.resolve(".syvevel-update/syvevel-1.0.1.jar"), mods.resolve("syvevel-1.0.1.jar"),
                mods.resolve("syvevel-1.0.0.jar.disabled"), game.resolve("logs/syvevel-update.log"), "1.0.1");
        String text = new String(Files.readAllBytes(script), StandardCharsets.UTF_8);
        // The expected text must sit at index 0, which rules out a byte order mark; the lines end
        // in CRLF, and chcp 65001 comes before any path.
        assertTrue(text.startsWith("@echo off\r\nchcp 65001 >nul\r\n"), text);
        assertTrue(text.contains(mods.resolve("syvevel-1.0.0.jar").toString()), text);
    }

    /**
     * 在 443 起更新站替身（keytool 自签证书），站点只放给定的 jar；客户端入口的首次检查已建好默认 SSL 上下文，
     * 故在此直接信任替身证书（独立运行时用 -Djavax.net.ssl.trustStore）。调用方负责还原默认 SSL 工厂。
     */
    public static HttpsServer startSite(Path tmp, String jarName, byte[] jar) throws Exception {
        Path ks = tmp.resolve("site.p12"), site = Files.createDirectories(tmp.resolve("site"));
        // keytool from the running JDK makes an EC key pair and a self-signed certificate for the
        // site names, valid for 2 days, in a PKCS12 file.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "site",
                "-keyalg", "EC", "-dname", "CN=modsite.example", "-ext", "SAN=dns:modsite.example,dns:www.modsite.example",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // A non-zero exit fails the test, with keytool's combined output as the message.
        assertEquals(0, keytool.waitFor(), new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        Files.write(site.resolve(jarName), jar);
        // Every HttpsURLConnection opened after this uses the new factory, which trusts only this
        // keystore's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting(ks));
        return UpdateSite.start(443, site, ks, "changeit");
    }

    /**
     * Trust managers come from the keystore alone, so the self-signed site certificate is
     * accepted; no key managers are set because the client presents no certificate.
     */
    private static SSLSocketFactory trusting(Path keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx.getSocketFactory();
    }

    /**
     * Opens any declared ModUpdater field by name, including private ones, for reading or
     * restoring.
     */
    public static Field field(String name) throws NoSuchFieldException {
        Field f = ModUpdater.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

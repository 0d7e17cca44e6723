// Stand-in for the mod's update site (UpdateInstaller.SITE_BASE): HTTPS, version.json plus the syvevel-<ver>.jar it names.
package com.syvevel.stub.site;

import com.syvevel.client.net.UpdateInstaller;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: UpdateSite &lt;port&gt; &lt;folder&gt; &lt;keystore.p12&gt; [storepass=changeit]. Listens on 127.0.0.1.
 * version.json is built on each request from the folder's syvevel-&lt;ver&gt;.jar (version, size, sha256, file);
 * every other path is a file under the folder, else 404.
 */
public final class UpdateSite {
    private UpdateSite() {
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]), args.length > 3 ? args[3] : "changeit");
        System.out.println("update site stand-in on https://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    public static HttpsServer start(int port, Path folder, Path keystore, String storepass) throws Exception {
        char[] pw = storepass.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Path root = folder.toAbsolutePath().normalize();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            Path file = root.resolve(path).normalize();
            byte[] body = path.equals("version.json") ? manifest(root)
                    : file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    /** 目录里第一个 syvevel-&lt;ver&gt;.jar 的清单；没有则 null。 */
    private static byte[] manifest(Path root) throws java.io.IOException {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(root, "syvevel-*.jar")) {
            for (Path jar : ds) {
                String name = jar.getFileName().toString();
                return ("{\"version\":\"" + name.substring(8, name.length() - 4) + "\",\"size\":" + Files.size(jar)
                        + ",\"sha256\":\"" + UpdateInstaller.sha256Hex(jar) + "\",\"file\":\"" + name + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}

// Stand-in for Minecraft 1.16.1 class_3300 (ResourceManager): stubClasspath() reads assets/<namespace>/<path> from the class path.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public interface class_3300 {
    class_3298 method_14486(class_2960 id) throws IOException;
    boolean method_18234(class_2960 id);
    List<class_3298> method_14489(class_2960 id) throws IOException;

    static class_3300 stubClasspath() {
        return new class_3300() {
            @Override public class_3298 method_14486(class_2960 id) throws IOException {
                List<class_3298> all = method_14489(id);
                if (all.isEmpty()) throw new FileNotFoundException(id.toString());
                return all.get(all.size() - 1);
            }
            @Override public boolean method_18234(class_2960 id) {
                return Thread.currentThread().getContextClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832()) != null;
            }
            @Override public List<class_3298> method_14489(class_2960 id) throws IOException {
                List<class_3298> out = new ArrayList<>();
                Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources("assets/" + id.method_12836() + "/" + id.method_12832());
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    // Each resource opens a new stream on every call, where the game's resource
                    // holds one stream opened when fetched.
                    out.add(() -> { try { return url.openStream(); } catch (IOException e) { throw new UncheckedIOException(e); } });
                }
                // Returns an empty list when nothing matches, where the game throws
                // FileNotFoundException.
                return out;
            }
        };
    }
}

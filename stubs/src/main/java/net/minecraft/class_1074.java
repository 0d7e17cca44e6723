// Stand-in for Minecraft 1.16.1 class_1074 (I18n): formats a key from every namespace's lang file on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_1074 {
    private static String code;
    private static Map<String, String> table = Collections.emptyMap();

    public static String method_4662(String key, Object... args) {
        String t = table().getOrDefault(key, key);
        // On a bad format this returns the raw text, unlike Minecraft, which returns "Format
        // error: " followed by the text.
        try { return String.format(t, args); } catch (IllegalFormatException e) { return t; }
    }

    /** Loads assets/<namespace>/lang/<code>.json of every namespace once per language code. */
    private static synchronized Map<String, String> table() {
        class_310 mc = class_310.method_1551();
        String c = mc == null ? "en_us" : mc.field_1690.field_1883;
        if (c.equals(code)) return table;
        // Only the chosen language is loaded, so a key it lacks comes back as the key itself,
        // unlike Minecraft, which falls back to en_us.
        code = c;
        table = new HashMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            TreeSet<String> spaces = new TreeSet<>();
            Pattern p = Pattern.compile("^assets/([^/]+)/lang/");
            for (URL u : Collections.list(cl.getResources("assets"))) {
                if (u.getProtocol().equals("jar")) {
                    for (var e : Collections.list(((JarURLConnection) u.openConnection()).getJarFile().entries())) {
                        Matcher m = p.matcher(e.getName());
                        if (m.find()) spaces.add(m.group(1));
                    }
                } else if (u.getProtocol().equals("file")) {
                    String[] names = new File(u.toURI()).list();
                    if (names != null) Collections.addAll(spaces, names);
                }
            }
            for (String ns : spaces) {
                for (URL u : Collections.list(cl.getResources("assets/" + ns + "/lang/" + c + ".json"))) {
                    try (InputStreamReader r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            org.apache.logging.log4j.LogManager.getLogger("I18n").warn("Could not load language {}: {}", c, e.toString());
        }
        return table;
    }
}

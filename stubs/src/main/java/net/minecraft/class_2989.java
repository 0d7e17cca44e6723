// Stand-in for Minecraft 1.16.1 class_2989 (ServerAdvancementLoader): one advancement (criterion "done") per id in the mod's tier table.
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_161> field_13404 = new LinkedHashMap<>();

    public class_2989() {
        // The game loads advancement JSON from data packs; here ids come from this text resource,
        // one per line, and bad lines and read errors are skipped silently.
        try (InputStream in = class_2989.class.getResourceAsStream("/assets/syvevel/achievement_tiers.txt")) {
            if (in == null) return;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")) stubAdd(new class_2960(line));
            }
        } catch (Exception ignored) { }
    }

    /** Stand-in only: adds an advancement with a display (title = path) and one criterion "done". */
    public class_161 stubAdd(class_2960 id) {
        class_185 display = new class_185(new class_1799(class_1802.field_8620), new class_2585(id.method_12832()), new class_2585(id.toString()),
                null, class_189.field_1254, true, true, false);
        class_161 a = new class_161(id, null, display, new class_170(0, new class_2960[0], new class_2960[0], null),
                Collections.singletonMap("done", new class_175()), new String[][] {{"done"}});
        field_13404.put(id, a);
        return a;
    }

    public Collection<class_161> method_12893() { return field_13404.values(); }
    public class_161 method_12896(class_2960 id) { return field_13404.get(id); }
}

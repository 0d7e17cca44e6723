/*
 * Builds and caches the task catalogue shown by the client. It lists custom tasks from
 * CustomTask.all() first, then vanilla entries parsed from a bundled classpath text and a config
 * cache file, merged by id with the cache winning. all() loads the list lazily, and filter,
 * hasVanilla and contains all walk that same list. dumpFromWorld() rewrites the cache file from
 * the integrated server's registered class_161 entries, skipping "recipes/" ids and those
 * AchievementTiers excludes. It does not touch the already loaded list.
 */
package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.net.NetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_161;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

/**
 * 任务池（简化目录）：一行一条
 *   <原版成就ID> | <图标物品> | <标题翻译键>
 * 例：minecraft:story/smelt_iron | minecraft:iron_ingot | advancements.story.smelt_iron.title
 *
 * 目录有两个来源，合并展示：
 *   1) 模组打包的 /assets/syvevel/advancement_index.txt（可选，留空即可）。
 *   2) 本地缓存 config/syvevel/advancement_index.txt —— 进游戏后从服务端注册的成就导出；
 *      想手动编辑/补充直接改这个缓存文件即可（按 ID 覆盖，追加新行）。
 * 标题不是翻译键或翻译失败时原样显示。
 */
public final class AdvancementIndex {

    /**
     * Classpath location of the bundled catalogue; when it is absent, readResourceText returns
     * null and the bundled source contributes no lines.
     */
    private static final String RESOURCE = "/assets/syvevel/advancement_index.txt";
    /**
     * File name inside config/syvevel, resolved through cachePath(); it is both read by
     * readCacheText and overwritten by dumpFromWorld.
     */
    private static final String CACHE_FILE = "advancement_index.txt";

    /** task 非空 = 自定义任务；null = 原版成就。description 在加载时就查好并存进条目。 */
    public static final class Entry {
        public final String id;          // 成就ID 或自定义任务ID
        public final String title;
        public final String description; // 查不到时为空串
        public final String iconItem;
        public final CustomTask task;
        /**
         * Null description and icon become "" so filter() can lower-case the description without a
         * null check; id, title and task are stored as given.
         */
        Entry(String id, String title, String description, String iconItem, CustomTask task) {
            this.id = id;
            this.title = title;
            this.description = description == null ? "" : description;
            this.iconItem = iconItem == null ? "" : iconItem;
            this.task = task;
        }
        public boolean isCustom() { return task != null; }
    }

    /**
     * Null until the first all() call and never cleared in this class, so a cache written later in
     * the same run is not reflected here.
     */
    private static List<Entry> entries;
    /**
     * Set only once a server is found, so calls made before entering a world do not use up the
     * single export attempt.
     */
    private static boolean dumpAttempted;

    private AdvancementIndex() {}

    /** 全部任务（懒加载）：自定义任务 + 原版成就合并。 */
    public static synchronized List<Entry> all() {
        // synchronized so that concurrent first calls load only once; callers get the shared list
        // itself, so any change they make alters the catalogue for everyone.
        if (entries == null) entries = load();
        return entries;
    }

    /** 按关键词过滤（空关键词=全部）。draftout 无重叠时同步过滤自定义“元任务”（其它条目不受影响）。 */
    public static List<Entry> filter(String keyword) {
        // Null and whitespace-only keywords both become "", which matches every entry; "  SMELT "
        // becomes "smelt".
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        // Read once per call so that the whole result follows a single rule state.
        boolean draftout = draftoutActive();
        List<Entry> out = new ArrayList<>();
        for (Entry e : all()) {
            // Checked before the keyword test, so meta tasks stay hidden even when the keyword is
            // empty.
            if (draftout && e.isCustom() && CustomTask.isMeta(e.id)) continue; // 无重叠规则下隐藏元任务
            if (key.isEmpty()) { out.add(e); continue; }
            // Case-insensitive substring match against title, description or id, so "smelt" finds
            // minecraft:story/smelt_iron through its id even when the translated title lacks that
            // word.
            if (e.title.toLowerCase(Locale.ROOT).contains(key)
                    || e.description.toLowerCase(Locale.ROOT).contains(key)
                    || e.id.toLowerCase(Locale.ROOT).contains(key)) {
                out.add(e);
            }
        }
        return out;
    }

    /** 当前是否处于无重叠规则（任务目录端以它过滤自定义元任务）；取不到时按否处理。 */
    private static boolean draftoutActive() {
        // Any failure, including a NetManager that is not ready, counts as false, which keeps meta
        // tasks visible.
        try { return NetManager.get().isDraftout(); } catch (Throwable ignored) { return false; }
    }

    /** 目录里是否有任何原版成就条目（不含自定义）。 */
    public static boolean hasVanilla() {
        for (Entry e : all()) if (!e.isCustom()) return true;
        return false;
    }

    // ---- 加载：自定义任务 + 原版目录 ----
    private static List<Entry> load() {
        List<Entry> out = new ArrayList<>();
        // Custom tasks come first, then vanilla entries. The description key turns ':' and '/'
        // into '.', so id a:b/c gives task.syvevel.a.b.c.desc.
        for (CustomTask t : CustomTask.all()) {
            out.add(new Entry(t.getId(), t.displayTitle(), descOf("task.syvevel."
                    + t.getId().replace(':', '.').replace('/', '.') + ".desc"), null, t));
        }
        // Can be empty when neither source exists; custom tasks still appear.
        List<Entry> vanilla = readVanilla();
        out.addAll(vanilla);
        // The custom count is derived as the total minus the vanilla count.
        SyveVelClient.LOGGER.info("[任务目录] 自定义任务 {} 条，原版成就 {} 条",
                out.size() - vanilla.size(), vanilla.size());
        return out;
    }

    // ---- 清单文件（翻译／ID／图标，打包内置 + 本地缓存合并） ----

    /** 打包清单 + 本地缓存合并（缓存按 ID 覆盖）。
     *  手动维护的清单与游戏内导出的缓存都用同一行格式，互相兼容。 */
    private static List<Entry> readVanilla() {
        // LinkedHashMap：缓存里的同 ID 行覆盖打包行，原有顺序保留、新增追加在后
        LinkedHashMap<String, Entry> merged = new LinkedHashMap<>();
        for (Entry e : readLines(readResourceText())) merged.put(e.id, e);
        // Captured before the cache is merged, so the log contrasts the two sources. For example,
        // 10 bundled lines plus a cache with 3 overriding ids and 2 new ids gives 12. Duplicate
        // ids within a single source collapse to their last line.
        int bundled = merged.size();
        for (Entry e : readLines(readCacheText())) merged.put(e.id, e);
        List<Entry> out = new ArrayList<>(merged.values());
        // Logged only when the bundled resource contributed lines; load() still reports the
        // overall totals.
        if (bundled > 0) {
            SyveVelClient.LOGGER.info("[任务目录] 打包清单 {} 条，合并本地缓存后 {} 条", bundled, out.size());
        }
        return out;
    }

    private static String readResourceText() {
        try (InputStream in = AdvancementIndex.class.getResourceAsStream(RESOURCE)) {
            // A missing resource is treated like an empty source rather than an error.
            if (in == null) return null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            // Decoded as UTF-8 regardless of the platform charset, which matches how dumpFromWorld
            // encodes the cache.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SyveVelClient.LOGGER.warn("[任务目录] 读取打包清单失败：{}", e.toString());
            return null;
        }
    }

    private static String readCacheText() {
        Path p = cachePath();
        // A missing cache is normal before the first dump; cachePath() also creates the directory
        // as a side effect.
        if (!Files.isRegularFile(p)) return null;
        try {
            return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SyveVelClient.LOGGER.warn("[任务目录] 读取本地缓存失败：{}", e.toString());
            return null;
        }
    }

    private static List<Entry> readLines(String text) {
        List<Entry> out = new ArrayList<>();
        if (text == null) return out;
        // Splits on '\n' only; the trim below removes a trailing '\r', so CRLF files parse too.
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            // Skips blank lines and '#' lines, including the two header lines that dumpFromWorld
            // writes.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // split drops trailing empty fields, so "id | icon |" yields two parts and is skipped,
            // while "id |  | key" keeps an empty icon. Any fields beyond the third are ignored.
            String[] parts = line.split("\\|");
            if (parts.length < 3) continue;
            String id = parts[0].trim();
            String icon = parts[1].trim();
            String titleKey = parts[2].trim();
            if (id.isEmpty()) continue;
            // title：若是翻译键则翻译，否则原样兜底；description：按 ID 推出的本地翻译键。
            out.add(new Entry(id, translate(titleKey), descOf(descriptionKeyOf(id)), icon, null));
        }
        return out;
    }

    /** 翻译描述键；空键、不是键或翻译不到（结果与键相同）时返回空串。 */
    private static String descOf(String key) {
        if (key == null || key.isEmpty()) return "";
        String s = translate(key);
        // translate hands back the key unchanged when no text is found, so equality is read as "no
        // description".
        return s.equals(key) ? "" : s;
    }

    /** 按成就 ID 推出它的内置描述键（与 minecraft:xxx/a/b 的 .description 翻译键一一对应）。 */
    private static String descriptionKeyOf(String id) {
        int colon = id.indexOf(':');
        // No colon, or a colon as the last character, yields "", which descOf turns into an empty
        // description. minecraft:story/smelt_iron becomes
        // advancements.story.smelt_iron.description, with the namespace dropped.
        if (colon < 0 || colon + 1 >= id.length()) return "";
        return "advancements." + id.substring(colon + 1).replace('/', '.') + ".description";
    }

    /** 把“可能是翻译键”的串翻译出来；不是翻译键/翻译失败就原样显示。 */
    private static String translate(String keyOrText) {
        // Text without a '.' is taken as a literal title and never looked up; a literal title
        // containing a '.' goes through translation.
        if (keyOrText.indexOf('.') < 0) return keyOrText; // 无点号≈不是翻译键，原样显示
        try {
            return new class_2588(keyOrText).getString();
        } catch (Throwable t) {
            // Any failure while building or reading the class_2588 falls back to showing the raw
            // string.
            return keyOrText;
        }
    }

    // ---- 游戏内导出原版成就清单到本地缓存 ----
    private static Path cachePath() {
        Path dir = FabricLoader.getInstance()
                .getConfigDir().resolve("syvevel");
        // Called on every lookup so that the write in dumpFromWorld always has its parent
        // directory.
        dir.toFile().mkdirs();
        return dir.resolve(CACHE_FILE);
    }

    /** 每次运行只尝试一次：有集成服务器时把其注册的成就导出到本地缓存（覆盖写）。 */
    public static synchronized void dumpFromWorld() {
        if (dumpAttempted) return;
        class_310 client = class_310.method_1551();
        MinecraftServer server = client == null ? null : client.method_1576();
        if (server == null) return;
        // Set before the export runs, so an export that later fails still counts as this run's one
        // attempt.
        dumpAttempted = true;
        // 排除判定要先读分档表（与 AdvancementPool.collect 相同）
        AchievementTiers.load();

        StringBuilder sb = new StringBuilder();
        sb.append("# SyveVel 原版成就清单（自动生成，可直接打包进 assets/syvevel/）\n");
        sb.append("# id | 图标物品 | 标题翻译键\n");
        int n = 0;
        try {
            for (class_161 a : server.method_3851().method_12893()) {
                // Entries missing display data or an id cannot yield the three fields and are
                // skipped.
                if (a == null || a.method_686() == null || a.method_688() == null) continue;
                // 跳过配方解锁类与分档配置里排除的成就
                if (a.method_688().method_12832().startsWith("recipes/")) continue;
                if (AchievementTiers.isExcluded(a)) continue;
                class_1799 icon = a.method_686().method_821();
                // An empty or null icon writes an empty middle field, which readLines keeps as "".
                String item = icon == null || icon.method_7960() ? ""
                        : class_2378.field_11142.method_10221(icon.method_7909()).toString();
                class_2561 title = a.method_686().method_811();
                // Translatable titles are written as their key, so readLines translates them into
                // the player's language on load. Other titles are written as their current text,
                // or as the id when the title is null.
                String titleOut = title instanceof class_2588
                        ? ((class_2588) title).method_11022()
                        : (title == null ? a.method_688().toString() : title.getString());
                // A '|' inside the title becomes '/' so the line still splits into exactly three
                // fields.
                sb.append(a.method_688()).append(" | ").append(item).append(" | ")
                        .append(titleOut.replace('|', '/')).append('\n');
                n++;
            }
            Path p = cachePath();
            // Files.write with no options creates or truncates the file, so hand edits to the
            // cache are lost on the next dump; an exception during the loop skips the write
            // entirely.
            Files.write(p, sb.toString().getBytes(StandardCharsets.UTF_8));
            SyveVelClient.LOGGER.info("[任务目录] 已导出原版成就 {} 条 → {}", n, p);
        } catch (Throwable e) {
            SyveVelClient.LOGGER.warn("[任务目录] 导出失败（不影响对局）：{}", e.toString());
        }
    }

    /** 目录里是否已有某 id。 */
    public static boolean contains(String id) {
        // Linear, case-sensitive exact match; it triggers the lazy load.
        for (Entry e : all()) if (e.id.equals(id)) return true;
        return false;
    }

    /** 占位：保持空安全 */
    public static List<Entry> empty() { return Collections.emptyList(); }
}

/*
 * Checks the loaded Fabric mods against fixed id lists to decide whether the check screen is shown
 * and whether a match may start. Ids are compared after normalize, so "Fabric-API" and "fabricapi"
 * match. installedMods narrows all loaded mods to those that look player-installed, and
 * flaggedMods keeps the ones outside the recommended, key-binding and extra allow lists. The
 * public queries format or combine those results, and the mods-folder jar names are read once and
 * cached in a static field.
 */
package com.syvevel.client;

import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.net.ModUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * 模组兼容性自检。按模组 id 区分平台组件、推荐模组、快捷键 API 提供者与明确放行的模组；
 * 玩家自行安装且不在这些清单里的模组会被点出，并阻止进入对局。
 */
public final class ModCompat {

    private ModCompat() {
    }

    /** 提供 key-binding-api 的模组。 */
    private static final Set<String> KEYBINDING_PROVIDERS = new LinkedHashSet<>(Arrays.asList(
            "speedrunapi", "fabric", "fabricapi"));

    /** 是否装有提供 key-binding-api 的模组。 */
    public static boolean hasKeyBindingApi() {
        // Platform ids are skipped first. Otherwise a listed provider counts, and so does any id
        // whose normalized form starts with "fabrickeybinding", such as
        // "fabric-key-binding-api-v1" normalized to "fabrickeybindingapiv1".
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            String id = normalize(mod.getMetadata().getId());
            if (PLATFORM.contains(id)) continue;
            if (KEYBINDING_PROVIDERS.contains(id) || id.startsWith("fabrickeybinding")) return true;
        }
        return false;
    }

    public static boolean isKeyBindingApiMissing() {
        return !hasKeyBindingApi();
    }

    /** 推荐安装的模组（性能类）。 */
    private static final Set<String> RECOMMENDED = new LinkedHashSet<>(Arrays.asList(
            // 性能
            "sodium", "lithium", "starlight", "krypton", "chunkumulator", "lazydfu", "antiresourcereload", "antigone"));

    /** 尚未安装的推荐模组。 */
    public static List<String> missingRecommended() {
        // The installed set covers every loaded mod, including ones that installedMods would drop.
        Set<String> installed = normalizedIds();
        List<String> missing = new ArrayList<>();
        for (String id : RECOMMENDED) {
            if (!installed.contains(id)) {
                missing.add(id);
            }
        }
        return missing;
    }

    /** 平台/支持型组件（原版内核、loader、本模组、mixin 工具）：永远允许，不计入检查。 */
    private static final Set<String> PLATFORM = new LinkedHashSet<>(Arrays.asList(
            "minecraft", "java", "fabricloader", SyveVelClient.MOD_ID,
            "mixinextras", "mixinsquared", "mixin"));

    /** 推荐清单之外明确放行的模组。 */
    private static final Set<String> ALLOWED_EXTRA = new LinkedHashSet<>(Arrays.asList(
            "mcsrfairplay", "standardsettings", "lazystronghold", "hermes", "voyager", "worldpreview",
            "modmenu", "glacier", "wfvai", "extraoption", "extraoptions", "sleepbackground",
            "stateoutput", "stateoutputs"));

    /** mods 目录下 jar 文件名（归一化后）的缓存。 */
    private static Set<String> modsJarNames;

    /** 被点出的模组，格式为 "名称 (id)"。 */
    public static List<String> unknownMods() {
        List<String> out = new ArrayList<>();
        for (ModContainer mod : flaggedMods()) {
            out.add(mod.getMetadata().getName() + " (" + mod.getMetadata().getId() + ")");
        }
        return out;
    }

    /** 被点出模组的 id@版本 列表（排序、去重）。 */
    public static List<String> modSignature() {
        return signatureOf(flaggedMods());
    }

    /** 全部玩家自装模组的 id@版本 列表（排序、去重）。 */
    public static List<String> allModSignature() {
        return signatureOf(installedMods());
    }

    private static List<String> signatureOf(List<ModContainer> mods) {
        // The set drops repeated id@version strings before sorting. The raw id is used, so ids
        // that differ only in case or punctuation stay separate.
        Set<String> ids = new LinkedHashSet<>();
        for (ModContainer mod : mods) {
            String id = mod.getMetadata().getId();
            String version;
            try {
                version = mod.getMetadata().getVersion().getFriendlyString();
            } catch (Throwable t) {
                // A version lookup that throws gives "?" instead of failing the whole list.
                version = "?";
            }
            ids.add(id + "@" + version);
        }
        List<String> out = new ArrayList<>(ids);
        Collections.sort(out);
        return out;
    }

    /** 需要被点出的模组：玩家自装且不在任何放行清单里。 */
    private static List<ModContainer> flaggedMods() {
        List<ModContainer> out = new ArrayList<>();
        for (ModContainer mod : installedMods()) {
            if (!isAllowed(normalize(mod.getMetadata().getId()))) {
                out.add(mod);
            }
        }
        return out;
    }

    /** 玩家自行安装的模组：排除平台、Fabric API 全家、mixin 工具与库类模组。 */
    private static List<ModContainer> installedMods() {
        List<ModContainer> out = new ArrayList<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            String rawId = mod.getMetadata().getId();
            String id = normalize(rawId);
            // Normalized ids starting with "fabric" or "mixin" are dropped here, so "fabricapi"
            // never reaches flaggedMods even though it is also a key-binding provider.
            if (PLATFORM.contains(id) || id.startsWith("fabric") || id.startsWith("mixin")) continue;
            // isLibraryLike gets the raw id because it looks for dots, colons and dashes that
            // normalize would strip.
            if (isLibraryLike(rawId)) continue;
            if (!isUserInstalled(id)) continue; // mods 目录里找不到对应 jar 的不算玩家安装
            out.add(mod);
        }
        return out;
    }

    /** 按 id 结构判定为库/支持包的模组。 */
    private static boolean isLibraryLike(String rawId) {
        // 包名式 id（含点号或冒号、以 com/net/org 开头）视为库
        // com/net/org count only as a package segment ("com_example_lib"), not as the start of a
        // word ("computercraft").
        if (rawId.indexOf('.') >= 0 || rawId.indexOf(':') >= 0
                || rawId.toLowerCase().matches("(com|net|org)[-_].*")) {
            // For example "org.foo.bar" returns here through its dot, and "net-utils" returns
            // through the prefix pattern.
            return true;
        }
        // -suffix 变体：根 id 属于已知清单时视为附属包
        int dash = rawId.indexOf('-');
        // A dash at index 0 is ignored. "sodium-extra" has the root "sodium", which is
        // recommended, so it is treated as an add-on and never flagged.
        if (dash > 0) {
            String parent = normalize(rawId.substring(0, dash));
            if (PLATFORM.contains(parent) || ALLOWED_EXTRA.contains(parent)
                    || RECOMMENDED.contains(parent) || KEYBINDING_PROVIDERS.contains(parent)) return true;
        }
        return false;
    }

    /** 按 mods 目录下的 jar 文件名判断模组是否为玩家自行安装；目录读不到时一律视为是。 */
    private static boolean isUserInstalled(String normalizedId) {
        // An id that normalizes to nothing, such as one made only of punctuation, never counts as
        // player-installed.
        if (normalizedId.isEmpty()) {
            return false;
        }
        Set<String> names = modsJarNames();
        // A null set means the folder could not be read, and then every mod passes this filter.
        if (names == null) {
            return true;
        }
        for (String name : names) {
            // Matching is a substring test on normalized jar names, so the id "sodium" matches
            // "Sodium-Fabric.jar", which normalizes to "sodiumfabricjar".
            if (name.contains(normalizedId)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> modsJarNames() {
        // Only a successful read is cached; a failed read returns null without caching, so later
        // calls try the folder again. This class never clears the cache, so jars added afterwards
        // are not seen.
        if (modsJarNames != null) {
            return modsJarNames;
        }
        File[] files;
        try {
            files = FabricLoader.getInstance().getGameDir().resolve("mods").toFile().listFiles();
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("读取 mods 目录失败，本次跳过'是否玩家安装'判据", t);
            return null;
        }
        if (files == null) {
            SyveVelClient.LOGGER.warn("mods 目录不存在或不可读，本次跳过'是否玩家安装'判据");
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (File f : files) {
            // Only regular files ending in .jar, in any case, are kept. Because names are
            // normalized, the ".jar" survives as "jar".
            if (f.isFile() && f.getName().toLowerCase().endsWith(".jar")) {
                names.add(normalize(f.getName()));
            }
        }
        modsJarNames = names;
        return names;
    }

    private static boolean isAllowed(String normalizedId) {
        return RECOMMENDED.contains(normalizedId) || KEYBINDING_PROVIDERS.contains(normalizedId)
                || ALLOWED_EXTRA.contains(normalizedId);
    }

    /** 有被点出的模组、缺 key-binding-api，或缺推荐模组且未关闭提示时，显示检查界面。 */
    public static boolean shouldShowCheckScreen() {
        // With nothing flagged and the key-binding API present, the screen appears only for
        // missing recommended mods, and only while modAdviceMuted is false. Any flagged mod or a
        // missing API always shows it.
        if (unknownMods().isEmpty() && !isKeyBindingApiMissing()) {
            return !missingRecommended().isEmpty() && !SyveVelOptions.get().modAdviceMuted;
        }
        return true;
    }

    public static boolean canEnterMatch() {
        // Unlike shouldShowCheckScreen, missing recommended mods never block entry here.
        return unknownMods().isEmpty() && !isKeyBindingApiMissing();
    }

    public static boolean isVersionBlocked() {
        try {
            // Any throwable, including one from ModUpdater.get(), is read as not blocked.
            return ModUpdater.get().blocksOnlinePlay();
        } catch (Throwable t) {
            return false;
        }
    }

    /** 转小写并只保留字母与数字。 */
    private static String normalize(String value) {
        return value.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    private static Set<String> normalizedIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            ids.add(normalize(mod.getMetadata().getId()));
        }
        return ids;
    }
}

/*
 * Loads the mod's bundled resources from the test classpath and checks them against the code. It
 * covers translated screen texts in both GUI languages, and the metadata's id, version, client
 * entrypoint and mixin config name. It checks that every listed mixin was woven into its targets
 * in the running class loader, and that the bundled seed library yields a fused seed. The json
 * helper feeds the metadata and mixin checks. The language check changes the shared options
 * singleton and always puts the old value back.
 */
package com.syvevel.client.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevel.client.ClientVersion;
import com.syvevel.client.SyveVelClient;
import com.syvevel.client.seed.SeedLibrary;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** 模组资源：语言表、fabric.mod.json、mixin 配置与 refmap。 */
class ResourcesTest {

    /**
     * Reads a classpath resource as a JSON object; when the resource is absent the test fails with
     * the path as its message instead of throwing on a null stream.
     */
    private static JsonObject json(String path) throws Exception {
        try (InputStream in = ResourcesTest.class.getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void screenTextsTranslateInBothLanguages() {
        // The GUI language is global option state, so the old value is kept and restored in
        // finally. ModI18n.invalidate() follows every change so that the next translate reflects
        // the new language.
        String old = SyveVelOptions.get().guiLanguage;
        try {
            SyveVelOptions.get().guiLanguage = "zh_cn";
            ModI18n.invalidate();
            assertEquals("排行榜", ModI18n.translate(ScreenTexts.LEADERBOARD_TITLE.getTextKey()));
            SyveVelOptions.get().guiLanguage = "en_us";
            ModI18n.invalidate();
            assertEquals("Leaderboard", ModI18n.translate(ScreenTexts.LEADERBOARD_TITLE.getTextKey()));
            // Also checks argument formatting: the page key with arguments 2 and 5 must render as
            // Page 2/5.
            assertEquals("Page 2/5", ModI18n.translate(ScreenTexts.LEADERBOARD_PAGE.getTextKey(), 2, 5));
        } finally {
            SyveVelOptions.get().guiLanguage = old;
            ModI18n.invalidate();
        }
    }

    @Test
    void modMetadataNamesTheModAndItsEntrypoint() throws Exception {
        JsonObject mod = json("/fabric.mod.json");
        assertEquals(SyveVelClient.MOD_ID, mod.get("id").getAsString());
        // The version declared in the metadata must equal what ClientVersion.current() reports at
        // run time.
        assertEquals(mod.get("version").getAsString(), ClientVersion.current());
        assertEquals(SyveVelClient.class.getName(),
                mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString());
        assertEquals("syvevel.mixins.json", mod.getAsJsonArray("mixins").get(0).getAsString());
    }

    /** 配置里的每个 mixin 都已按 refmap 织入目标类（访问器：目标实现该接口；其余：目标上有其合并的方法）。 */
    @Test
    void everyMixinInTheConfigIsApplied() throws Exception {
        JsonObject cfg = json("/syvevel.mixins.json");
        // Targets are loaded with initialization through the context class loader, so the checks
        // inspect the classes as that loader produced them.
        ClassLoader game = Thread.currentThread().getContextClassLoader();
        // Both the common and the client-only mixin lists are walked, each entry prefixed with the
        // config's package.
        for (String list : new String[]{"mixins", "client"}) {
            for (JsonElement e : cfg.getAsJsonArray(list)) {
                String mixin = cfg.get("package").getAsString() + "." + e.getAsString();
                ClassNode node = new ClassNode();
                try (InputStream in = ResourcesTest.class.getResourceAsStream("/" + mixin.replace('.', '/') + ".class")) {
                    // SKIP_CODE is enough because only the class access flags and annotations are
                    // read, never method bodies.
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                // The Mixin annotation is only among the class file's invisible annotations; a
                // listed class without it makes orElseThrow fail the test.
                AnnotationNode ann = node.invisibleAnnotations.stream()
                        .filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
                // ASM keeps annotation values as a flat name, value list, so the element right
                // after the name value holds the list of target Types.
                for (Object t : (List<?>) ann.values.get(ann.values.indexOf("value") + 1)) {
                    Class<?> target = Class.forName(((Type) t).getClassName(), true, game);
                    // An interface mixin counts as applied when the target implements it. Any
                    // other mixin counts when one of the target's declared methods carries a
                    // MixinMerged annotation naming it.
                    boolean applied = (node.access & Opcodes.ACC_INTERFACE) != 0
                            ? Arrays.stream(target.getInterfaces()).anyMatch(i -> i.getName().equals(mixin))
                            : Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                                    .anyMatch(a -> a != null && a.mixin().equals(mixin));
                    assertTrue(applied, mixin + " -> " + target.getName());
                }
            }
        }
    }

    /** 内置种子库（assets/syvevel/seeds.txt）能抽出一条融合种子。 */
    @Test
    void seedLibraryDrawsABundledFusedSeed() {
        SeedLibrary.load();
        // Passes only when a fusion is drawn and it is not single; an empty Optional maps to false
        // and fails.
        assertTrue(SeedLibrary.randomFusion().map(f -> !f.isSingle()).orElse(false));
    }
}

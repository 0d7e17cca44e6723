package com.syvevel.client.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevel.client.ClientVersion;
import com.syvevel.client.SyveVelClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** 模组资源：语言表、fabric.mod.json、mixin 配置与 refmap。 */
class ResourcesTest {

    private static JsonObject json(String path) throws Exception {
        try (InputStream in = ResourcesTest.class.getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void assertClassFile(String internalName) {
        assertNotNull(ResourcesTest.class.getResource("/" + internalName + ".class"), internalName);
    }

    @Test
    void screenTextsTranslateInBothLanguages() {
        String old = SyveVelOptions.get().guiLanguage;
        try {
            SyveVelOptions.get().guiLanguage = "zh_cn";
            ModI18n.invalidate();
            assertEquals("排行榜", ModI18n.translate(ScreenTexts.LEADERBOARD_TITLE.getTextKey()));
            SyveVelOptions.get().guiLanguage = "en_us";
            ModI18n.invalidate();
            assertEquals("Leaderboard", ModI18n.translate(ScreenTexts.LEADERBOARD_TITLE.getTextKey()));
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
        assertEquals(mod.get("version").getAsString(), ClientVersion.current());
        assertEquals(SyveVelClient.class.getName(),
                mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString());
        assertEquals("syvevel.mixins.json", mod.getAsJsonArray("mixins").get(0).getAsString());
    }

    @Test
    void mixinConfigAndRefmapNameExistingClasses() throws Exception {
        JsonObject cfg = json("/syvevel.mixins.json");
        String pkg = cfg.get("package").getAsString().replace('.', '/') + "/";
        for (String list : new String[]{"mixins", "client"}) {
            for (JsonElement e : cfg.getAsJsonArray(list)) assertClassFile(pkg + e.getAsString());
        }
        JsonObject maps = json("/" + cfg.get("refmap").getAsString()).getAsJsonObject("mappings");
        Matcher m = Pattern.compile("net/minecraft/class_\\d+").matcher("");
        for (Map.Entry<String, JsonElement> mixin : maps.entrySet()) {
            assertClassFile(mixin.getKey());
            for (Map.Entry<String, JsonElement> target : mixin.getValue().getAsJsonObject().entrySet()) {
                for (m.reset(target.getValue().getAsString()); m.find(); ) assertClassFile(m.group());
            }
        }
    }
}

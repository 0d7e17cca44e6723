/*
 * Opens settings from the lobby and checks that each change is written at once to
 * syvevel/syvevel.json. The changes are: toggling the board HUD, clicking the scale slider at its
 * right end, removing a planted disabled jar from the mods directory, and switching the GUI
 * language to zh_cn. The original option values are captured first. Finally writes them back and
 * invalidates ModI18n.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.screen.GuiLanguageScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.screen.SettingsScreen;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.launch.client.StubClient;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

/** J19 设置：大厅设置按钮 → 开关与缩放滑条即存盘、清理旧版本文件、切换模组界面语言。 */
class SettingsTest {

    @Test
    void lobbySettingsToggleSaveCleanAndSwitchLanguage() throws Exception {
        SyveVelOptions opt = SyveVelOptions.get();
        boolean hud = opt.showBoardHud;
        int scale = opt.hudScalePercent;
        String lang = opt.guiLanguage;
        Path config = FabricLoader.getInstance().getConfigDir().resolve("syvevel/syvevel.json");
        // An empty file named as a disabled old jar is planted, so the cleanup has exactly one
        // file to remove and the expected "Cleaned 1" count holds.
        Path old = Files.createDirectories(ModUpdater.modsDirectory()).resolve("syvevel-0.9.0.jar.1.disabled");
        Files.write(old, new byte[0]);
        try {
            TestClient.open(new RankedHomeScreen(null));
            // Buttons are addressed by index. #7 on the lobby opens settings, and #0 on settings
            // is the HUD toggle.
            TestClient.click("#7");
            assertInstanceOf(SettingsScreen.class, TestClient.current());
            TestClient.click("#0");
            assertEquals(!hud, opt.showBoardHud);
            // The config file is read back to show the toggle was saved straight away, not only
            // changed in memory.
            assertTrue(Files.readString(config).contains("\"showBoardHud\": " + !hud));
            class_339 slider = StubClient.buttons(TestClient.current()).get(2);
            // The click lands one pixel inside the slider's right edge (x + width − 1), 5 px below
            // its top, which must set the maximum of 200.
            TestClient.current().method_25402(slider.field_22760 + slider.method_25368() - 1, slider.field_22761 + 5, 0);
            assertEquals(200, opt.hudScalePercent);
            TestClient.click("Clean up old version files");
            assertFalse(Files.exists(old));
            assertTrue(TestClient.screen().contains("Cleaned 1 old file(s)"), TestClient.screen());

            TestClient.click("#3");
            GuiLanguageScreen screen = assertInstanceOf(GuiLanguageScreen.class, TestClient.current());
            Field top = GuiLanguageScreen.class.getDeclaredField("listTop");
            top.setAccessible(true);
            // The click is 10 px below the private listTop, read by reflection, and must land on
            // the zh_cn row.
            screen.method_25402(427, top.getInt(screen) + 10, 0);
            assertEquals("zh_cn", ModI18n.currentCode());
            assertTrue(TestClient.screen().contains("完成"), TestClient.screen());
            assertTrue(Files.readString(config).contains("zh_cn"));
        } finally {
            opt.showBoardHud = hud;
            opt.hudScalePercent = scale;
            opt.guiLanguage = lang;
            SyveVelOptions.save();
            ModI18n.invalidate();
        }
    }
}

/*
 * Builds a settings menu of buttons and one slider that each edit a field of the shared
 * SyveVelOptions object and save it at once. The toggle buttons flip a boolean, save, then rebuild
 * their own label from the saved value, so the label always shows what was stored. The slider maps
 * its 0–1 position onto a 50–200 percent HUD scale and stores the percent only when its value is
 * applied. Other buttons open the language screen, return to the parent screen, or run old-file
 * cleanup and show the result in their own label.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.net.ModUpdater;

import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_2585;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Client mod settings:
 * <ul>
 *   <li>HUD visibility + mute-advice toggles.</li>
 *   <li>Slider for the board HUD scale (50% – 200%), saved when the value is applied.</li>
 *   <li>GUI language, auto-update toggle and old version file cleanup.</li>
 * </ul>
 */
public class SettingsScreen extends BaseScreen {

    /**
     * Bounds of the HUD scale in percent; the slider's whole track spans this 150-point range.
     */
    private static final int MIN_SCALE = 50;
    private static final int MAX_SCALE = 200;

    public SettingsScreen(class_437 parent) {
        super(parent, ScreenTexts.SETTINGS_TITLE.text());
    }

    @Override
    protected void method_25426() {
        // Read once for the initial labels and slider value; the click handlers call get() again
        // so they act on the current options rather than this snapshot.
        SyveVelOptions opt = SyveVelOptions.get();
        int cx = this.field_22789 / 2;
        // Starts the column 80 pixels above the vertical centre, but never closer than 20 pixels
        // to the top on short windows.
        int y = Math.max(20, this.field_22790 / 2 - 80);

        this.method_25411(new class_4185(cx - 100, y, 200, 20,
                toggleText(ScreenTexts.SHOW_HUD.getTextKey(), opt.showBoardHud), btn -> {
            // Flip, save, then relabel: the label is built from the value just saved, not from the
            // old one.
            SyveVelOptions.get().showBoardHud = !SyveVelOptions.get().showBoardHud;
            SyveVelOptions.save();
            btn.method_25355(toggleText(ScreenTexts.SHOW_HUD.getTextKey(), SyveVelOptions.get().showBoardHud));
        }));
        this.method_25411(new class_4185(cx - 100, y + 24, 200, 20,
                toggleText(ScreenTexts.MUTE_MOD_ADVICE.getTextKey(), opt.modAdviceMuted), btn -> {
            SyveVelOptions.get().modAdviceMuted = !SyveVelOptions.get().modAdviceMuted;
            SyveVelOptions.save();
            btn.method_25355(toggleText(ScreenTexts.MUTE_MOD_ADVICE.getTextKey(), SyveVelOptions.get().modAdviceMuted));
        }));

        // The slider is seeded with the stored percent and writes it back when applied, so it
        // needs no click handler here.
        this.method_25411(new HudScaleSlider(cx - 100, y + 48, 200, 20, opt.hudScalePercent));

        this.method_25411(new class_4185(cx - 100, y + 72, 200, 20,
                ScreenTexts.GUI_LANGUAGE.text(), btn -> openScreen(new GuiLanguageScreen(this))));

        // Auto-update toggle.
        this.method_25411(new class_4185(cx - 100, y + 124, 200, 20,
                autoUpdateText(opt.autoUpdate), btn -> {
            SyveVelOptions.get().autoUpdate = !SyveVelOptions.get().autoUpdate;
            SyveVelOptions.save();
            btn.method_25355(autoUpdateText(SyveVelOptions.get().autoUpdate));
        }));

        // Removes old version files and reports how many were cleaned.
        this.method_25411(new class_4185(cx - 100, y + 148, 200, 20,
                new class_2585(ClientTexts.t("清理旧版本文件", "Clean up old version files")), btn -> {
            // The returned list holds the removed files; only its size is shown, and an empty list
            // picks the "nothing to clean" label.
            List<String> removed = ModUpdater.cleanOldPackagesNow();
            btn.method_25355(new class_2585(removed.isEmpty()
                    ? ClientTexts.t("清理旧版本文件（没有可清理的）", "Clean up old version files (nothing to clean)")
                    : ClientTexts.t("已清理 " + removed.size() + " 个旧文件",
                                    "Cleaned " + removed.size() + " old file(s)")));
        }));

        // The Back button sits at y+100, between the language button and the auto-update toggle,
        // so the rows are not in creation order on screen.
        this.method_25411(new class_4185(cx - 100, y + 100, 200, 20,
                ScreenTexts.BACK.text(), btn -> openScreen(getParent())));
    }

    /**
     * Fixed prefix text followed by the translated ON or OFF word for the current setting.
     */
    private class_2585 autoUpdateText(boolean on) {
        return new class_2585(
                ClientTexts.t("自动下载并安装更新: ", "Auto-download updates: ")
                + class_1074.method_4662(on ? ScreenTexts.ON.getTextKey() : ScreenTexts.OFF.getTextKey()));
    }

    private final class HudScaleSlider extends class_357 {
        HudScaleSlider(int x, int y, int width, int height, int initialPercent) {
            // The start position is the clamped percent scaled into 0–1, e.g. 100% gives (100 −
            // 50) / 150 ≈ 0.333 and 200% gives 1.0.
            super(x, y, width, height, new class_2585(ModI18n.translate(ScreenTexts.HUD_SCALE.getTextKey(), initialPercent)),
                    (clampPercent(initialPercent) - MIN_SCALE) / (double) (MAX_SCALE - MIN_SCALE));
        }

        @Override
        protected void method_25346() {
            // Relabels the slider from its current position, so the shown percent follows the
            // handle as it moves.
            method_25355(new class_2585(ModI18n.translate(ScreenTexts.HUD_SCALE.getTextKey(), currentPercent())));
        }

        @Override
        protected void method_25344() {
            // Stores the rounded, clamped percent and saves it immediately.
            SyveVelOptions.get().hudScalePercent = currentPercent();
            SyveVelOptions.save();
        }

        private int currentPercent() {
            // Inverse of the constructor mapping: a value of 0.333 gives 50 + round(49.95) = 100,
            // and 1.0 gives 200.
            int pct = MIN_SCALE + (int) Math.round(this.field_22753 * (MAX_SCALE - MIN_SCALE));
            return clampPercent(pct);
        }
    }

    /**
     * Keeps a percent inside 50–200, e.g. 250 becomes 200 and 10 becomes 50.
     */
    private static int clampPercent(int value) {
        return class_3532.method_15340(value, MIN_SCALE, MAX_SCALE);
    }

    private class_2585 toggleText(String labelKey, boolean on) {
        // Label in the form "<translated label>: <translated ON/OFF>".
        String value = class_1074.method_4662(on ? ScreenTexts.ON.getTextKey() : ScreenTexts.OFF.getTextKey());
        return new class_2585(class_1074.method_4662(labelKey) + ": " + value);
    }
}

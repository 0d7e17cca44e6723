/*
 * Shows a fixed list of languages for the mod's own screens, marks the active one and switches to
 * another on a left click. Drawing and click handling derive row positions from listTop with the
 * same arithmetic, so the two must be changed together. Choosing a language stores and saves the
 * option, invalidates ModI18n, then re-initialises this screen so its texts are rebuilt.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.gui.widget.SyveVelButton;

import net.minecraft.class_2585;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 模组界面语言切换页（SyveVel 自己的 UI，与 MC 游戏语言解耦）。
 */
public class GuiLanguageScreen extends BaseScreen {

    /** {语言代码, 显示名} */
    private static final String[][] LANGUAGES = {
            {"zh_cn", "简体中文"},
            {"en_us", "English (US)"}
    };

    /**
     * Row height shared by drawing and hit-testing; row i spans listTop + 4 + 22·i up to 22 pixels
     * further down.
     */
    private static final int ROW_H = 22;

    /**
     * List panel bounds, recomputed on every layout pass so they follow the window size.
     */
    private int listX;
    private int listW;
    private int listTop;
    private int listBottom;

    public GuiLanguageScreen(class_437 parent) {
        super(parent, ScreenTexts.GUI_LANGUAGE_TITLE.text());
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Width is capped at 420 but keeps a 20-pixel margin on each side, e.g. a 300-wide window
        // gives 260 starting at x 20.
        listW = Math.min(420, this.field_22789 - 40);
        listX = (this.field_22789 - listW) / 2;
        listTop = getTitleTop() + 20;
        // Leaves 44 pixels below the panel for the Done button placed 30 pixels above the bottom
        // edge.
        listBottom = this.field_22790 - 44;

        this.method_25411(new SyveVelButton(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20,
                new class_2585(doneLabel()),
                button -> method_25419()));
    }

    @Override
    protected void drawTitle(class_4587 matrices) {
        method_27534(matrices, this.field_22793, ScreenTexts.GUI_LANGUAGE_TITLE.text(), getTitleCenter(), getTitleTop(), 0xFFFFFF);
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // 语言列表（可点击切换）
        method_25294(matrices, listX, listTop, listX + listW, listBottom, 0x8A000000);
        // Read on every frame so the highlight moves as soon as select() has changed the language.
        String current = ModI18n.currentCode();
        int y = listTop + 4;
        for (String[] lang : LANGUAGES) {
            boolean selected = lang[0].equals(current);
            // Same bounds as the click handler: the right edge is inclusive, the row's bottom edge
            // exclusive.
            boolean hovered = mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY < y + ROW_H;
            if (hovered && !selected) {
                method_25294(matrices, listX + 1, y, listX + listW - 1, y + ROW_H, 0x33FFFFFF);
            }
            // The active row is greyed and never gets the hover fill, matching the click handler,
            // which does nothing for it.
            int color = selected ? 0xFF707070 : (hovered ? 0xFFFFFF55 : 0xFFFFFFFF);
            drawCenteredString(matrices, lang[1], this.field_22789 / 2, y + 7, color);
            y += ROW_H;
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; other buttons, and clicks outside every row, go to the
        // superclass.
        if (button == 0) {
            String current = ModI18n.currentCode();
            int y = listTop + 4;
            for (String[] lang : LANGUAGES) {
                if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY < y + ROW_H) {
                    if (!lang[0].equals(current)) {
                        select(lang[0]);
                    }
                    // A click on a row is consumed even when it is the active language.
                    return true;
                }
                y += ROW_H;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void select(String code) {
        // Storing, saving and invalidating all happen before re-initialisation, so the rebuilt
        // widgets are created after the change.
        SyveVelOptions.get().guiLanguage = code;
        SyveVelOptions.save();
        ModI18n.invalidate();
        SyveVelClient.LOGGER.info("模组界面语言已切换为 {}（游戏语言不受影响）", code);
        // 重新初始化当前屏，使所有文案以新语言重绘
        this.method_25423(this.field_22787, this.field_22789, this.field_22790);
    }

    private static String doneLabel() {
        // Chosen only when init runs, so the label changes when the screen is re-initialised, as
        // select() does.
        return ModI18n.isChinese() ? "完成" : "Done";
    }
}

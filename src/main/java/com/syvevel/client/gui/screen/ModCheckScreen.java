/*
 * Builds a list of coloured text lines from ModCompat's checks on each init and draws them
 * centred, one per 12 px, starting at y=48. The checks cover disallowed mods, the missing
 * key-binding API and uninstalled recommended mods. A Continue button to the hub appears only when
 * ModCompat.canEnterMatch() allows it; otherwise only Back is offered.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.ModCompat;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.gui.widget.SyveVelButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 模组检查界面：列出被点出的模组、缺失的快捷键 API 与未装的推荐模组。
 * 可进入对局时「继续」进大厅，否则只能返回。
 */
public class ModCheckScreen extends BaseScreen {

    /** 每行：{文案, 颜色}。 */
    private final List<Object[]> lines = new ArrayList<>();

    public ModCheckScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("模组检查", "Mod Check")));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Init can run more than once, so the list is rebuilt rather than appended to.
        lines.clear();
        List<String> unknown = ModCompat.unknownMods();
        if (!unknown.isEmpty()) {
            lines.add(new Object[] { ClientTexts.t("以下模组不被允许，需移除后才能进入对局：",
                    "These mods are not allowed; remove them to enter matches:"), 0xFFFF5555 });
            for (String m : unknown) lines.add(new Object[] { "  " + m, 0xFFFFAAAA });
        }
        if (ModCompat.isKeyBindingApiMissing()) {
            lines.add(new Object[] { ClientTexts.t("缺少快捷键 API：请安装 Fabric API",
                    "Key-binding API missing: install Fabric API"), 0xFFFF5555 });
        }
        List<String> rec = ModCompat.missingRecommended();
        if (!rec.isEmpty()) {
            lines.add(new Object[] { ClientTexts.t("推荐安装（可选）：", "Recommended (optional): ") + String.join(", ", rec), 0xFFDDAA44 });
        }
        int cx = field_22789 / 2;
        int y = field_22790 - 32;
        // The decision comes from canEnterMatch alone, not from the lines above; recommended mods
        // are advisory only.
        if (ModCompat.canEnterMatch()) {
            method_25411(new SyveVelButton(cx - 102, y, 98, 20, new class_2585(ClientTexts.t("继续", "Continue")),
                    b -> openScreen(new RankedHomeScreen(getParent()))));
            method_25411(new SyveVelButton(cx + 4, y, 98, 20, ScreenTexts.BACK.text(), b -> openScreen(getParent())));
        } else {
            // A single 98 px button centred at cx - 49.
            method_25411(new SyveVelButton(cx - 49, y, 98, 20, ScreenTexts.BACK.text(), b -> openScreen(getParent())));
        }
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        int y = 48;
        for (Object[] l : lines) {
            // Each entry holds a String at index 0 and a boxed Integer colour at index 1, as added
            // in init.
            drawCenteredString(matrices, (String) l[0], field_22789 / 2, y, (Integer) l[1]);
            y += 12;
        }
    }
}

// Stand-in for Minecraft 1.16.1 class_1940 (LevelInfo): plain state for running the mod here.
package net.minecraft;

public final class class_1940 {
    final String name;
    final class_1267 difficulty;
    final class_1928 gameRules;

    public class_1940(String name, class_1934 gameMode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
                      class_1928 gameRules, class_5359 dataPacks) {
        // Game mode, hardcore, commands and data packs are dropped, unlike LevelInfo.
        this.name = name; this.difficulty = difficulty; this.gameRules = gameRules;
    }
}

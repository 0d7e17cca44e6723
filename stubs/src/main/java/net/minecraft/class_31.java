// Stand-in for Minecraft 1.16.1 class_31 (LevelProperties): plain state for running the mod here.
package net.minecraft;

public class class_31 implements class_5219 {
    private final class_1940 field_25030;
    private final class_5285 field_25425;
    private class_1267 difficulty;
    private boolean field_151;

    public class_31(class_1940 levelInfo, class_5285 generatorOptions) {
        field_25030 = levelInfo;
        field_25425 = generatorOptions;
        difficulty = levelInfo.difficulty;
    }

    @Override public String method_150() { return field_25030.name; }
    @Override public class_1267 method_207() { return difficulty; }
    @Override public void method_208(class_1267 difficulty) { this.difficulty = difficulty; }
    @Override public boolean method_197() { return field_151; }
    @Override public void method_186(boolean locked) { field_151 = locked; }
    @Override public class_1928 method_146() { return field_25030.gameRules; }
    @Override public class_5285 method_28057() { return field_25425; }
}

// Stand-in for Minecraft 1.16.1 class_3468 (Stats): the stat types and custom stat ids the mod names.
package net.minecraft;

public class class_3468 {
    public static final class_3448<class_1792> field_15370 = new class_3448<>("crafted");
    public static final class_3448<class_1792> field_15372 = new class_3448<>("used");
    public static final class_3448<class_1792> field_15383 = new class_3448<>("broken");
    public static final class_3448<class_1792> field_15392 = new class_3448<>("picked_up");
    public static final class_3448<class_1299<?>> field_15403 = new class_3448<>("killed");
    public static final class_3448<class_1792> field_15405 = new class_3448<>("dropped");
    public static final class_3448<class_2960> field_15419 = new class_3448<>("custom");
    /**
     * Each custom id here is only its field name, where the real class registers named stats.
     */
    public static final class_2960
            field_15366 = new class_2960("field_15366"), field_15369 = new class_2960("field_15369"), field_15371 = new class_2960("field_15371"), field_15374 = new class_2960("field_15374"),
            field_15378 = new class_2960("field_15378"), field_15380 = new class_2960("field_15380"), field_15382 = new class_2960("field_15382"), field_15387 = new class_2960("field_15387"),
            field_15390 = new class_2960("field_15390"), field_15393 = new class_2960("field_15393"), field_15396 = new class_2960("field_15396"), field_15398 = new class_2960("field_15398"),
            field_15402 = new class_2960("field_15402"), field_15409 = new class_2960("field_15409"), field_15410 = new class_2960("field_15410"), field_15412 = new class_2960("field_15412"),
            field_15415 = new class_2960("field_15415"), field_15421 = new class_2960("field_15421"), field_15423 = new class_2960("field_15423"), field_15430 = new class_2960("field_15430"),
            field_19253 = new class_2960("field_19253"), field_19255 = new class_2960("field_19255"), field_21778 = new class_2960("field_21778"), field_22464 = new class_2960("field_22464");
}

package com.syvevel.client.util;

/**
 * Отдельный полезный класс для хранения всяких
 * маленьких функций, которые могут потребоваться в разных местах.
 */
public final class ClientUtils {

    private ClientUtils() {
    }

    /**
     * Таким образом мы получаем seed мира (0, если мира или встроенного сервера нет)
     */
    public static long getCurrentWorldSeed() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Each missing step returns 0, so callers cannot tell a real seed of 0 from having no
        // world or server.
        if (client.field_1687 == null) {
            return 0L;
        }

        net.minecraft.server.MinecraftServer server = client.method_1576();
        if (server == null) {
            return 0L;
        }

        net.minecraft.class_3218 world = server.method_30002();
        if (world == null) {
            return 0L;
        }

        return world.method_8412();
    }

    /**
     * Нужен чтобы превращать мс в минуты, секунды и сотые доли секунды
     */
    public static String formatTime(long millis) {
        // Negative input is clamped to 0 so the output never contains minus signs.
        if (millis < 0) {
            millis = 0;
        }
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        // Example: 83456 ms gives 1 minute, 23 seconds and 45 hundredths, formatted as "01:23.45";
        // minutes are not wrapped at 60.
        long centis = (millis % 1000) / 10;

        return String.format("%02d:%02d.%02d", minutes, seconds, centis);
    }

}

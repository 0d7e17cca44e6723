// Stand-in for Minecraft 1.16.1 class_156 (Util): plain state for running the mod here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() { return OS; }

    /** Stand-in for class_156.class_158 (OperatingSystem): records opened links instead of starting a browser. */
    public static class class_158 {
        public final List<String> opened = new ArrayList<>();
        public void method_670(String url) { opened.add(url); }
    }
}

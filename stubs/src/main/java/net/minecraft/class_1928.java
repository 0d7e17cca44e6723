// Stand-in for Minecraft 1.16.1 class_1928 (GameRules): plain state for running the mod here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_1928 {
    public static final class_4313<class_4310> field_19390 = new class_4313<>("doMobSpawning", () -> new class_4310(true));
    private final Map<class_4313<?>, class_4315<?>> field_9196 = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) { return (T) field_9196.computeIfAbsent(key, k -> k.factory.get()); }

    public static final class class_4313<T extends class_4315<T>> {
        private final String field_19413;
        final Supplier<T> factory;

        class_4313(String name, Supplier<T> factory) { field_19413 = name; this.factory = factory; }

        @Override public String toString() { return field_19413; }
    }

    public abstract static class class_4315<T extends class_4315<T>> {
    }

    public static class class_4310 extends class_4315<class_4310> {
        private boolean field_19409;

        class_4310(boolean value) { field_19409 = value; }

        public boolean method_20753() { return field_19409; }
        /**
         * The server argument is ignored in this stub, whereas the game's setter also runs the
         * rule's change callback with that server.
         */
        public void method_20758(boolean value, MinecraftServer server) { field_19409 = value; }
    }
}

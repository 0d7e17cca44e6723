// Stand-in for Minecraft 1.16.1 MinecraftServer: worlds, players, advancements and loot kept in fields; tasks run on tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.class_1267;
import net.minecraft.class_1940;
import net.minecraft.class_31;
import net.minecraft.class_3485;
import net.minecraft.class_5285;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5219;
import net.minecraft.class_5321;
import net.minecraft.class_5363;
import net.minecraft.class_60;

public abstract class MinecraftServer implements Executor {
    protected final class_5219 field_24372;
    private final Map<class_5321<class_1937>, class_3218> field_4589 = new LinkedHashMap<>();
    private final class_3324 field_4550 = new class_3324(this);
    private final class_2989 field_4566 = new class_2989();
    private final class_60 field_4568 = new class_60();
    private final class_3485 field_24371 = new class_3485();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    protected MinecraftServer(class_1940 levelInfo, class_5285 generatorOptions) { this(new class_31(levelInfo, generatorOptions)); }

    protected MinecraftServer(class_5219 saveProperties) {
        field_24372 = saveProperties;
        long seed = saveProperties.method_28057().method_28028();
        for (class_5363 options : saveProperties.method_28057().method_28609()) {
            class_2960 id = saveProperties.method_28057().method_28609().method_10221(options);
            // Any other id becomes the overworld key, so a further dimension would replace it; the
            // game keys each world by its own id.
            class_5321<class_1937> key = "the_nether".equals(id.method_12832()) ? class_1937.field_25180
                    : "the_end".equals(id.method_12832()) ? class_1937.field_25181 : class_1937.field_25179;
            field_4589.put(key, new class_3218(this, key, options.method_29571(), seed));
        }
    }

    public class_3218 method_3847(class_5321<class_1937> key) { return field_4589.get(key); }
    public class_3218 method_30002() { return field_4589.get(class_1937.field_25179); }
    public class_5219 method_27728() { return field_24372; }
    public class_3324 method_3760() { return field_4550; }
    public class_1928 method_3767() { return field_24372.method_146(); }
    public class_2989 method_3851() { return field_4566; }
    public class_60 method_3857() { return field_4568; }
    public class_3485 method_27727() { return field_24371; }

    public void method_3776(class_1267 difficulty, boolean forceUpdate) {
        // Unlike the game, this neither forces hard difficulty in hardcore worlds nor sends the
        // change to players.
        if (forceUpdate || !field_24372.method_197()) field_24372.method_208(difficulty);
    }

    public void method_19467(boolean locked) { field_24372.method_186(locked); }

    /**
     * Always queues; the game runs the task at once when called on the server thread.
     */
    @Override public void execute(Runnable task) { synchronized (tasks) { tasks.add(task); } }

    /** One server tick: runs the queued tasks. */
    public void method_3748(BooleanSupplier shouldKeepTicking) {
        for (Runnable r; (r = poll()) != null; ) r.run();
    }

    private Runnable poll() { synchronized (tasks) { return tasks.poll(); } }
}

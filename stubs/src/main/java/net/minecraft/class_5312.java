// Stand-in for Minecraft 1.16.1 class_5312 (ConfiguredStructureFeature): a placed start holds one piece per template its manager has read.
package net.minecraft;

public class class_5312<FC, F extends class_3195<FC>> {
    public final F field_24835;

    public class_5312(F feature, FC config) { field_24835 = feature; }

    public class_3449<?> method_28622(class_2794 generator, class_1966 biomeSource, class_3485 manager, long seed, class_1923 pos,
                                       class_1959 biome, int references, class_5314 config) {
        // Always builds a start, ignoring seed, biome, references and config; the game first
        // checks that the structure may begin here.
        class_3449<FC> start = field_24835.start(pos.field_9181, pos.field_9180, generator.method_18028(pos.field_9181 << 4, pos.field_9180 << 4, class_2902.class_2903.field_13194));
        synchronized (manager) {
            for (class_2960 id : manager.field_15431.keySet())
                start.field_15325.add(new class_3790(new class_3781(com.mojang.datafixers.util.Either.left(id))));
        }
        return start;
    }
}

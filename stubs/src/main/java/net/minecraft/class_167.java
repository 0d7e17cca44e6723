// Stand-in for Minecraft 1.16.1 class_167 (AdvancementProgress): plain state for running the mod here.
package net.minecraft;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class class_167 {
    private final String[][] field_1158;
    private final Set<String> obtained = new HashSet<>();

    public class_167(String[][] requirements) { field_1158 = requirements; }

    public boolean method_740() {
        if (field_1158.length == 0) return false;
        for (String[] group : field_1158) if (Arrays.stream(group).noneMatch(obtained::contains)) return false;
        return true;
    }

    public boolean method_743(String criterion) {
        if (Arrays.stream(field_1158).noneMatch(g -> Arrays.asList(g).contains(criterion))) return false;
        return obtained.add(criterion);
    }
}

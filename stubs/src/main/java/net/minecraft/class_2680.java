// Stand-in for Minecraft 1.16.1 class_2680 (BlockState): a block plus its property values.
package net.minecraft;

import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return block == class_2246.field_10124; }
    public class_3610 method_26227() { return block.fluid ? class_3610.FULL : class_3610.EMPTY; }
    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }
    /**
     * Compares block and values; real BlockStates are shared instances compared by identity.
     */
    @Override public boolean equals(Object o) { return o instanceof class_2680 && ((class_2680) o).block == block && ((class_2680) o).values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
}

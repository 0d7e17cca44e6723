// Stand-in for Minecraft 1.16.1 class_2960 (Identifier): plain state for running the mod here.
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    protected final String field_13353;
    protected final String field_13355;

    public class_2960(String id) {
        this(id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
    }

    public class_2960(String namespace, String path) {
        if (namespace.isEmpty()) namespace = "minecraft";
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        this.field_13353 = namespace;
        this.field_13355 = path;
    }

    public String method_12832() { return field_13355; }
    public String method_12836() { return field_13353; }
    @Override public String toString() { return field_13353 + ":" + field_13355; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 && o.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * Orders by the whole namespace:path string here, while the game compares paths first and
     * namespaces only on a tie.
     */
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}

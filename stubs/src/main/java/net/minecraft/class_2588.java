// Stand-in for Minecraft 1.16.1 class_2588 (TranslatableText): a key formatted through class_1074.
package net.minecraft;

public class class_2588 extends class_2554 {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object... args) { this.key = key; this.args = args; }

    public String method_11022() { return key; }
    public Object[] method_11023() { return args; }
    @Override public String method_10851() {
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        return class_1074.method_4662(key, a);
    }
}

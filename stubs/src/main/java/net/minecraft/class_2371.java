// Stand-in for Minecraft 1.16.1 class_2371 (DefaultedList): a fixed-size list filled with a default.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> field_11037;

    protected class_2371(List<E> delegate) { field_11037 = delegate; }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) { return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue))); }
    @Override public E get(int i) { return field_11037.get(i); }
    /**
     * No null check here; DefaultedList.set rejects a null element.
     */
    @Override public E set(int i, E e) { return field_11037.set(i, e); }
    @Override public int size() { return field_11037.size(); }
}

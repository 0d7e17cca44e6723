// Stand-in for Minecraft 1.16.1 class_3499 (Structure): a template reduced to its size.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3499 {
    private class_2382 field_15586 = new class_2382(0, 0, 0);
    private final List<class_3501> blocks = new ArrayList<>();

    public void method_15183(class_2487 tag) {
        Object size = tag.get("size");
        if (size instanceof List && ((List<?>) size).size() == 3) {
            List<?> l = (List<?>) size;
            field_15586 = new class_2382((Integer) l.get(0), (Integer) l.get(1), (Integer) l.get(2));
        }
        List<?> palette = tag.get("palette") instanceof List ? (List<?>) tag.get("palette") : new ArrayList<>();
        if (!(tag.get("blocks") instanceof List)) return;
        for (Object o : (List<?>) tag.get("blocks")) {
            class_2487 b = (class_2487) o;
            List<?> p = (List<?>) b.get("pos");
            Object name = ((class_2487) palette.get((Integer) b.get("state"))).get("Name");
            class_2248 block = class_2378.field_11146.method_10223(new class_2960(String.valueOf(name)));
            // Every block takes its default state here, where the real template also reads the
            // palette entry's properties and loads entities.
            blocks.add(new class_3501(new class_2338((Integer) p.get(0), (Integer) p.get(1), (Integer) p.get(2)), block.method_9564(), (class_2487) b.get("nbt")));
        }
    }

    public List<class_3501> method_16445(class_2338 pos, class_3492 placement, class_2248 block) {
        List<class_3501> out = new ArrayList<>();
        for (class_3501 info : blocks)
            if (info.field_15596.method_26204() == block)
                out.add(new class_3501(method_15168(info.field_15597, placement.field_15564, placement.field_15569, placement.field_15566).method_10069(pos.x, pos.y, pos.z), info.field_15596, info.field_15595));
        return out;
    }

    public static class class_3501 {
        public final class_2338 field_15597;
        public final class_2680 field_15596;
        public final class_2487 field_15595;

        public class_3501(class_2338 pos, class_2680 state, class_2487 tag) { field_15597 = pos; field_15596 = state; field_15595 = tag; }
    }

    public class_3341 method_16187(class_3492 placement, class_2338 pos) {
        class_2338 a = method_15168(class_2338.field_10980, placement.field_15564, placement.field_15569, placement.field_15566);
        class_2338 b = method_15168(new class_2338(field_15586.x - 1, field_15586.y - 1, field_15586.z - 1),
                placement.field_15564, placement.field_15569, placement.field_15566);
        return new class_3341(Math.min(a.x, b.x) + pos.x, Math.min(a.y, b.y) + pos.y, Math.min(a.z, b.z) + pos.z,
                Math.max(a.x, b.x) + pos.x, Math.max(a.y, b.y) + pos.y, Math.max(a.z, b.z) + pos.z);
    }

    public static class_2338 method_15168(class_2338 pos, class_2415 mirror, class_2470 rotation, class_2338 pivot) {
        int x = pos.x, z = pos.z, px = pivot.x, pz = pivot.z;
        if (mirror == class_2415.field_11300) z = -z;
        else if (mirror == class_2415.field_11301) x = -x;
        switch (rotation) {
            case field_11463: return new class_2338(px + pz - z, pos.y, pz - px + x);
            case field_11464: return new class_2338(px + px - x, pos.y, pz + pz - z);
            case field_11465: return new class_2338(px - pz + z, pos.y, px + pz - x);
            default: return new class_2338(x, pos.y, z);
        }
    }
}

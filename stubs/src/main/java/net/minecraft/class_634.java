// Stand-in for Minecraft 1.16.1 class_634 (ClientPlayNetworkHandler): the player list and the packets sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Map<UUID, class_640> field_3693 = new LinkedHashMap<>();
    /** Stand-in only: packets sent, oldest first. */
    public final List<Object> stubSent = new ArrayList<>();

    public class_640 method_2871(UUID id) { return field_3693.get(id); }
    public Collection<class_640> method_2880() { return field_3693.values(); }
    /**
     * Records the packet; the game sends it over the connection.
     */
    public void method_2883(class_2596<?> packet) { stubSent.add(packet); }
    /** Stand-in only: adds a tab-list entry (the game does it from a player-list packet). */
    public void stubAddEntry(class_640 e) { field_3693.put(e.stubId(), e); }
}

// Stand-in for Minecraft 1.16.1 class_640 (PlayerListEntry): one player in the tab list, with its latency.
package net.minecraft;

import java.util.UUID;

public class class_640 {
    private final UUID id;
    private final String name;
    private int field_3739;

    public class_640(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Always 0 in this stub; the game sets it from packets.
     */
    public int method_2959() { return field_3739; }
    public UUID stubId() { return id; }
    public String stubName() { return name; }
}

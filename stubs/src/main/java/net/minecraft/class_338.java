// Stand-in for Minecraft 1.16.1 class_338 (ChatHud): keeps the chat lines as plain strings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 extends class_332 {
    /** Stand-in only: every chat line added, oldest first. */
    public final List<String> stubMessages = new ArrayList<>();

    public void method_1812(class_2561 message) { method_1804(message, 0); }
    /**
     * Keeps every line as text, with no wrapping or 100-line limit as in the game.
     */
    public void method_1804(class_2561 message, int messageId) { stubMessages.add(message.getString()); }
}

// Stand-in for the game's chat box: only the history of typed lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class ChatComponent {
    private final List<String> recentChat = new ArrayList<>();

    /** addRecentChat */
    public void m_93783_(String message) {
        recentChat.add(message);
    }
}

// Stand-in for the game's GuiGraphics: drawn text is printed as a line of output.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;

public class GuiGraphics {
    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int colour) {
        System.out.println(ChatFormatting.stripFormatting(text));
    }
}

// Stand-in for the game's Style: each with... call gives a new style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ClickEvent clickEvent, HoverEvent hoverEvent, Boolean underlined, ChatFormatting color) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null);

    /** withClickEvent */
    public Style m_131142_(ClickEvent click) {
        return new Style(click, hoverEvent, underlined, color);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent hover) {
        return new Style(clickEvent, hover, underlined, color);
    }

    /** withUnderlined */
    public Style m_131162_(Boolean underline) {
        return new Style(clickEvent, hoverEvent, underline, color);
    }

    /** withColor */
    public Style m_131140_(ChatFormatting colour) {
        return new Style(clickEvent, hoverEvent, underlined, colour);
    }
}

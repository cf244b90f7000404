// Stand-in for the game's MutableComponent: contents and a style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private Style style = Style.f_131099_;

    private MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    /** create */
    public static MutableComponent m_237204_(ComponentContents contents) {
        return new MutableComponent(contents);
    }

    /** withStyle */
    public MutableComponent m_130948_(Style style) {
        // Replaces the style outright, where the game's withStyle lays the given style over the
        // current one.
        this.style = style;
        return this;
    }

    public ComponentContents getContents() {
        return contents;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return ChatFormatting.stripFormatting(contents.getText());
    }
}

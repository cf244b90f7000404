// Stand-in for the game's Button: a label and what a click does; the stand-in draws it as [label].
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    /** onPress: what a click calls. */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    /** The label as shown, without formatting codes. */
    public String getLabel() {
        return message.getString();
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Button button;

        private Builder(Button button) {
            this.button = button;
        }

        /** bounds: the stand-in lays nothing out, so they are not kept. */
        public Builder m_252987_(int x, int y, int width, int height) {
            return this;
        }

        /** build */
        public Button m_253136_() {
            return button;
        }
    }
}

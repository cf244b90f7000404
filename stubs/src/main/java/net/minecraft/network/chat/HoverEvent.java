// Stand-in for the game's HoverEvent: the stand-in has no mouse, so it is kept, never shown.
package net.minecraft.network.chat;

public record HoverEvent(Action<?> action, Object value) {
    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>();
    }
}

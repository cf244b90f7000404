// Stand-in for the game's ClickEvent: the stand-in client runs a RUN_COMMAND click on its command tree.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action {
        RUN_COMMAND
    }
}

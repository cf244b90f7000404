// Stand-in for the game's ComponentContents.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text shown for these contents. */
    String getText();
}

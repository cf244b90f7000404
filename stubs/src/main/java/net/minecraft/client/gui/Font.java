// Stand-in for the game's font: the stand-in draws text as lines of output, so it has no glyphs.
package net.minecraft.client.gui;

public class Font {
}

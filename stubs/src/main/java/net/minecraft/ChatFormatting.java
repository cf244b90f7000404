// Stand-in for the game's ChatFormatting: the colour the mod uses, and the stripping of § codes.
package net.minecraft;

public enum ChatFormatting {
    AQUA;

    /** The text without its § formatting codes. */
    public static String stripFormatting(String text) {
        return text.replaceAll("§.", "");
    }
}

// Stand-in for the game's Options: the language, which the stand-in client reads from options.txt.
package net.minecraft.client;

public class Options {
    /** languageCode, e.g. zh_tw. */
    public String f_92075_ = "en_us";
}

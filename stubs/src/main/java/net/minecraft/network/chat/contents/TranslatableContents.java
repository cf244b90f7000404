// Stand-in for the game's TranslatableContents: the stand-in loads no language, so it shows its fallback.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    /** NO_ARGS */
    public static final Object[] f_237494_ = new Object[0];

    private final String key;
    private final String fallback;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getText() {
        return fallback != null ? fallback : key;
    }
}

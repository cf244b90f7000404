// Stand-in for the game's chat Component; literal first calls what the stand-in Mixin weaves at its head.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import standin.Mixins;

public interface Component {
    /** The text as shown, without formatting codes. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        MutableComponent woven = Mixins.literalHead(text);
        return woven != null ? woven : MutableComponent.m_237204_(new LiteralContents(text));
    }
}

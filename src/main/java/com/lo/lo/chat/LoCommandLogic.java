/*
 * Opens the consent screen through the client's executor and builds a world identifier string. The
 * prefix shows whether the value came from the server branch or the single-player branch.
 */
package com.lo.lo.chat;

import com.lo.lo.gui.ConsentScreen;

import net.minecraft.client.Minecraft;

public class LoCommandLogic {
    public static int openConsentGui() {
        // The screen change is passed to execute so it runs on the client's own thread; the
        // returned 1 tells the caller the command succeeded.
        Minecraft.m_91087_().execute(() -> {
            Minecraft.m_91087_().m_91152_(new ConsentScreen());
        });
        return 1;
    }
    public static String getWorldId() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91089_() != null) return "server_" + mc.m_91089_().f_105363_;
        if (mc.m_91092_() != null) return "single_" + mc.m_91092_().m_129910_().m_5462_();
        // Reached only when both lookups are null.
        return "unknown";
    }
}

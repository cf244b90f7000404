// Stand-in for the game's Screen: keeps its buttons and prints them when rendered.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    private final List<Button> buttons = new ArrayList<>();
    /** width, height, font, minecraft */
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;

    protected Screen(Component title) {
    }

    /** init */
    protected void m_7856_() {
    }

    /** init with a size: what setScreen calls before the screen is shown. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = new Font();
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    /** clearWidgets */
    protected void m_169413_() {
        buttons.clear();
    }

    /** addRenderableWidget */
    protected <T> T m_142416_(T widget) {
        buttons.add((Button) widget);
        return widget;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** render: draws the buttons. */
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : buttons) System.out.println("[" + button.getLabel() + "]");
    }

    /** renderBackground: the stand-in has no background to draw. */
    public void m_280273_(GuiGraphics guiGraphics) {
    }

    /** The button with this label, or null. */
    public Button getButton(String label) {
        return buttons.stream().filter(b -> b.getLabel().equals(label)).findFirst().orElse(null);
    }
}

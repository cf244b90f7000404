// Stand-in for the game's Player: a message is printed as a chat line.
package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        Minecraft.m_91087_().print(message);
    }
}

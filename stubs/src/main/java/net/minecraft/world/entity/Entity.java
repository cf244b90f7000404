// Stand-in for the game's Entity: a system message is printed as a chat line.
package net.minecraft.world.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class Entity {
    /** sendSystemMessage */
    public void m_213846_(Component message) {
        Minecraft.m_91087_().print(message);
    }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack();
    }
}

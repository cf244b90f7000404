// Stand-in for the game's command source: the mod's commands read nothing from it.
package net.minecraft.commands;

public class CommandSourceStack {
}

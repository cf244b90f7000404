// Stand-in for the game's ResourceManager: passed to the engine, which reads nothing from it.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}

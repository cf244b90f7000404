// Stand-in for the game's server: only its world data.
package net.minecraft.server;

import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final WorldData worldData;

    public MinecraftServer(WorldData worldData) {
        this.worldData = worldData;
    }

    /** getWorldData */
    public WorldData m_129910_() {
        return worldData;
    }
}

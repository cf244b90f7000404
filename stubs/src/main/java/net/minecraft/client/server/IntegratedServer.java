// Stand-in for the game's single-player server.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(WorldData worldData) {
        super(worldData);
    }
}

// Stand-in for the game's ServerData: the address of a multiplayer server.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** ip */
    public String f_105363_;
}

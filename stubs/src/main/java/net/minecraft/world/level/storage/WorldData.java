// Stand-in for the game's WorldData: a world's level name.
package net.minecraft.world.level.storage;

public interface WorldData {
    /** getLevelName */
    String m_5462_();
}

// Stand-in for Forge's FMLPaths: the game folder that the stand-in client is started on, and the
// folders under it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, MODSDIR, CONFIGDIR;

    private Path path;

    public Path get() {
        return path;
    }

    /** Sets the game folder, as the loader does at start. */
    public static void setGameDir(Path gameDir) {
        GAMEDIR.path = gameDir;
        MODSDIR.path = gameDir.resolve("mods");
        CONFIGDIR.path = gameDir.resolve("config");
    }
}

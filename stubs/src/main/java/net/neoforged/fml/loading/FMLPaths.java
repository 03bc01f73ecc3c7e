// Stand-in for FML's FMLPaths: the game directory (system property fml.gameDir, else the working directory) and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    public static final String GAME_DIR_PROPERTY = "fml.gameDir";
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /**
     * Worked out again on each call and never created, whereas FML fixes its paths at startup and
     * creates the config folder.
     */
    public Path get() {
        return Path.of(System.getProperty(GAME_DIR_PROPERTY, "")).toAbsolutePath().resolve(relative);
    }
}

package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Stand-in for NeoForge's FMLPaths: config/ under the server's folder, which is the working folder
 * unless the system property server.dir names another (as the tests do).
 */
public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("server.dir", "")).toAbsolutePath().resolve("config");
    }
}

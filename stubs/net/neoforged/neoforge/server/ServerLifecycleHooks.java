package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for NeoForge's ServerLifecycleHooks: the running server. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * Posts no ServerAboutToStartEvent, unlike NeoForge's.
     */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }
}

package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList: the players online. */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public ServerPlayer getPlayer(UUID id) { return players.get(id); }

    public ServerPlayer getPlayerByName(String name) {
        return players.values().stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Only stores the player and posts no login event, unlike NeoForge's.
     */
    public void placeNewPlayer(ServerPlayer player) { players.put(player.getUUID(), player); }

    public void remove(ServerPlayer player) { players.remove(player.getUUID()); }
}

package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Stand-in for Minecraft's ServerBossEvent: a boss bar and the players who see it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private Component name;
    private BossBarColor color;
    private float progress = 1f;
    private boolean visible = true;

    /**
     * The overlay is ignored, and the setters send nothing to players, unlike Minecraft.
     */
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public Component getName() { return name; }

    public void setName(Component name) { this.name = name; }

    public BossBarColor getColor() { return color; }

    public void setColor(BossBarColor color) { this.color = color; }

    public float getProgress() { return progress; }

    public void setProgress(float progress) { this.progress = progress; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.bossBars.add(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : players) player.bossBars.remove(this);
        players.clear();
    }
}

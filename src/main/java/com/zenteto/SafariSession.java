/*
 * Holds one player's stay: the wall-clock start time, the set length and a boss bar shown to that
 * player. Remaining time is worked out from the clock each time rather than counted down, so it
 * keeps running while the player is offline. refreshBar redraws progress, text and colour from it,
 * attach adds a returning player to the same bar, and close hides it.
 */
package com.zenteto;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/** One player's active stay in the Safari. */
public final class SafariSession {

    private final UUID playerId;
    private final long startedAtMs;
    private final int durationSeconds;
    private final ServerBossEvent bar;
    private boolean ending;

    public SafariSession(ServerPlayer player, int durationSeconds) {
        this.playerId = player.getUUID();
        this.startedAtMs = System.currentTimeMillis();
        this.durationSeconds = durationSeconds;
        this.bar = new ServerBossEvent(Component.literal("Safari"),
            BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
        this.bar.setVisible(true);
        this.bar.addPlayer(player);
        refreshBar();
    }

    public UUID playerId() { return playerId; }

    public boolean ending() { return ending; }

    public void markEnding() { ending = true; }

    public int remainingSeconds() {
        // Counts whole seconds only: 1999 ms counts as 1. The result is held at 0 or above, so an
        // expired session never reports negative time.
        long elapsed = (System.currentTimeMillis() - startedAtMs) / 1000L;
        return (int) Math.max(0, durationSeconds - elapsed);
    }

    public boolean expired() {
        return remainingSeconds() <= 0;
    }

    public void refreshBar() {
        int left = remainingSeconds();
        float progress = durationSeconds <= 0 ? 0f
            : Math.max(0f, Math.min(1f, left / (float) durationSeconds));
        bar.setProgress(progress);
        String text = SafariConfig.get().msgBossbar()
            .replace("%time%", format(left))
            .replace('&', '§');
        bar.setName(Component.literal(text));
        // Colour by remaining seconds: 30 or fewer is red, 31 to 60 is yellow, more than 60 is
        // green.
        if (left <= 30) bar.setColor(BossEvent.BossBarColor.RED);
        else if (left <= 60) bar.setColor(BossEvent.BossBarColor.YELLOW);
        else bar.setColor(BossEvent.BossBarColor.GREEN);
    }

    public void attach(ServerPlayer player) {
        bar.addPlayer(player);
        refreshBar();
    }

    public void close() {
        bar.removeAllPlayers();
        bar.setVisible(false);
    }

    public static String format(int seconds) {
        // Negative input shows 0:00. Seconds always get two digits, so 65 gives 1:05 and 600 gives
        // 10:00.
        int m = Math.max(0, seconds) / 60;
        int s = Math.max(0, seconds) % 60;
        return m + ":" + (s < 10 ? "0" : "") + s;
    }
}

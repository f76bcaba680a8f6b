package net.minecraft.world;

/** Stand-in for Minecraft's BossEvent: the boss bar's colours and styles. */
public abstract class BossEvent {
    public enum BossBarColor { GREEN, YELLOW, RED }

    public enum BossBarOverlay { PROGRESS }
}

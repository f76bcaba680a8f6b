package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Entity: an id, a level, a position and tags. */
public abstract class Entity {
    private final UUID uuid;
    private final Set<String> tags = new HashSet<>();
    private Level level;
    private double x, y, z;
    private boolean removed;

    protected Entity(UUID uuid) { this.uuid = uuid; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void moveTo(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.add(tag); }

    /**
     * Only sets a flag, and the level drops the entity at its next getAllEntities, unlike
     * Minecraft.
     */
    public void discard() { removed = true; }

    public boolean isRemoved() { return removed; }
}

package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Level: a world, known by its dimension. */
public abstract class Level {
    private final ResourceKey dimension;

    protected Level(ResourceKey dimension) { this.dimension = dimension; }

    public ResourceKey dimension() { return dimension; }
}

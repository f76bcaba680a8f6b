package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import net.minecraft.server.level.ServerLevel;

/** Stand-in for Pixelmon's Pokemon: a species at a level, which can be spawned into a level. */
public class Pokemon {
    private final Species species;
    private int level = 1;

    public Pokemon(Species species) { this.species = species; }

    public Species getSpecies() { return species; }

    public int getPokemonLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    /**
     * Pixelmon reuses the Pokemon's entity if one is already spawned; this stub spawns a new
     * entity on each call.
     */
    public PixelmonEntity getOrSpawnPixelmon(ServerLevel world, double x, double y, double z) {
        PixelmonEntity entity = new PixelmonEntity(this);
        entity.moveTo(world, x, y, z);
        world.addFreshEntity(entity);
        return entity;
    }
}

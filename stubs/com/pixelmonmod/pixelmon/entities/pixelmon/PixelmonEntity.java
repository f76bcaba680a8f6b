package com.pixelmonmod.pixelmon.entities.pixelmon;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/** Stand-in for Pixelmon's PixelmonEntity: a Pokemon in a level. */
public class PixelmonEntity extends Entity {
    private final Pokemon pokemon;

    public PixelmonEntity(Pokemon pokemon) {
        super(UUID.randomUUID());
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }

    /** Nothing despawns on its own in the stand-in, so there is nothing to keep. */
    public void setPersistenceRequired() { }
}

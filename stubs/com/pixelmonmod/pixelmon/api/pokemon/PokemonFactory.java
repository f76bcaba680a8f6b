package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;

/** Stand-in for Pixelmon's PokemonFactory. */
public final class PokemonFactory {
    private PokemonFactory() {}

    public static Pokemon create(Species species) { return new Pokemon(species); }
}

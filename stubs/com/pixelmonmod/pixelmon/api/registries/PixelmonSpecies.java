package com.pixelmonmod.pixelmon.api.registries;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;

import java.util.List;

/** Stand-in for Pixelmon's species registry: a small fixed list. */
public final class PixelmonSpecies {
    public static final Species DITTO = new Species("Ditto", false, false, false);
    /**
     * Eight species here, where Pixelmon's registry holds every species.
     */
    private static final List<Species> ALL = List.of(
        new Species("Bulbasaur", false, false, false),
        new Species("Pikachu", false, false, false),
        new Species("Eevee", false, false, false),
        new Species("Tauros", false, false, false),
        new Species("Mewtwo", true, false, false),
        new Species("Mew", false, true, false),
        new Species("Nihilego", false, false, true),
        DITTO);

    private PixelmonSpecies() {}

    public static List<Species> getAll() { return ALL; }
}

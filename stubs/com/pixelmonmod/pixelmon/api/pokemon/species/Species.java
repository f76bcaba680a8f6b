package com.pixelmonmod.pixelmon.api.pokemon.species;

import java.util.List;

/** Stand-in for Pixelmon's Species: a name and whether it is legendary, mythical or an ultra beast. */
public class Species {
    private final String name;
    private final boolean legendary, mythical, ultraBeast;

    public Species(String name, boolean legendary, boolean mythical, boolean ultraBeast) {
        this.name = name;
        this.legendary = legendary;
        this.mythical = mythical;
        this.ultraBeast = ultraBeast;
    }

    public String getName() { return name; }

    public boolean isLegendary() { return legendary; }

    public boolean isMythical() { return mythical; }

    public boolean isUltraBeast() { return ultraBeast; }

    public boolean is(Species... others) { return List.of(others).contains(this); }
}

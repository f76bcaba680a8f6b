package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Registries: the dimension registry's key. */
public final class Registries {
    public static final ResourceKey DIMENSION = ResourceKey.create(null, ResourceLocation.tryParse("dimension"));

    private Registries() {}
}

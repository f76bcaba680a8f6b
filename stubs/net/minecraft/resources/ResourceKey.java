package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey: an id within a registry, such as a dimension. */
public record ResourceKey(ResourceLocation registry, ResourceLocation location) {

    public static ResourceKey create(ResourceKey registry, ResourceLocation location) {
        return new ResourceKey(registry == null ? null : registry.location(), location);
    }
}

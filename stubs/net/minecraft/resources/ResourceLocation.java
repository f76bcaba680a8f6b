package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceLocation: a "namespace:path" id, "minecraft" when none is given. */
public record ResourceLocation(String namespace, String path) {

    /** Null when the id has characters that an id may not hold. */
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+")
            ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}

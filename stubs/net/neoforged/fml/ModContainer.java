package net.neoforged.fml;

/** Stand-in for NeoForge's ModContainer: the loaded mod, known by its id. */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
}

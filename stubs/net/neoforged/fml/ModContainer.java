package net.neoforged.fml;

/** Stand-in for NeoForge's ModContainer: the loaded mod, handed to its constructor. */
public class ModContainer {
}

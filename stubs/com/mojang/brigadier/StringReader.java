package com.mojang.brigadier;

/** Stand-in for Brigadier's StringReader: the command text that was parsed. */
public class StringReader {
    private final String string;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
}

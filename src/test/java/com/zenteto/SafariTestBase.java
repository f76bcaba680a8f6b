package com.zenteto;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The mod loaded once per test run by the stand-in server, with the server's folder in a temporary
 * folder. Each test starts from the template config with the entrance in the nether at 0 70 0 and
 * the exit in the overworld at 100 64 100, and uses players of its own.
 */
abstract class SafariTestBase {
    static final MinecraftServer SERVER = start();

    private static MinecraftServer start() {
        try {
            System.setProperty("server.dir", Files.createTempDirectory("zenteto").toString());
            return MinecraftServer.start(ZenteTo.class.getName());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeEach
    void freshConfig() throws Exception {
        Files.deleteIfExists(SafariConfig.configPath());
        SafariConfig.loadOrCreate();
        config("entrada.world", "minecraft:the_nether", "entrada.y", 70.0,
            "saida.world", "minecraft:overworld", "saida.x", 100.0, "saida.y", 64.0, "saida.z", 100.0);
    }

    @AfterEach
    void endSessions() {
        SafariManager.endAll(SERVER, "leave");
    }

    /** Writes these keys into config/zenteto.toml and loads it. */
    static void config(Object... pathsAndValues) {
        try (CommentedFileConfig file = CommentedFileConfig.builder(SafariConfig.configPath()).sync().build()) {
            file.load();
            for (int i = 0; i < pathsAndValues.length; i += 2) file.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
            file.save();
        }
        SafariConfig.loadOrCreate();
    }

    /** Carries out console lines and returns what they printed. */
    static String run(String... lines) {
        return capture(() -> { for (String line : lines) SERVER.console(line); });
    }

    /** Lets n seconds of server ticks pass and returns what they printed. */
    static String seconds(int n) {
        return capture(() -> { for (int i = 0; i < 20 * n; i++) SERVER.tick(); });
    }

    static String capture(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        console.print(out.toString(StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    static ServerPlayer player(String name) {
        return SERVER.getPlayerList().getPlayerByName(name);
    }

    static List<PixelmonEntity> pixelmon() {
        List<PixelmonEntity> found = new ArrayList<>();
        for (ServerLevel level : SERVER.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) if (entity instanceof PixelmonEntity p) found.add(p);
        }
        return found;
    }
}

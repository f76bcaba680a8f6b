package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.pixelmonmod.pixelmon.api.economy.BankAccountProxy;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Stand-in for the host, a NeoForge dedicated server: it loads a mod as NeoForge does, holds the
 * levels, players and commands, ticks, stops, and carries out the console lines with which a person
 * plays what the players and the console do (see README).
 */
public class MinecraftServer {
    private final Map<ResourceKey, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Map<String, ServerPlayer> offline = new HashMap<>();
    private final Commands commands;

    private MinecraftServer() {
        for (String dimension : List.of("overworld", "the_nether", "the_end")) {
            ResourceKey key = dimension(dimension);
            levels.put(key, new ServerLevel(this, key));
        }
        commands = new Commands();
    }

    /**
     * Checks the mod class's @Mod, constructs it with a mod bus and a ModContainer, posts common
     * setup and runs the work it enqueued; then creates the server and posts ServerStartingEvent.
     */
    public static MinecraftServer start(String modClass) throws ReflectiveOperationException {
        Class<?> type = Class.forName(modClass);
        if (type.getAnnotation(Mod.class) == null) throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        IEventBus modBus = BusBuilder.builder().build();
        // Needs exactly an (IEventBus, ModContainer) constructor, whereas NeoForge also accepts
        // other parameter lists.
        type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /**
     * Posts only ServerTickEvent.Post, whereas NeoForge also posts Pre; levels and entities are
     * not ticked here.
     */
    public void tick() { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post()); }

    /**
     * Posts only ServerStoppingEvent; nothing is saved and no ServerStoppedEvent follows, unlike a
     * real server.
     */
    public void stop() { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this)); }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel getLevel(ResourceKey key) { return levels.get(key); }

    public ServerLevel overworld() { return getLevel(dimension("overworld")); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    /** The console's source, at the highest permission level. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(null, 4); }

    private static ResourceKey dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(id));
    }

    /** Carries out one console line: what a player or the console does. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        ServerPlayer player = playerList.getPlayerByName(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> {
                UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
                ServerPlayer joined = new ServerPlayer(overworld(), new GameProfile(id, words[1]),
                    words.length > 2 && words[2].equals("op") ? 4 : 0);
                ServerPlayer before = offline.remove(words[1]); // back where the player logged out
                if (before != null) joined.teleportTo((ServerLevel) before.level(), before.getX(), before.getY(),
                    before.getZ(), Set.of(), before.getYRot(), before.getXRot());
                // The login event is posted here because this PlayerList stub's placeNewPlayer
                // posts none.
                playerList.placeNewPlayer(joined);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
            }
            case "quit" -> {
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                playerList.remove(player);
                // Logged-out players are kept only in memory, not saved to disk.
                offline.put(words[1], player);
            }
            case "move" -> player.teleportTo(Objects.requireNonNull(getLevel(dimension(words[2])), "no such dimension"),
                Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                Set.of(), words.length > 7 ? Float.parseFloat(words[6]) : player.getYRot(),
                words.length > 7 ? Float.parseFloat(words[7]) : player.getXRot());
            // Only posts the event; the player is not killed or moved.
            case "die" -> NeoForge.EVENT_BUS.post(new LivingDeathEvent(player));
            case "respawn" -> {
                // The same player object respawns at 0 64 0 in the overworld, whereas Minecraft
                // creates a new ServerPlayer.
                player.teleportTo(overworld(), 0, 64, 0, Set.of(), 0, 0);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
            }
            case "money" -> BankAccountProxy.getBankAccount(player).join().setBalance(new BigDecimal(words[2]));
            case "look" -> {
                System.out.printf("%s: %s %.1f %.1f %.1f rotation %.1f %.1f, %s PokeDollars%n", words[1],
                    player.level().dimension().location(), player.getX(), player.getY(), player.getZ(),
                    player.getYRot(), player.getXRot(), BankAccountProxy.getBankAccount(player).join().getBalance());
                for (ServerBossEvent bar : player.bossBars) {
                    if (bar.isVisible()) System.out.printf("  boss bar \"%s\" %.2f %s%n",
                        bar.getName().getString().replaceAll("§.", ""), bar.getProgress(), bar.getColor());
                }
            }
            case "pokemon" -> {
                for (ServerLevel level : getAllLevels()) {
                    for (Entity entity : level.getAllEntities()) {
                        if (!(entity instanceof PixelmonEntity pixelmon)) continue;
                        Pokemon pokemon = pixelmon.getPokemon();
                        System.out.printf("%s: %s level %d at %.1f %.1f %.1f tags %s%n", level.dimension().location(),
                            pokemon.getSpecies().getName(), pokemon.getPokemonLevel(),
                            entity.getX(), entity.getY(), entity.getZ(), entity.getTags());
                    }
                }
            }
            default -> {
                boolean console = words[0].startsWith("/");
                CommandSourceStack source = console ? createCommandSourceStack()
                    : Objects.requireNonNull(playerList.getPlayerByName(words[0]), "no such player").createCommandSourceStack();
                commands.performPrefixedCommand(source, console ? line.trim() : line.trim().substring(words[0].length()).trim());
            }
        }
    }
}

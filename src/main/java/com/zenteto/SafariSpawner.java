/*
 * Spawns random Pixelmon around a set center while at least one Safari session exists. Each one is
 * tagged with TAG so it can be found again, and every tagged Pixelmon on all levels is despawned
 * once nobody is inside. tick counts seconds in static state to honour the spawn interval and
 * falls back to the entrance when no spawn center is set. spawnOne applies the alive cap, then
 * picks a position and a species that is not legendary, mythical, an Ultra Beast or Ditto.
 */
package com.zenteto;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.PokemonFactory;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Map-wide random Pokemon spawns around Safari-Spawn. */
public final class SafariSpawner {

    /** Tag given to spawned Pixelmon so we can clear them. */
    public static final String TAG = "zenteto";

    /**
     * Seconds since the last spawn attempt. It resets to 0 after each attempt and whenever the
     * Safari empties.
     */
    private static int seconds;
    /**
     * Limits the missing-center warning to once per occupied period; it resets when the Safari
     * empties.
     */
    private static boolean warnedCenter;

    private SafariSpawner() {}

    /** Called once per second from the Safari manager. */
    public static void tick(MinecraftServer server, boolean anyoneIn) {
        if (!anyoneIn) {           // nobody in the Safari → keep the map clean
            clear(server);
            seconds = 0;
            warnedCenter = false;
            return;
        }
        SafariConfig cfg = SafariConfig.get();
        if (cfg.spawnRadius() <= 0 || cfg.maxSpawned() <= 0) return; // disabled
        SafariPlace center = cfg.spawnCenter();
        if (!center.isSet()) {
            center = cfg.entrada();                       // fall back to the entrance
            if (!warnedCenter) {
                warnedCenter = true;
                ZenteTo.LOGGER.warn("Centro de spawn vazio. Use /setspawnsafare. "
                    + "Usando a entrada por enquanto.");
            }
        }
        // The entrance can be unset too, and then nothing spawns.
        if (!center.isSet()) return;
        ServerLevel level = world(server, center);
        if (level == null) return;

        // The counter only moves when a center and a level exist, and an interval of 0 or less
        // counts as 1. For example, an interval of 5 makes an attempt on every fifth occupied
        // second.
        seconds++;
        if (seconds < Math.max(1, cfg.spawnIntervalSeconds())) return;
        seconds = 0;
        // An attempt may spawn nothing if the cap is reached or no species qualifies, but the
        // interval starts over anyway.
        spawnOne(level, center, cfg);
    }

    /** Despawns all tagged Pixelmon on every world. */
    public static void clear(MinecraftServer server) {
        if (server == null) return;
        try {
            for (ServerLevel level : server.getAllLevels()) {
                // Matches are gathered first and discarded afterwards, so the entity loop is not
                // changed while it runs.
                List<PixelmonEntity> found = new ArrayList<>();
                for (Entity entity : level.getAllEntities()) {
                    if (entity instanceof PixelmonEntity pixelmon
                            && pixelmon.getTags().contains(TAG)) {
                        found.add(pixelmon);
                    }
                }
                for (PixelmonEntity pixelmon : found) {
                    pixelmon.discard();
                }
            }
        } catch (Throwable t) {
            // Any failure stops the rest of the clearing and is only logged.
            ZenteTo.LOGGER.warn("Falha ao limpar Pokemon do Safari: {}", t.toString());
        }
    }

    private static void spawnOne(ServerLevel level, SafariPlace center, SafariConfig cfg) {
        // Rate cap: count currently-tagged Pixelmon within the spawn area.
        AABB box = new AABB(center.x() - cfg.spawnRadius(), center.y() - 32,
            center.z() - cfg.spawnRadius(), center.x() + cfg.spawnRadius(),
            center.y() + 32, center.z() + cfg.spawnRadius());
        // The cap counts tagged Pixelmon in a box reaching spawnRadius to each horizontal side and
        // 32 blocks above and below the center, so tagged ones that wander out of it stop
        // counting.
        long alive = level.getEntitiesOfClass(PixelmonEntity.class, box,
            e -> e.getTags().contains(TAG)).size();
        if (alive >= cfg.maxSpawned()) return;

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Angle and distance are both uniform, so spawns gather nearer the center than an even
        // spread over the disc would. For example, angle 0 and distance 10 puts the spawn 10
        // blocks toward +x.
        double angle = random.nextDouble(Math.PI * 2);
        double dist = random.nextDouble(Math.max(1, cfg.spawnRadius()));
        double x = center.x() + Math.cos(angle) * dist;
        double z = center.z() + Math.sin(angle) * dist;
        // The height is always one block above the center, whatever the ground is like at x and z.
        double y = center.y() + 1;

        try {
            Species species = randomAllowed();
            if (species == null) return;
            Pokemon pokemon = PokemonFactory.create(species);
            int min = Math.max(1, cfg.minLevel());
            // nextInt excludes the upper bound, so max + 1 lets the maximum spawn. Example: min 5 and
            // max 10 gives levels 5 to 10; a max below min gives min.
            int max = Math.max(min, cfg.maxLevel());
            pokemon.setLevel(random.nextInt(min, max + 1));
            PixelmonEntity entity = pokemon.getOrSpawnPixelmon(level, x, y, z);
            if (entity != null) {
                // The tag is added once the entity exists, so both clear and the cap count it.
                entity.addTag(TAG);
                entity.setPersistenceRequired();   // don't despawn on its own
            }
        } catch (Exception e) {
            // Never let a spawn error break the server tick.
            ZenteTo.LOGGER.warn("Spawn do Safari falhou: {}", e.toString());
        }
    }

    /** A random species that is catchable in a Safari-style zone. */
    private static Species randomAllowed() {
        List<Species> all = new ArrayList<>();
        // The list is rebuilt on every spawn, and each allowed species has the same chance.
        for (Species species : PixelmonSpecies.getAll()) {
            if (species == null || blocked(species)) continue;
            all.add(species);
        }
        if (all.isEmpty()) return null;
        return all.get(ThreadLocalRandom.current().nextInt(all.size()));
    }

    private static boolean blocked(Species species) {
        // If a flag check throws, that check blocks nothing and the species falls through to the
        // name check.
        try {
            if (species.isLegendary() || species.isMythical() || species.isUltraBeast()) {
                return true;
            }
            if (species.is(PixelmonSpecies.DITTO)) return true;
        } catch (Throwable ignored) { }
        String name = species.getName();
        // The name check still catches Ditto when the check against PixelmonSpecies.DITTO threw.
        return name != null && name.equalsIgnoreCase("ditto");
    }

    private static ServerLevel world(MinecraftServer server, SafariPlace place) {
        ResourceLocation rl = ResourceLocation.tryParse(place.world());
        ServerLevel level = rl == null ? null : server.getLevel(
            ResourceKey.create(Registries.DIMENSION, rl));
        // An unknown dimension id falls back to the overworld, the same as in
        // SafariManager.teleport.
        return level == null ? server.overworld() : level;
    }
}

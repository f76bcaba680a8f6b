/*
 * Keeps each player's Safari session in a concurrent map keyed by UUID and runs its whole life.
 * enter charges the configured cost and teleports the player to the entrance before it creates the
 * session. tick expires sessions and pulls players back into the area. leave removes the session,
 * closes its boss bar, and either sends the player to the exit or, on death, marks them to be sent
 * there on respawn. Spawned Pokemon are cleared once no session is left. The class also filters
 * commands for players in a session and runs the configured entry commands with placeholders.
 */
package com.zenteto;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Entry / leave / exit-point math / area enforcement / command blocking. */
public final class SafariManager {

    /**
     * A UUID's presence here is what counts as being in the Safari. leave removes the entry before
     * anything else, so a second leave for the same player returns at once.
     */
    private static final Map<UUID, SafariSession> SESSIONS = new ConcurrentHashMap<>();
    /** Players who died inside the Safari and must be sent to the exit on respawn. */
    private static final Set<UUID> PENDING_SPAWN = ConcurrentHashMap.newKeySet();

    private SafariManager() {}

    /**
     * A null player counts as not being in a session.
     */
    public static boolean isInSafari(ServerPlayer p) {
        return p != null && SESSIONS.containsKey(p.getUUID());
    }

    /**
     * Returns null when the UUID has no session.
     */
    public static SafariSession session(UUID id) {
        return SESSIONS.get(id);
    }

    // ── entry / exit ────────────────────────────────────────────────────────

    /** Returns true on success, false on any rejection (message already sent). */
    public static boolean enter(ServerPlayer p) {
        // The checks run in order: disabled, already inside, places not set, funds. Each one sends
        // its own message and returns false before any money moves.
        SafariConfig cfg = SafariConfig.get();
        if (!cfg.enabled()) {
            tell(p, cfg.msgDisabled());
            return false;
        }
        if (isInSafari(p)) {
            tell(p, cfg.msgAlready());
            return false;
        }
        if (!cfg.entrada().isSet() || !cfg.saida().isSet()) {
            tell(p, cfg.msgNotSet());
            return false;
        }
        // Both the has check and the take result send the no-money message with %cost% filled in;
        // for example, a cost of 500 shows 500. take is checked too, because its boolean decides
        // whether anything was charged.
        if (!EconomyHelper.has(p, cfg.cost())) {
            tell(p, cfg.msgNoMoney().replace("%cost%", String.valueOf(cfg.cost())));
            return false;
        }
        // Charge first, then teleport; refund if the teleport itself fails.
        if (!EconomyHelper.take(p, cfg.cost())) {
            tell(p, cfg.msgNoMoney().replace("%cost%", String.valueOf(cfg.cost())));
            return false;
        }
        // A failed teleport refunds the same cost through EconomyHelper.add, and no session is
        // created.
        if (!teleport(p, cfg.entrada())) {
            EconomyHelper.add(p, cfg.cost());
            tell(p, "&cNão foi possível teleportar para o Safari.");
            return false;
        }
        // The session is stored only after the teleport worked. The entry commands run after the
        // put, while isInSafari is already true.
        SafariSession session = new SafariSession(p, cfg.durationSeconds());
        SESSIONS.put(p.getUUID(), session);
        runEnterCommands(p);
        tell(p, cfg.msgEnter()
            .replace("%time%", SafariSession.format(cfg.durationSeconds()))
            .replace("%cost%", String.valueOf(cfg.cost())));
        return true;
    }

    /** Ends a session. reason: "leave" | "timeout" | "death" (or any). */
    public static void leave(ServerPlayer p, String reason) {
        // Removing first keeps tick, endAll and the death handler from ending the same session
        // twice.
        SafariSession session = SESSIONS.remove(p.getUUID());
        if (session == null) return;
        session.markEnding();
        session.close();
        SafariConfig cfg = SafariConfig.get();
        // No teleport happens for a dead player here; the move to the exit waits for onRespawn.
        if ("death".equals(reason)) {
            PENDING_SPAWN.add(p.getUUID());           // sent to exit on respawn
            tell(p, cfg.msgDeath());
        } else {
            // Any reason other than "death" teleports the player to the exit. Only "timeout" picks
            // the timeout message; every other string, including "leave", gets the leave message.
            teleport(p, cfg.saida());
            if ("timeout".equals(reason)) tell(p, cfg.msgTimeout());
            else tell(p, cfg.msgLeave());
        }
        // Tagged Pokemon are cleared only when the last session ends, so spawns stay while other
        // players are still inside.
        if (SESSIONS.isEmpty() && p.getServer() != null) {
            SafariSpawner.clear(p.getServer());
        }
    }

    public static void leaveIfIn(ServerPlayer p, String reason) {
        if (isInSafari(p)) leave(p, reason);
    }

    /** Logout policy: either end the Safari or keep the session alive. */
    public static void onLogout(ServerPlayer p) {
        if (!isInSafari(p)) return;
        // If endOnLogout is off, nothing happens here. tick skips offline players while their
        // wall-clock timer keeps running, so a long absence can expire the session on the first
        // tick after they return.
        if (SafariConfig.get().endOnLogout()) leave(p, "leave");
        // else keep the session as-is
    }

    /** After respawning, send pending-death players to the exit. */
    public static void onRespawn(ServerPlayer p) {
        // remove returns true only once per death, so later respawns of the same player are not
        // redirected.
        if (PENDING_SPAWN.remove(p.getUUID())) {
            teleport(p, SafariConfig.get().saida());
        }
    }

    /** Login sync: re-attach the boss bar if still active, or enforce position. */
    public static void onLogin(ServerPlayer p) {
        // The boss bar is re-attached only when sessions survive logout; otherwise the code goes
        // on to the world check.
        SafariSession session = SESSIONS.get(p.getUUID());
        if (session != null && !SafariConfig.get().endOnLogout()) {
            session.attach(p);                        // they stayed in the Safari
            return;
        }
        // Not in a session: prevent "login back" into the Safari world.
        SafariPlace entrada = SafariConfig.get().entrada();
        // A player without a session who logs in inside the entrance's dimension is moved to the
        // exit. The match is by dimension only, not by radius.
        if (entrada.isSet() && sameWorld(p, entrada) && !isInSafari(p)) {
            teleport(p, SafariConfig.get().saida());
        }
    }

    /** Ends every session and clears the spawned Pokemon. */
    public static void endAll(MinecraftServer server, String reason) {
        // Loops over a copy because leave removes entries. Offline players cannot be teleported,
        // so their session is just removed and its boss bar closed.
        for (UUID id : Set.copyOf(SESSIONS.keySet())) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                leave(p, reason);
            } else {
                SafariSession s = SESSIONS.remove(id);
                if (s != null) s.close();
            }
        }
        // Runs every time, even when leave already cleared once the map became empty.
        SafariSpawner.clear(server);
    }

    // ── periodic tick (1 Hz) ────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        SafariConfig cfg = SafariConfig.get();
        // While disabled, both spawning and session handling stop. Timers still run on the clock,
        // so any session past its time ends on the first tick after the feature is enabled again.
        if (!cfg.enabled()) return;
        // The spawner only learns whether any session exists; with none, it despawns the tagged
        // Pokemon.
        SafariSpawner.tick(server, !SESSIONS.isEmpty()); // map-wide random spawns
        for (UUID id : Set.copyOf(SESSIONS.keySet())) {
            SafariSession s = SESSIONS.get(id);
            if (s == null) continue;
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;                  // offline: timer still ran
            // The bar is refreshed before the expiry check; for an expired session, leave then
            // hides it.
            s.refreshBar();
            if (s.expired()) {
                leave(p, "timeout");
                continue;
            }
            // Area checks run only for sessions that did not just time out.
            enforceArea(p, cfg);
        }
    }

    /** Pull players back to the entrance if they leave the Safari area. */
    private static void enforceArea(ServerPlayer p, SafariConfig cfg) {
        SafariPlace entrada = cfg.entrada();
        if (!entrada.isSet()) return;
        // Being in another dimension always pulls the player back to the entrance.
        if (!sameWorld(p, entrada)) {
            tell(p, cfg.msgPullback());
            teleport(p, entrada);
            return;
        }
        // Inside the dimension, the check is a horizontal circle that compares squared distances.
        // For example, radius 100 with dx 80 and dz 70 gives 6400 + 4900 = 11300 > 10000, so the
        // player is pulled back. Y is ignored, and a radius of 0 or less turns the circle off.
        if (cfg.radius() > 0) {
            double dx = p.getX() - entrada.x();
            double dz = p.getZ() - entrada.z();
            if (dx * dx + dz * dz > (double) cfg.radius() * cfg.radius()) {
                tell(p, cfg.msgPullback());
                teleport(p, entrada);
            }
        }
    }

    // ── command filter ──────────────────────────────────────────────────────

    /** True if {@code raw} should be blocked while the player is in a Safari. */
    public static boolean isBlockedCommand(ServerPlayer p, String raw) {
        if (!isInSafari(p)) return false;
        SafariConfig cfg = SafariConfig.get();
        // With adminBypass on, sources at permission level 2 or higher are never filtered.
        if (cfg.adminBypass() && p.createCommandSourceStack().hasPermission(2)) return false;
        // Only the bare command name is compared; for example, "/minecraft:TP @s" becomes "tp".
        String cmd = normalizeCommand(raw);
        // Never block the Safari's own commands.
        if (cmd.equals("safare") || cmd.equals("safari") || cmd.equals("zenteto")) return false;
        // Blocked entries must be lowercase names without a slash or namespace to match.
        return cfg.blocked().contains(cmd);
    }

    // ── world ↔ session conversions & teleport ──────────────────────────────

    public static SafariPlace fromPlayer(ServerPlayer p) {
        // Captures the dimension id, position, yaw and pitch in the string form that teleport and
        // sameWorld read back.
        Level level = p.level();
        ResourceLocation dim = level.dimension().location();
        return new SafariPlace(dim.toString(),
            p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
    }

    public static boolean teleport(ServerPlayer p, SafariPlace place) {
        if (place == null || !place.isSet()) return false;
        MinecraftServer server = p.getServer();
        if (server == null) return false;
        // A world id that cannot be parsed or is unknown falls back to the overworld instead of
        // failing.
        ResourceLocation rl = ResourceLocation.tryParse(place.world());
        ServerLevel level = rl == null ? null : server.getLevel(
            ResourceKey.create(Registries.DIMENSION, rl));
        if (level == null) level = server.overworld();
        // The empty set means no coordinate is relative, so x, y, z, yaw and pitch are all
        // absolute.
        try {
            p.teleportTo(level, place.x(), place.y(), place.z(),
                Set.of(), place.yaw(), place.pitch());
            return true;
        } catch (Throwable t) {
            // A failure is retried once with the same arguments. Only a second failure is logged
            // and returns false, which makes enter refund the cost.
            try {
                // Retry the same teleport once
                p.teleportTo(level, place.x(), place.y(), place.z(),
                    Set.of(), place.yaw(), place.pitch());
                return true;
            } catch (Throwable t2) {
                ZenteTo.LOGGER.error("Teleport failed", t2);
                return false;
            }
        }
    }

    private static boolean sameWorld(ServerPlayer p, SafariPlace place) {
        // Compares the full dimension id string without regard to case, such as
        // "minecraft:overworld".
        return p.level().dimension().location().toString().equalsIgnoreCase(place.world());
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    private static void runEnterCommands(ServerPlayer p) {
        MinecraftServer server = p.getServer();
        if (server == null) return;
        // Commands run in configured order. runCommand catches each failure, so one bad entry does
        // not stop the rest.
        for (String raw : SafariConfig.get().enterCommands()) {
            runCommand(p, raw);
        }
    }

    /** Runs one configured command with placeholder replacement. */
    private static void runCommand(ServerPlayer p, String raw) {
        if (raw == null || raw.isBlank()) return;
        String cmd = raw.trim();
        boolean asConsole = false;
        // The prefix is matched on a lowercased copy but cut from the original, so "[CONSOLE] give
        // %player% x" runs as console with the rest's case kept. With no prefix, the command runs
        // as the player.
        String lower = cmd.toLowerCase(Locale.ROOT);
        if (lower.startsWith("[console]")) {
            asConsole = true;
            cmd = cmd.substring("[console]".length()).trim();
        } else if (lower.startsWith("[player]")) {
            cmd = cmd.substring("[player]".length()).trim();
        }
        String name = p.getGameProfile().getName();
        // Placeholders are replaced literally. For example, "[console] /give %player% apple" for a
        // player named Foo runs "give Foo apple" from the server source.
        cmd = cmd.replace("%player%", name)
                 .replace("%name%", name)
                 .replace("%uuid%", p.getUUID().toString())
                 .replace("@pl", name);
        // The slash is removed after prefix and placeholder handling, so "[player] /spawn" runs
        // "spawn".
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        if (cmd.isBlank()) return;
        try {
            // The choice of source decides whose permissions the command is checked against.
            CommandSourceStack source =
                asConsole ? p.getServer().createCommandSourceStack() : p.createCommandSourceStack();
            p.getServer().getCommands().performPrefixedCommand(source, cmd);
        } catch (Throwable t) {
            ZenteTo.LOGGER.warn("Safari command failed [{}]: {}", cmd, t.toString());
        }
    }

    /** Normalizes "/PM:Bal  foo" → "bal". */
    static String normalizeCommand(String raw) {
        // A null input is treated as an empty string.
        String s = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith("/")) s = s.substring(1);
        int space = s.indexOf(' ');
        if (space > 0) s = s.substring(0, space);
        // strip namespace prefix (minecraft:tp → tp, essx:bal → bal)
        int colon = s.indexOf(':');
        // Only the text after the first colon is kept, so "a:b:c" gives "b:c".
        if (colon >= 0) s = s.substring(colon + 1);
        return s;
    }

    public static void tell(ServerPlayer p, String text) {
        // The config prefix is put in front, and every & in both prefix and text becomes §, the
        // legacy formatting sign.
        p.sendSystemMessage(Component.literal(
            (SafariConfig.get().prefix() + text).replace('&', '§')));
    }

    public static void status(ServerPlayer p) {
        SafariSession s = SESSIONS.get(p.getUUID());
        if (s == null) {
            tell(p, SafariConfig.get().msgNotIn());
            return;
        }
        // Uses the same m:ss form as the boss bar; for example, 125 seconds shows 2:05.
        tell(p, "&7Tempo restante: &e" + SafariSession.format(s.remainingSeconds()));
    }
}

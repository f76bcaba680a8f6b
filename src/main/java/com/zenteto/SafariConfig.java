/*
 * Holds the mod's settings as an immutable snapshot built from a TOML file in the config
 * directory, published through a volatile static reference that get() returns. loadOrCreate copies
 * the bundled template when the file is missing and reads each key through lenient typed getters
 * that fall back to built-in defaults. It clamps the integer settings to minimums and replaces the
 * snapshot, and any failure installs the all-default snapshot instead. savePlace edits one
 * position section in the file and then calls loadOrCreate, so a saved position takes effect
 * immediately. Both entry points synchronize on the class, so a save and a reload never run at the
 * same time.
 */
package com.zenteto;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Configuração do mod. Gerada em {@code config/zenteto.toml}
 * na primeira abertura (usando o toml padrão embutido no jar como modelo) e
 * recarregável em runtime com {@code /safare reload}.
 */
public final class SafariConfig {

    /**
     * Starts as the all-default snapshot so get() never returns null before the first load. It is
     * volatile so a reload on one thread is seen by readers on others.
     */
    private static volatile SafariConfig INSTANCE = defaults();

    // general
    private final boolean enabled;
    private final boolean debug;
    /**
     * Clamped to at least 10 when loaded, so duration-seconds = 5 in the file yields 10.
     */
    private final int durationSeconds;
    /**
     * Clamped to at least 0, so a negative cost reads as 0.
     */
    private final int cost;
    /** Comandos de entrada lidos da config. */
    private final List<String> enterCommands;
    /**
     * At least 0 after loading; read from general.radius, separate from the spawn radius below.
     */
    private final int radius;

    // spawn
    private final int spawnRadius;
    /**
     * At least 1 second, so spawn.interval-seconds = 0 becomes 1.
     */
    private final int spawnIntervalSeconds;
    /**
     * Read from spawn.max-pokemon and clamped to at least 0.
     */
    private final int maxSpawned;
    /**
     * Each level bound is clamped to at least 1 on its own.
     */
    private final int minLevel;
    private final int maxLevel;

    // behavior
    private final boolean endOnLogout;
    private final boolean adminBypass;

    // positions
    private final SafariPlace entrada;
    private final SafariPlace saida;
    /**
     * Read from the spawn section, which setSpawn in the commands writes.
     */
    private final SafariPlace spawnCenter;

    // blocked commands
    private final List<String> blocked;

    // messages
    private final String prefix;
    /**
     * Message defaults contain & sequences and placeholders such as %time% and %cost%, stored
     * unchanged as raw text.
     */
    private final String msgEnter;
    private final String msgLeave;
    private final String msgTimeout;
    private final String msgDeath;
    private final String msgNoMoney;
    private final String msgAlready;
    private final String msgNotIn;
    private final String msgDisabled;
    private final String msgNotSet;
    private final String msgBlockedCmd;
    private final String msgSetEntrada;
    private final String msgSetSaida;
    private final String msgSetSpawn;
    private final String msgPullback;
    private final String msgBossbar;

    /**
     * Stores every value exactly as given. All defaulting and clamping happens in from, which is
     * the only caller.
     */
    @SuppressWarnings("java:S107")
    private SafariConfig(boolean enabled, boolean debug, int durationSeconds, int cost, List<String> enterCommands, int radius,
                         int spawnRadius, int spawnIntervalSeconds, int maxSpawned, int minLevel, int maxLevel,
                         boolean endOnLogout, boolean adminBypass,
                         SafariPlace entrada, SafariPlace saida, SafariPlace spawnCenter,
                         List<String> blocked,
                         String prefix, String msgEnter, String msgLeave, String msgTimeout, String msgDeath,
                         String msgNoMoney, String msgAlready, String msgNotIn, String msgDisabled, String msgNotSet,
                         String msgBlockedCmd, String msgSetEntrada, String msgSetSaida, String msgSetSpawn,
                         String msgPullback, String msgBossbar) {
        this.enabled = enabled;
        this.debug = debug;
        this.durationSeconds = durationSeconds;
        this.cost = cost;
        this.enterCommands = enterCommands;
        this.radius = radius;
        this.spawnRadius = spawnRadius;
        this.spawnIntervalSeconds = spawnIntervalSeconds;
        this.maxSpawned = maxSpawned;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.endOnLogout = endOnLogout;
        this.adminBypass = adminBypass;
        this.entrada = entrada;
        this.saida = saida;
        this.spawnCenter = spawnCenter;
        this.blocked = blocked;
        this.prefix = prefix;
        this.msgEnter = msgEnter;
        this.msgLeave = msgLeave;
        this.msgTimeout = msgTimeout;
        this.msgDeath = msgDeath;
        this.msgNoMoney = msgNoMoney;
        this.msgAlready = msgAlready;
        this.msgNotIn = msgNotIn;
        this.msgDisabled = msgDisabled;
        this.msgNotSet = msgNotSet;
        this.msgBlockedCmd = msgBlockedCmd;
        this.msgSetEntrada = msgSetEntrada;
        this.msgSetSaida = msgSetSaida;
        this.msgSetSpawn = msgSetSpawn;
        this.msgPullback = msgPullback;
        this.msgBossbar = msgBossbar;
    }

    /**
     * Returns the current snapshot, so a caller that keeps the reference keeps seeing old values
     * after a reload.
     */
    public static SafariConfig get() { return INSTANCE; }

    public static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve("zenteto.toml");
    }

    /**
     * Carrega o toml da pasta {@code config/}. Na primeira abertura copia o
     * toml padrão embutido no jar (`zenteto-default.toml`) como modelo.
     * Em caso de erro, volta aos valores padrão.
     */
    public static synchronized SafariConfig loadOrCreate() {
        Path path = configPath();
        try {
            // The bundled template is copied only when no file exists, so an edited file is not
            // overwritten here.
            if (!Files.exists(path)) {
                copyDefault(path);
            }
            CommentedFileConfig file = CommentedFileConfig.builder(path)
                    .preserveInsertionOrder().sync().build();
            file.load();
            // from reads the loaded file directly as a CommentedConfig, and the new snapshot
            // replaces the old one in a single assignment.
            INSTANCE = from(file);
            file.close();
            ZenteTo.LOGGER.info("Galaxy Safari config loaded");
            return INSTANCE;
        } catch (Exception e) {
            ZenteTo.LOGGER.error("Failed to load zenteto.toml", e);
            // Any failure, including a missing bundled template or a malformed file, discards the
            // previous snapshot and installs the built-in defaults.
            INSTANCE = defaults();
            return INSTANCE;
        }
    }

    /** Salva a posição do Safari (world,x,y,z,yaw,pitch) na chave dada. */
    public static synchronized void savePlace(String section, SafariPlace place) {
        Path path = configPath();
        try {
            if (!Files.exists(path)) copyDefault(path);
            CommentedFileConfig file = CommentedFileConfig.builder(path)
                    .preserveInsertionOrder().sync().autosave().build();
            file.load();
            file.set(section + ".world", place.world());
            file.set(section + ".x", place.x());
            file.set(section + ".y", place.y());
            file.set(section + ".z", place.z());
            // Yaw and pitch are widened to double so they are stored as floating values that dbl
            // reads back through Number.
            file.set(section + ".yaw", (double) place.yaw());
            file.set(section + ".pitch", (double) place.pitch());
            file.save();
            file.close();
            // Reloads so get() reflects the new position. This re-enters the class monitor already
            // held, which Java allows.
            loadOrCreate();
        } catch (Exception e) {
            // On failure nothing is reloaded, so the snapshot in memory keeps its previous
            // position.
            ZenteTo.LOGGER.error("Failed to save safari {}", section, e);
        }
    }

    private static void copyDefault(Path path) throws Exception {
        Files.createDirectories(path.getParent());
        // The template is read from the jar root. If it is absent, the IllegalStateException
        // reaches the caller's catch, which falls back to defaults in loadOrCreate and only logs
        // in savePlace.
        try (InputStream in = SafariConfig.class.getResourceAsStream("/zenteto-default.toml")) {
            if (in == null) throw new IllegalStateException("Missing zenteto-default.toml");
            Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Each key is read through a typed getter with its own default, and the integers are then
     * clamped to a minimum. For example, general.cost = -50 becomes 0, and a missing
     * general.duration-seconds becomes 600.
     */
    private static SafariConfig from(CommentedConfig cfg) {
        return new SafariConfig(
                bool(cfg, "general.enabled", true),
                bool(cfg, "general.debug", false),
                Math.max(10, intVal(cfg, "general.duration-seconds", 600)),
                Math.max(0, intVal(cfg, "general.cost", 1000)),
                loadEnterCommands(cfg),
                Math.max(0, intVal(cfg, "general.radius", 80)),
                Math.max(1, intVal(cfg, "spawn.radius", 40)),
                Math.max(1, intVal(cfg, "spawn.interval-seconds", 8)),
                Math.max(0, intVal(cfg, "spawn.max-pokemon", 18)),
                Math.max(1, intVal(cfg, "spawn.min-level", 10)),
                Math.max(1, intVal(cfg, "spawn.max-level", 35)),
                bool(cfg, "general.end-on-logout", true),
                bool(cfg, "general.admin-bypass", false),
                place(cfg, "entrada"),
                place(cfg, "saida"),
                place(cfg, "spawn"),
                strList(cfg, "commands.blocked", defaultBlocked()),
                str(cfg, "messages.prefix", "&8[&6Galaxy Safari&8]&r "),
                str(cfg, "messages.msg-enter", "&aVocê entrou no Safari! &7Tempo: &e%time% &8| &7Custo: &6%cost%$"),
                str(cfg, "messages.msg-leave", "&7Você saiu do Safari."),
                str(cfg, "messages.msg-timeout", "&cO tempo do Safari acabou!"),
                str(cfg, "messages.msg-death", "&cVocê desmaiou no Safari e voltou ao spawn."),
                str(cfg, "messages.msg-no-money", "&cPokeDollars insuficientes. Precisa de &e%cost%"),
                str(cfg, "messages.msg-already", "&cVocê já está no Safari. &7Use &e/safare sair"),
                str(cfg, "messages.msg-not-in", "&cVocê não está no Safari."),
                str(cfg, "messages.msg-disabled", "&cO Safari está desativado."),
                str(cfg, "messages.msg-not-set", "&cA entrada/saída do Safari ainda não foi configurada. Peça a um admin."),
                str(cfg, "messages.msg-blocked-cmd", "&cEsse comando não pode ser usado no Safari."),
                str(cfg, "messages.msg-set-entrada", "&aEntrada do Safari salva aqui."),
                str(cfg, "messages.msg-set-saida", "&aSaída/spawn do Safari salva aqui."),
                str(cfg, "messages.msg-set-spawn", "&aCentro de spawn dos Pokémon salvo aqui."),
                str(cfg, "messages.msg-pullback", "&cVocê não pode sair da área do Safari."),
                str(cfg, "messages.msg-bossbar", "&6Safari &e%time%")
        );
    }

    private static SafariConfig defaults() {
        // An empty in-memory config makes every getter miss, so each value is its default.
        return from(CommentedConfig.inMemory());
    }

    private static SafariPlace place(CommentedConfig cfg, String section) {
        // Each key falls back on its own, so a section with only x and z set keeps 0.0 for y, yaw
        // and pitch.
        return new SafariPlace(
                str(cfg, section + ".world", ""),
                dbl(cfg, section + ".x", 0.0),
                dbl(cfg, section + ".y", 0.0),
                dbl(cfg, section + ".z", 0.0),
                (float) dbl(cfg, section + ".yaw", 0.0),
                (float) dbl(cfg, section + ".pitch", 0.0)
        );
    }

    /**
     * Used when commands.blocked is missing, is not a list, or is a list with no non-null entries.
     * Like entries configured through strList, these are all lower case.
     */
    private static List<String> defaultBlocked() {
        return List.of("tpa", "tpahere", "tpaccept", "tpyes", "tpno", "tpcancel",
                "call", "etpa", "etpahere", "etpaccept", "etpyes",
                "tpr", "rtp", "wild", "randomtp", "wildtp",
                "sethome", "home", "homes", "esethome", "ehome",
                "back", "eback", "spawn", "espawn", "warp", "warps", "ewarp");
    }

    private static boolean bool(CommentedConfig cfg, String path, boolean def) {
        Object v = cfg.get(path);
        // Only a real TOML boolean counts, so the string "true" falls back to the default.
        return v instanceof Boolean b ? b : def;
    }

    private static int intVal(CommentedConfig cfg, String path, int def) {
        Object v = cfg.get(path);
        // Any Number is accepted and truncated by intValue, so 7.9 reads as 7. A quoted "600" is
        // not a Number and gives the default.
        return v instanceof Number n ? n.intValue() : def;
    }

    private static double dbl(CommentedConfig cfg, String path, double def) {
        Object v = cfg.get(path);
        return v instanceof Number n ? n.doubleValue() : def;
    }

    private static String str(CommentedConfig cfg, String path, String def) {
        Object v = cfg.get(path);
        // Any present value is turned into text with toString, so a number 5 becomes "5". Only a
        // missing key gives the default.
        return v != null ? v.toString() : def;
    }

    /**
     * Lê os comandos de entrada do Safari juntando as chaves:
     *  - {@code general.command} (texto ou lista),
     *  - {@code general.enter-commands} e {@code commands.enter} (texto ou lista).
     * Se nada for configurado, retorna uma lista vazia.
     */
    private static List<String> loadEnterCommands(CommentedConfig cfg) {
        // Keys are appended in a fixed order and duplicates are kept. For example, general.command
        // = "say hi" plus commands.enter = ["a", " ", "b"] yields ["say hi", "a", "b"].
        List<String> out = new ArrayList<>();
        // Chave singular, lida primeiro.
        out.addAll(strListRaw(cfg, "general.command"));
        // Chaves adicionais.
        out.addAll(strListRaw(cfg, "general.enter-commands"));
        out.addAll(strListRaw(cfg, "commands.enter"));
        // Sem nenhuma configurada: nenhum comando padrão é adicionado.
        return out;
    }

    private static List<String> strListRaw(CommentedConfig cfg, String path) {
        Object v = cfg.get(path);
        List<String> out = new ArrayList<>();
        if (v instanceof List<?> list) {
            // Null entries are skipped and the rest are trimmed, dropping any that end up empty.
            for (Object o : list) if (o != null) { String s = o.toString().trim(); if (!s.isEmpty()) out.add(s); }
        } else if (v instanceof String s && !s.isBlank()) {
            // A single string is accepted as a one-element list, and a blank string yields
            // nothing.
            out.add(s.trim());
        }
        return out;
    }

    private static List<String> strList(CommentedConfig cfg, String path, List<String> def) {
        Object v = cfg.get(path);
        if (v instanceof List<?> list) {
            List<String> out = new ArrayList<>();
            // Entries are lowercased with Locale.ROOT, so "TPA" is stored as "tpa" whatever the
            // server locale. Unlike in strListRaw, they are not trimmed.
            for (Object o : list) if (o != null) out.add(o.toString().toLowerCase(Locale.ROOT));
            if (!out.isEmpty()) return out;
        }
        // The defaults are copied into a fresh ArrayList, so both paths return a mutable list.
        return new ArrayList<>(def);
    }

    // accessors
    public boolean enabled() { return enabled; }
    public boolean debug() { return debug; }
    public int durationSeconds() { return durationSeconds; }
    public int cost() { return cost; }
    public List<String> enterCommands() { return enterCommands; }
    public int radius() { return radius; }
    public int spawnRadius() { return spawnRadius; }
    public int spawnIntervalSeconds() { return spawnIntervalSeconds; }
    public int maxSpawned() { return maxSpawned; }
    public int minLevel() { return minLevel; }
    public int maxLevel() { return maxLevel; }
    public boolean endOnLogout() { return endOnLogout; }
    public boolean adminBypass() { return adminBypass; }
    public SafariPlace entrada() { return entrada; }
    public SafariPlace saida() { return saida; }
    public SafariPlace spawnCenter() { return spawnCenter; }
    /**
     * Entries are lower case, whether they came from the file or the defaults.
     */
    public List<String> blocked() { return blocked; }
    public String prefix() { return prefix; }
    public String msgEnter() { return msgEnter; }
    public String msgLeave() { return msgLeave; }
    public String msgTimeout() { return msgTimeout; }
    public String msgDeath() { return msgDeath; }
    public String msgNoMoney() { return msgNoMoney; }
    public String msgAlready() { return msgAlready; }
    public String msgNotIn() { return msgNotIn; }
    public String msgDisabled() { return msgDisabled; }
    public String msgNotSet() { return msgNotSet; }
    public String msgBlockedCmd() { return msgBlockedCmd; }
    public String msgSetEntrada() { return msgSetEntrada; }
    public String msgSetSaida() { return msgSetSaida; }
    public String msgSetSpawn() { return msgSetSpawn; }
    public String msgPullback() { return msgPullback; }
    public String msgBossbar() { return msgBossbar; }
}

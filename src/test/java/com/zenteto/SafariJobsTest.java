/*
 * Drives each player-facing job of the Safari mod end to end through console lines: joining
 * players, giving money, moving them and running their commands. Each test then reads the printed
 * chat, positions and boss bars. Every test begins from the base class's fresh config, and the
 * config helper reloads the file, so a changed setting applies at once. Time passes through
 * seconds, which ticks the server, and in the countdown test also through real sleeps. Expected
 * texts are the mod's own messages matched as substrings, so changing a message's wording breaks
 * these checks.
 */
package com.zenteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.junit.jupiter.api.Test;

/** One test for each job of the mod, played through the stand-in server's console. */
class SafariJobsTest extends SafariTestBase {

    /**
     * Checks the config file at server start: it is written from the bundled template when
     * missing, a partial file keeps its own keys, and a file that does not parse falls back to
     * defaults.
     */
    @Test
    void serverStartCreatesTheConfigFromTheTemplateAndFallsBackOnABrokenFile() throws Exception {
        Path path = SafariConfig.configPath();
        // Deleting the file the base setup just wrote makes the server start create it again.
        Files.delete(path);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(SERVER));
        // Files.mismatch returns -1 only when no byte differs, so the created file must equal the
        // template exactly.
        assertEquals(-1, Files.mismatch(path, Path.of(getClass().getResource("/zenteto-default.toml").toURI())));
        // A file holding only the cost still loads, and its cost of 5 is used.
        Files.writeString(path, "[general]\ncost = 5\n");
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(SERVER));
        assertEquals(5, SafariConfig.get().cost());
        // The unclosed table header and doubled equals sign make the TOML unreadable; the test
        // expects the default cost of 1000 and no entrance instead of an error.
        Files.writeString(path, "[general\ncost = = 5\n");
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(SERVER));
        assertEquals(1000, SafariConfig.get().cost());
        assertFalse(SafariConfig.get().entrada().isSet());
    }

    @Test
    void reloadRereadsTheEditedFile() throws Exception {
        Path path = SafariConfig.configPath();
        // Editing the file alone changes nothing: the loaded config keeps cost 1000 until the
        // reload command runs.
        Files.writeString(path, Files.readString(path).replace("cost = 1000", "cost = 7"));
        assertEquals(1000, SafariConfig.get().cost());
        // Reload is an op command, and its answer carries no [Galaxy Safari] prefix.
        assertTrue(run("join Rui op", "Rui /safare reload").contains("Rui <- Galaxy Safari recarregado."));
        assertEquals(7, SafariConfig.get().cost());
    }

    @Test
    void anOpSavesThePlacesWhereTheyStandAndANonOpCannot() {
        // The three set commands save the op's current position and rotation. The later moves give
        // no rotation, so yaw 90 and pitch 10 carry over from the first move, as the expected
        // places show.
        String out = run("join Ana op", "move Ana the_end 5 80 -3 90 10", "Ana /safare setentrada",
            "move Ana overworld 6 64 1", "Ana /safare setsaida",
            "move Ana the_end 7 81 2", "Ana /safare setspawnsafare");
        assertTrue(out.contains("Ana <- [Galaxy Safari] Entrada do Safari salva aqui."));
        assertTrue(out.contains("Ana <- [Galaxy Safari] Saída/spawn do Safari salva aqui."));
        assertTrue(out.contains("Ana <- [Galaxy Safari] Centro de spawn dos Pokémon salvo aqui."));
        // The saved world is the full dimension id, minecraft:the_end, though the move named it
        // the_end.
        assertEquals(new SafariPlace("minecraft:the_end", 5, 80, -3, 90, 10), SafariConfig.get().entrada());
        assertEquals(new SafariPlace("minecraft:overworld", 6, 64, 1, 90, 10), SafariConfig.get().saida());
        assertEquals(new SafariPlace("minecraft:the_end", 7, 81, 2, 90, 10), SafariConfig.get().spawnCenter());
        // The top-level /setspawnsafare also saves the spawn centre; x 8 shows that it overwrote
        // the earlier 7.
        run("move Ana the_end 8 81 2", "Ana /setspawnsafare");
        assertEquals(8, SafariConfig.get().spawnCenter().x());

        // For a non-op the admin words are hidden, so the dispatcher reports them as unknown
        // rather than refusing them, and the saved entrance keeps x 5.
        out = run("join Zed", "Zed /safare setentrada", "Zed /setspawnsafare");
        assertTrue(out.contains("Zed <- Unknown or incomplete command: safare setentrada"));
        assertTrue(out.contains("Zed <- Unknown or incomplete command: setspawnsafare"));
        assertEquals(5, SafariConfig.get().entrada().x());
    }

    @Test
    void enteringChargesTeleportsStartsTheBarAndRunsTheEntryCommands() {
        // Each entry command starts with [console] or [player], which decides who runs it. The
        // third line is not a real command, so the console's Unknown echo shows every placeholder
        // replaced by the name or id.
        config("commands.enter", List.of("[console] safare reload", "[player] safare status",
            "[console] hello %player% %name% %uuid% @pl"));
        String out = run("join Bia", "money Bia 1500", "Bia /safare", "look Bia");
        String uuid = player("Bia").getUUID().toString();
        assertTrue(out.contains("console <- Galaxy Safari recarregado."));
        // The [player] status line already finds a session with time left, so the entry commands
        // run after the player is inside.
        assertTrue(out.contains("Bia <- [Galaxy Safari] Tempo restante: "));
        assertTrue(out.contains("console <- Unknown or incomplete command: hello Bia Bia " + uuid + " Bia"));
        // With defaults the session lasts 10:00 and costs 1000, so 1500 leaves 500 and the bar
        // starts full and green.
        assertTrue(out.contains("Bia <- [Galaxy Safari] Você entrou no Safari! Tempo: 10:00 | Custo: 1000$"));
        // The player lands on the entrance: the nether at y 70 from the setup, with x, z, yaw and
        // pitch at 0.
        assertTrue(out.contains("Bia: minecraft:the_nether 0.0 70.0 0.0 rotation 0.0 0.0, 500 PokeDollars"));
        assertTrue(out.contains("boss bar \"Safari 10:00\" 1.00 GREEN"));
    }

    @Test
    void entryIsRefusedWithoutChargingOrRunningTheEntryCommands() {
        config("commands.enter", List.of("[player] safare status"));
        // 999.5 is half a dollar short of 1000; /safari is another name for the command.
        String out = run("join Caio", "money Caio 999.5", "Caio /safari", "look Caio");
        assertTrue(out.contains("Caio <- [Galaxy Safari] PokeDollars insuficientes. Precisa de 1000"));
        assertTrue(out.contains("999.5 PokeDollars"));
        // A status answer from the [player] entry line would contain no Safari., so its absence
        // shows the entry commands never ran.
        assertFalse(out.contains("no Safari."));

        // /zenteto enters and a second /safare is refused; a balance of 1000 after starting at
        // 2000 shows only one charge.
        out = run("money Caio 2000", "Caio /zenteto", "Caio /safare", "look Caio");
        assertTrue(out.contains("Caio <- [Galaxy Safari] Você entrou no Safari!"));
        assertTrue(out.contains("Caio <- [Galaxy Safari] Você já está no Safari. Use /safare sair"));
        assertTrue(out.contains(", 1000 PokeDollars"));

        // A blank exit world leaves the exit unset, and entry is refused. A new player is used
        // because the first is still inside.
        config("saida.world", "");
        assertTrue(run("join Dani", "money Dani 2000", "Dani /safare").contains("ainda não foi configurada"));
        // With enabled false, the same player gets the disabled message.
        config("general.enabled", false);
        assertTrue(run("Dani /safare").contains("Dani <- [Galaxy Safari] O Safari está desativado."));
    }

    @Test
    void leavingSendsToTheExitAndOutsideAnswersNotIn() {
        // Leaving sends the player to the exit set up at overworld 100 64 100.
        String out = run("join Edu", "money Edu 1000", "Edu /safare", "Edu /safare sair", "look Edu");
        assertTrue(out.contains("Edu <- [Galaxy Safari] Você saiu do Safari."));
        assertTrue(out.contains("Edu: minecraft:overworld 100.0 64.0 100.0"));
        // Running the command straight through the dispatcher lets the test read its result, which
        // is 0 when the player is not inside.
        out = capture(() -> assertEquals(0, SERVER.getCommands()
            .performPrefixedCommand(player("Edu").createCommandSourceStack(), "safare sair")));
        assertTrue(out.contains("Edu <- [Galaxy Safari] Você não está no Safari."));
    }

    @Test
    void statusShowsTheTimeLeftInsideAndNotInOutside() {
        assertTrue(run("join Fia", "Fia /safare status").contains("Fia <- [Galaxy Safari] Você não está no Safari."));
        // 75 seconds is shown as minutes and two-digit seconds: 1:15.
        config("general.duration-seconds", 75);
        assertTrue(run("money Fia 1000", "Fia /safare", "Fia /safare status").contains("Tempo restante: 1:15"));
    }

    @Test
    void helpListsThePlayerCommandsAndTheAdminLinesForOps() {
        // Only the op's help includes the admin lines.
        String out = run("join Gil", "Gil /safare help", "join Gaby op", "Gaby /safare help");
        assertTrue(out.contains("Gil <- /safare status - tempo restante"));
        assertFalse(out.contains("Gil <- /safare reload"));
        assertTrue(out.contains("Gaby <- /safare reload - recarrega a config"));
    }

    @Test
    void theBarCountsDownEverySecondAndTheSessionEndsAtZero() throws Exception {
        config("general.duration-seconds", 10);
        run("join Hugo", "money Hugo 1000", "Hugo /safare");
        // The timer follows real time. These sleeps plus only 40 ticks, two seconds of ticks, are
        // enough to end a 10-second session.
        Thread.sleep(1100);
        // One second into ten leaves 0:09 and progress 9/10 = 0.90; 9 seconds is 30 or less, so
        // the bar is red.
        assertTrue((seconds(1) + run("look Hugo")).contains("boss bar \"Safari 0:09\" 0.90 RED"));
        Thread.sleep(9000);
        String out = seconds(1) + run("look Hugo");
        // When time runs out, the player is told, sent to the exit and loses the bar.
        assertTrue(out.contains("Hugo <- [Galaxy Safari] O tempo do Safari acabou!"));
        assertTrue(out.contains("Hugo: minecraft:overworld 100.0 64.0 100.0"));
        assertFalse(out.contains("boss bar"));
    }

    @Test
    void leavingTheRadiusOrTheDimensionPullsBack() {
        // A move to 50 70 50 is about 70.7 blocks from the entrance at 0 70 0 and is allowed.
        run("join Ivo", "money Ivo 1000", "Ivo /safare", "move Ivo the_nether 50 70 50");
        assertTrue((seconds(1) + run("look Ivo")).contains("Ivo: minecraft:the_nether 50.0 70.0 50.0"));
        // 81 blocks out is past the limit, so within a second the player is put back on the
        // entrance.
        run("move Ivo the_nether 81 70 0");
        String out = seconds(1) + run("look Ivo");
        assertTrue(out.contains("Ivo <- [Galaxy Safari] Você não pode sair da área do Safari."));
        assertTrue(out.contains("Ivo: minecraft:the_nether 0.0 70.0 0.0"));
        // A radius of 0 turns off the distance check: the move to x 5000 stays.
        config("general.radius", 0);
        run("move Ivo the_nether 5000 70 0");
        assertTrue((seconds(1) + run("look Ivo")).contains("Ivo: minecraft:the_nether 5000.0 70.0 0.0"));
        // Leaving the entrance's dimension still pulls the player back, even with no radius.
        run("move Ivo overworld 0 70 0");
        assertTrue((seconds(1) + run("look Ivo")).contains("Ivo: minecraft:the_nether 0.0 70.0 0.0"));
    }

    @Test
    void listedCommandsAreBlockedInsideUnlessAnOpMayBypass() {
        String blocked = "<- [Galaxy Safari] Esse comando não pode ser usado no Safari.";
        // Inside, the player tries a listed command, a namespaced one in capitals, the Safari's
        // own status and an unknown command; the last line is the console running tpa.
        String out = run("join Jon", "money Jon 1000", "Jon /safare",
            "Jon /tpa Ana", "Jon /Essentials:HOME casa", "Jon /safari status", "Jon /xyz", "/tpa Jon");
        assertTrue(out.contains("Jon " + blocked));
        // Listed commands never reach the dispatcher, so no Unknown line names them; the namespace
        // and capitals do not let /Essentials:HOME through.
        assertFalse(out.contains("command: tpa Ana") || out.contains("command: Essentials:HOME"));
        assertTrue(out.contains("Jon <- [Galaxy Safari] Tempo restante: "));
        // A command that is not on the list goes on to the dispatcher.
        assertTrue(out.contains("Jon <- Unknown or incomplete command: xyz"));
        // The console has no session, so its tpa is not blocked.
        assertTrue(out.contains("console <- Unknown or incomplete command: tpa Jon"));

        // Being an op alone does not get past the list; admin-bypass must also be true.
        assertTrue(run("join Jade op", "money Jade 1000", "Jade /safare", "Jade /tpa x").contains("Jade " + blocked));
        config("general.admin-bypass", true);
        assertTrue(run("Jade /tpa x").contains("Jade <- Unknown or incomplete command: tpa x"));
    }

    @Test
    void dyingEndsTheSessionAndRespawnGoesToTheExit() {
        // Death ends the session at once: status right after it answers outside, and the respawn
        // point is the exit.
        String out = run("join Kai", "money Kai 1000", "Kai /safare", "die Kai", "Kai /safare status",
            "respawn Kai", "look Kai");
        assertTrue(out.contains("Kai <- [Galaxy Safari] Você desmaiou no Safari e voltou ao spawn."));
        assertTrue(out.contains("Kai <- [Galaxy Safari] Você não está no Safari."));
        assertTrue(out.contains("Kai: minecraft:overworld 100.0 64.0 100.0"));
    }

    @Test
    void logoutEndsOrKeepsTheSessionAndLoginInTheSafariWithoutOneGoesToTheExit() {
        // With default settings, logging out ends the session.
        String out = run("join Leo", "money Leo 2000", "Leo /safare", "quit Leo", "join Leo", "Leo /safare status");
        assertTrue(out.contains("Leo <- [Galaxy Safari] Você não está no Safari."));

        // With end-on-logout false the session survives a rejoin: the player is still at the
        // entrance and the bar is shown again. This second entry is paid from the 1000 left of the
        // 2000.
        config("general.end-on-logout", false);
        out = run("Leo /safare", "quit Leo", "join Leo", "look Leo");
        assertTrue(out.contains("Leo: minecraft:the_nether 0.0 70.0 0.0"));
        assertTrue(out.contains("boss bar \"Safari "));

        // A player who logs in near the entrance without a session, and who never paid, is sent to
        // the exit.
        out = run("join Mia", "move Mia the_nether 3 70 3", "quit Mia", "join Mia", "look Mia");
        assertTrue(out.contains("Mia: minecraft:overworld 100.0 64.0 100.0"));
    }

    @Test
    void pixelmonSpawnAroundTheCentreWhileAnyoneIsInsideAndGoWhenItEmpties() {
        // Spawns every second with a cap of 30 and levels 5 to 7. Forty seconds gives more
        // attempts than the cap, so the count must stop at 30.
        config("spawn.interval-seconds", 1, "spawn.max-pokemon", 30, "spawn.radius", 10,
            "spawn.min-level", 5, "spawn.max-level", 7);
        run("join Nina", "money Nina 1000", "Nina /safare");
        seconds(40);
        List<PixelmonEntity> spawned = pixelmon();
        assertEquals(30, spawned.size());
        Set<Integer> levels = new TreeSet<>();
        for (PixelmonEntity p : spawned) {
            Species species = p.getPokemon().getSpecies();
            // Legendary, mythical and ultra beast species and Ditto must not be picked.
            assertFalse(species.isLegendary() || species.isMythical() || species.isUltraBeast()
                || species.getName().equals("Ditto"), species.getName());
            assertTrue(p.getTags().contains("zenteto"));
            assertEquals("minecraft:the_nether", p.level().dimension().location().toString());
            // With no spawn centre set, they appear around the entrance: within 10 blocks of x 0,
            // z 0 (x² + z² < 100), at y 71, one above the entrance's 70.
            assertTrue(p.getX() * p.getX() + p.getZ() * p.getZ() < 100 && p.getY() == 71);
            levels.add(p.getPokemon().getPokemonLevel());
        }
        // All three levels from 5 to 7 turn up among the 30.
        assertEquals(Set.of(5, 6, 7), levels);

        // A moved spawn centre is used for the next spawn: one second later exactly one Pokémon is
        // within 10 blocks of x 500.
        config("spawn.world", "minecraft:overworld", "spawn.x", 500.0, "spawn.y", 64.0, "spawn.z", 500.0);
        seconds(1);
        assertEquals(1, pixelmon().stream().filter(p -> Math.abs(p.getX() - 500) < 10).count());
        // When the last player leaves, the Safari's Pokémon are removed.
        run("Nina /safare sair");
        assertTrue(pixelmon().isEmpty());
    }

    @Test
    void serverStopEndsEverySessionAndClearsThePixelmon() {
        config("spawn.interval-seconds", 1);
        run("join Otto", "money Otto 1000", "Otto /safare");
        seconds(2);
        assertFalse(pixelmon().isEmpty());
        // Stopping the server ends the open session with the time-up message, sends the player to
        // the exit and removes the Pokémon.
        String out = capture(SERVER::stop) + run("look Otto");
        assertTrue(out.contains("Otto <- [Galaxy Safari] O tempo do Safari acabou!"));
        assertTrue(out.contains("Otto: minecraft:overworld 100.0 64.0 100.0"));
        assertTrue(pixelmon().isEmpty());
    }
}

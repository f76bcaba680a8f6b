/*
 * Checks the smaller rules the jobs rest on: how bad config values fall back, how a typed command
 * is reduced to its name, entry at no cost, and how a session formats time and colours its bar.
 * Values go in through the base class's config helper, and sessions are built directly on a joined
 * player.
 */
package com.zenteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent.BossBarColor;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class SafariRulesTest extends SafariTestBase {

    @Test
    void configFallsBackOnWrongTypesAndJoinsTheEntryCommandKeysInOrder() {
        // Each wrong value falls back: text cost gives 1000, the string false leaves enabled on, 3
        // seconds comes back as 10, radius 7.9 is cut to 7, and the number 5 is read as prefix
        // text.
        config("general.cost", "abc", "general.enabled", "false", "general.duration-seconds", 3,
            "spawn.radius", 7.9, "messages.prefix", 5,
            "general.command", "a", "general.enter-commands", List.of(" b ", " ", "c"), "commands.enter", "d",
            "commands.blocked", List.of("TPA", "Home"));
        SafariConfig cfg = SafariConfig.get();
        assertEquals(1000, cfg.cost());
        assertTrue(cfg.enabled());
        assertEquals(10, cfg.durationSeconds());
        assertEquals(7, cfg.spawnRadius());
        assertEquals("5", cfg.prefix());
        // Entry commands join general.command, then the trimmed non-blank general.enter-commands,
        // then commands.enter, in that order.
        assertEquals(List.of("a", "b", "c", "d"), cfg.enterCommands());
        assertEquals(List.of("tpa", "home"), cfg.blocked());
        // Blocked names are lowercased, and an empty list gives the default list, which holds
        // ewarp.
        config("commands.blocked", List.of());
        assertTrue(SafariConfig.get().blocked().contains("ewarp"));
    }

    @Test
    void normalizeCommandKeepsTheBareLowercaseName() {
        // The slash, spaces, arguments and the first namespace part are dropped, and the rest is
        // lowercased: "  /PM:Bal  foo" gives bal, "a:b:c" gives b:c, and null gives an empty
        // string.
        assertEquals("bal", SafariManager.normalizeCommand("  /PM:Bal  foo"));
        assertEquals("b:c", SafariManager.normalizeCommand("a:b:c"));
        assertEquals("", SafariManager.normalizeCommand(null));
    }

    @Test
    void aFreeEntryNeedsNoMoney() {
        // At cost 0, a player with no money enters.
        config("general.cost", 0);
        String out = run("join Pia", "Pia /safare", "look Pia");
        assertTrue(out.contains("Pia <- [Galaxy Safari] Você entrou no Safari!"));
        assertTrue(out.contains(", 0 PokeDollars"));
    }

    @Test
    void theSessionFormatsTimeAndColoursTheBarByTimeLeft() {
        assertEquals("1:15", SafariSession.format(75));
        assertEquals("0:05", SafariSession.format(5));
        // Negative seconds show as 0:00.
        assertEquals("0:00", SafariSession.format(-3));
        run("join Rita");
        ServerPlayer rita = player("Rita");
        // 61 is green, 60 and 31 yellow, 30 and 0 red: green above 60, red at 30 or less. The bar
        // starts full unless the duration is 0.
        int[] durations = {61, 60, 31, 30, 0};
        BossBarColor[] colours = {BossBarColor.GREEN, BossBarColor.YELLOW, BossBarColor.YELLOW, BossBarColor.RED, BossBarColor.RED};
        for (int i = 0; i < durations.length; i++) {
            SafariSession session = new SafariSession(rita, durations[i]);
            assertEquals(colours[i], rita.bossBars.iterator().next().getColor());
            assertEquals(durations[i] > 0 ? 1f : 0f, rita.bossBars.iterator().next().getProgress());
            // Closing removes the bar, so the next session's bar is the only one the iterator
            // finds.
            session.close();
        }
    }
}

/*
 * Connects NeoForge server events to SafariManager. A tick counter passes every twentieth
 * post-tick to SafariManager.tick. Commands typed by players are checked against the Safari filter
 * and cancelled with a message. A player's death during a session ends it with the "death" reason,
 * and every respawn lets the manager send players who died there to the exit. The command and
 * death handlers use the highest priority, so they run before handlers of lower priority.
 */
package com.zenteto;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class SafariEvents {

    /**
     * Instance field, so the count belongs to whichever registered instance receives the tick
     * events.
     */
    private int ticks;

    @SubscribeEvent
    public void onTick(ServerTickEvent.Post event) {
        ticks++;
        if (ticks % 20 != 0) return;                       // roda 1x por segundo
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) SafariManager.tick(server);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onCommand(CommandEvent event) {
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        if (!(source.getEntity() instanceof ServerPlayer player)) return; // console passa livre
        // The whole typed string is passed on; normalizeCommand later strips any leading slash,
        // the arguments and a namespace prefix.
        String raw = event.getParseResults().getReader().getString();
        if (SafariManager.isBlockedCommand(player, raw)) {
            // Cancelling stops the command from running, and the player gets the configured
            // blocked-command message instead.
            event.setCanceled(true);
            SafariManager.tell(player, SafariConfig.get().msgBlockedCmd());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (SafariManager.isInSafari(player)) SafariManager.leave(player, "death");
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SafariManager.onRespawn(player);
    }
}

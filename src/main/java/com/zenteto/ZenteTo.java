/*
 * Serves as the mod entry point. The constructor wires lifecycle and game-bus listeners that load
 * the Safari config, register commands and forward player login and logout to SafariManager. The
 * config is loaded once during common setup and again whenever a server starts. On server stop,
 * SafariManager.endAll is called with the "timeout" reason.
 */
package com.zenteto;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

/**
 * Galaxy Safari — área Safari temporária para servidores Pixelmon sobre NeoForge.
 *
 * A configuração sai do TOML gerado ({@code config/zenteto.toml}). A
 * economia usa a API da Pixelmon.
 */
@Mod(ZenteTo.MOD_ID)
public final class ZenteTo {
    public static final String MOD_ID = "zenteto";
    /**
     * Shared logger that EconomyHelper and SafariConfig also write to.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public ZenteTo(IEventBus modBus, ModContainer container) {
        // Only common setup goes on the mod bus; the remaining listeners are game events on
        // NeoForge.EVENT_BUS.
        modBus.addListener(this::onCommonSetup);

        NeoForge.EVENT_BUS.register(new SafariEvents());

        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        NeoForge.EVENT_BUS.addListener(this::onLogin);
        NeoForge.EVENT_BUS.addListener(this::onLogout);
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers the load so it runs on the main thread after parallel mod setup,
        // rather than on a worker thread.
        event.enqueueWork(SafariConfig::loadOrCreate);
    }

    private void onServerStarting(final ServerStartingEvent event) {
        SafariConfig.loadOrCreate();
        LOGGER.info("Galaxy Safari 1.3.4 by Nebulor — enabled={}", SafariConfig.get().enabled());
    }

    private void onServerStopping(final ServerStoppingEvent event) {
        // Encerra todos os safaris ativos ao parar o servidor.
        SafariManager.endAll(event.getServer(), "timeout");
    }

    private void onRegisterCommands(final RegisterCommandsEvent event) {
        // Runs on every RegisterCommandsEvent, so the tree is rebuilt whenever the dispatcher is
        // recreated.
        SafariCommands.register(event.getDispatcher());
    }

    private void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match skips any player instance that is not a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) SafariManager.onLogin(player);
    }

    private void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SafariManager.onLogout(player);
    }
}

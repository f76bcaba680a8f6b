/*
 * Registers the Brigadier command tree for the Safari. The main command is /safare, /safari and
 * /zenteto redirect to it, and /setspawnsafare also works on its own. Player subcommands hand
 * straight to SafariManager. The admin setters build a place from the player's current position,
 * persist it through SafariConfig.savePlace and then reply with a message read from the freshly
 * reloaded config. Every handler except reload resolves the source with getPlayerOrException, so
 * running them from the console fails before anything changes. Handlers return 1 on success and 0
 * when the action was refused.
 */
package com.zenteto;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comandos do Safari. Comandos de admin exigem permissão de operador (nível 2);
 * os comandos de jogador (/safare, sair, status, help) NÃO exigem permissão.
 */
public final class SafariCommands {

    private SafariCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The bare literal itself enters the Safari, and each then() adds a subcommand. The
        // requires(...) on the admin ones hides and blocks them below permission level 2.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("safare")
                .executes(ctx -> enter(ctx.getSource().getPlayerOrException()))
                .then(Commands.literal("sair")
                        .executes(ctx -> leave(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("status")
                        .executes(ctx -> {
                            SafariManager.status(ctx.getSource().getPlayerOrException());
                            return 1;
                        }))
                .then(Commands.literal("help")
                        .executes(ctx -> help(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("setentrada").requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // savePlace writes the file and reloads the config before get() is
                            // read for the reply, so the message comes from the updated settings.
                            SafariConfig.savePlace("entrada", SafariManager.fromPlayer(p));
                            SafariManager.tell(p, SafariConfig.get().msgSetEntrada());
                            return 1;
                        })
                )
                .then(Commands.literal("setsaida").requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            SafariConfig.savePlace("saida", SafariManager.fromPlayer(p));
                            SafariManager.tell(p, SafariConfig.get().msgSetSaida());
                            return 1;
                        })
                )
                .then(Commands.literal("setspawnsafare").requires(src -> src.hasPermission(2))
                        .executes(ctx -> setSpawn(ctx.getSource().getPlayerOrException()))
                )
                .then(Commands.literal("reload").requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            SafariConfig.loadOrCreate();
                            // Passing true also broadcasts the feedback to other operators.
                            ctx.getSource().sendSuccess(() -> Component.literal("§aGalaxy Safari recarregado."), true);
                            return 1;
                        })
                );

        // The registered node is kept so the aliases below can redirect into it, which makes
        // /safari sair run the same handler as /safare sair. executes(node.getCommand()) is needed
        // because a redirect alone gives the bare alias no action of its own.
        LiteralCommandNode<CommandSourceStack> node = d.register(root);
        // Aliases /safari e /zenteto apontando para /safare; sozinhos, entram como /safare.
        d.register(Commands.literal("safari").executes(node.getCommand()).redirect(node));
        d.register(Commands.literal("zenteto").executes(node.getCommand()).redirect(node));

        // Alias avulso /setspawnsafare (admin, root-level) — mesma config.
        d.register(Commands.literal("setspawnsafare").requires(src -> src.hasPermission(2))
                .executes(ctx -> setSpawn(ctx.getSource().getPlayerOrException())));
    }

    private static int setSpawn(ServerPlayer player) {
        SafariConfig.savePlace("spawn", SafariManager.fromPlayer(player));
        SafariManager.tell(player, SafariConfig.get().msgSetSpawn());
        return 1;
    }

    private static int enter(ServerPlayer player) {
        // The boolean from SafariManager.enter becomes Brigadier's result count: 1 when the player
        // got in, 0 when entry was refused.
        return SafariManager.enter(player) ? 1 : 0;
    }

    private static int leave(ServerPlayer player) {
        // Checked here so a player outside the Safari gets the not-in message and a 0 result
        // instead of a leave call.
        if (!SafariManager.isInSafari(player)) {
            SafariManager.tell(player, SafariConfig.get().msgNotIn());
            return 0;
        }
        SafariManager.leave(player, "leave");
        return 1;
    }

    private static int help(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("§8[§6Galaxy Safari§8] §7por §fNebulor"));
        player.sendSystemMessage(Component.literal("§e/safare §8- §7entrar no Safari"));
        player.sendSystemMessage(Component.literal("§e/safare sair §8- §7sair antes do tempo"));
        player.sendSystemMessage(Component.literal("§e/safare status §8- §7tempo restante"));
        // Admin lines are shown only to players holding permission level 2, the same level the
        // admin subcommands require.
        if (player.createCommandSourceStack().hasPermission(2)) {
            player.sendSystemMessage(Component.literal("§6/safare setentrada §8- §7salva o local do Safari"));
            player.sendSystemMessage(Component.literal("§6/safare setsaida §8- §7salva o spawn de volta"));
            player.sendSystemMessage(Component.literal("§6/setspawnsafare §8- §7centro onde os Pokémon nascem"));
            player.sendSystemMessage(Component.literal("§6/safare reload §8- §7recarrega a config"));
        }
        return 1;
    }
}

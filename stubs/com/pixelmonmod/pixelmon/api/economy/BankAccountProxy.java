package com.pixelmonmod.pixelmon.api.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Pixelmon's BankAccountProxy: one account per player id, starting at 0. */
public final class BankAccountProxy {
    private static final Map<UUID, BankAccount> ACCOUNTS = new ConcurrentHashMap<>();

    private BankAccountProxy() {}

    public static CompletableFuture<BankAccount> getBankAccount(ServerPlayer player) {
        return CompletableFuture.completedFuture(ACCOUNTS.computeIfAbsent(player.getUUID(), id -> new BankAccount()));
    }
}

package com.zenteto;

import com.pixelmonmod.pixelmon.api.economy.BankAccount;
import com.pixelmonmod.pixelmon.api.economy.BankAccountProxy;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

/**
 * Helper para a economia PokeDollars da Pixelmon via API
 * ({@link BankAccountProxy} + {@link BankAccount}). Se a conta do jogador não
 * puder ser obtida, {@link #account(ServerPlayer)} retorna vazio e as
 * operações falham de forma segura (não concedem gratuito).
 */
public final class EconomyHelper {

    private EconomyHelper() {}

    /**
     * Obtém a conta bancária do jogador via API da Pixelmon. Tenta primeiro
     * {@code getNow}; se a conta ainda não estiver pronta, espera com
     * {@code join}. Nunca lança exceção para fora.
     */
    public static Optional<BankAccount> account(ServerPlayer player) {
        try {
            // Non-null, but the future may still be pending.
            CompletableFuture<? extends BankAccount> future = BankAccountProxy.getBankAccount(player);
            if (future == null) return Optional.empty();
            // getNow returns at once when the account is already loaded. Otherwise join blocks the
            // calling thread until the future completes.
            BankAccount acc = future.getNow(null);
            if (acc != null) return Optional.of(acc);
            return Optional.ofNullable(future.join());
        } catch (Throwable t) {
            // Throwable covers the CompletionException that join throws on a failed future. Any
            // failure therefore reads as "no account".
            ZenteTo.LOGGER.warn("BankAccount {}: {}", player.getGameProfile().getName(), t.toString());
            return Optional.empty();
        }
    }

    /** Verifica de forma FAIL-SAFE com inteiro exato (sem perda por double). */
    public static boolean has(ServerPlayer player, int amount) {
        // Zero or negative amounts count as affordable without looking up the account.
        if (amount <= 0) return true;
        Optional<BankAccount> opt = account(player);
        if (opt.isEmpty()) return false;
        BankAccount acc = opt.get();
        try {
            return acc.hasBalance(amount);
        } catch (Throwable t) {
            // Fallback comparison on BigDecimal. A balance of 999.50 against 1000 gives false.
            return acc.getBalance().compareTo(BigDecimal.valueOf(amount)) >= 0;
        }
    }

    /** Saca de forma FAIL-SAFE. Falha sem conceder se a operação não puder ser confirmada. */
    public static boolean take(ServerPlayer player, int amount) {
        if (amount <= 0) return true;
        // The balance is checked first, and the account is fetched again below.
        if (!has(player, amount)) return false;
        Optional<BankAccount> opt = account(player);
        if (opt.isEmpty()) return false;
        try {
            return opt.get().take(amount);
        } catch (Throwable t) {
            try {
                // With this overload, success means the call did not throw; there is no return
                // value to check.
                opt.get().take(BigDecimal.valueOf(amount));
                return true;
            } catch (Throwable t2) {
                return false;
            }
        }
    }

    /** Devolve dinheiro de forma FAIL-SAFE. */
    public static boolean add(ServerPlayer player, int amount) {
        // Zero or negative amounts report success without crediting anything.
        if (amount <= 0) return true;
        Optional<BankAccount> opt = account(player);
        if (opt.isEmpty()) return false;
        try {
            return opt.get().add(amount);
        } catch (Throwable t) {
            try {
                opt.get().add(BigDecimal.valueOf(amount));
                return true;
            } catch (Throwable t2) {
                return false;
            }
        }
    }
}

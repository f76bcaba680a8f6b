package com.pixelmonmod.pixelmon.api.economy;

import java.math.BigDecimal;

/** Stand-in for Pixelmon's BankAccount: a player's PokeDollar balance, in memory, never below zero. */
public class BankAccount {
    private BigDecimal balance = BigDecimal.ZERO;

    public BigDecimal getBalance() { return balance; }

    public void setBalance(BigDecimal balance) { this.balance = balance.max(BigDecimal.ZERO); }

    public boolean hasBalance(int amount) { return balance.compareTo(BigDecimal.valueOf(amount)) >= 0; }

    public boolean take(int amount) { return take(BigDecimal.valueOf(amount)); }

    /** Takes nothing and answers false when the balance is short. */
    public boolean take(BigDecimal amount) {
        if (balance.compareTo(amount) < 0) return false;
        balance = balance.subtract(amount);
        return true;
    }

    public boolean add(int amount) { return add(BigDecimal.valueOf(amount)); }

    public boolean add(BigDecimal amount) {
        setBalance(balance.add(amount));
        return true;
    }
}

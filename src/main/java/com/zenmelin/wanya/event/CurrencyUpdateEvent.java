package com.zenmelin.wanya.event;

/**
 * A balance change after a decoration purchase: currency "10001" (diamonds) or "10002" (coins)
 * and the amount.
 */
public class CurrencyUpdateEvent {

    private final String currencyId;
    private final int amount;

    public CurrencyUpdateEvent(String currencyId, int amount) {
        this.currencyId = currencyId;
        this.amount = amount;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public int getAmount() {
        return amount;
    }
}

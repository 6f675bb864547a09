/*
 * Builds an exchange request with level, id, amount, currencyAmount and currency id, and the
 * static create fills all five in one call.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class ExchangeBody {

    @SerializedName("level")
    public String level;
    @SerializedName("id")
    public String id;
    @SerializedName("amount")
    public String amount;
    /**
     * This is the only numeric field, so Gson writes it as a number and sends 0 if it is never
     * set; the string fields are omitted while null under Gson's default settings.
     */
    @SerializedName("currencyAmount")
    public int currencyAmount;
    @SerializedName("currencyID")
    public String currencyId;

    public static ExchangeBody create(String level,
                                      String id,
                                      String amount,
                                      int currencyAmount,
                                      String currencyID) {
        ExchangeBody exchangeBody = new ExchangeBody();
        exchangeBody.level = level;
        exchangeBody.id = id;
        exchangeBody.amount = amount;
        exchangeBody.currencyAmount = currencyAmount;
        exchangeBody.currencyId = currencyID;
        return exchangeBody;
    }
}

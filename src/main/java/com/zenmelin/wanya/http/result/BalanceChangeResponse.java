/*
 * Gson model for one balance change, with the same four JSON keys as Loot but as a separate type.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class BalanceChangeResponse {

    public static class BalanceChange {

        @SerializedName(value = "id")
        public String id;

        @SerializedName(value = "type")
        public String type;

        @SerializedName(value = "amount")
        public int amount;

        @SerializedName(value = "afterAmount")
        public int afterAmount;
    }
}

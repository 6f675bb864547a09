/*
 * Gson model for one loot entry, shared by LootResponse and MissionResponse.MissionRefresh.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class Loot {

    @SerializedName(value = "id")
    public String lootId;

    @SerializedName(value = "type")
    public String lootType;

    /**
     * amount and afterAmount are ints, so a missing key leaves 0.
     */
    @SerializedName(value = "amount")
    public int amount;

    @SerializedName(value = "afterAmount")
    public int afterAmount;
}

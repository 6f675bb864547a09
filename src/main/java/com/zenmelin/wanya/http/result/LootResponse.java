/*
 * Gson wrapper that reads the "loots" array into a list of Loot entries.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LootResponse {

    public static class LootList {
        @SerializedName(value = "loots")
        public List<Loot> loots;
    }
}

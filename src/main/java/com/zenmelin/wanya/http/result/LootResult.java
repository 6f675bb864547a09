/*
 * Reads a reply's "loot" array into a list of Loot objects through Gson.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LootResult {

    /**
     * 活动奖励列表
     */
    public static class LootData {

        /** 获取道具列表 */
        @SerializedName("loot")
        public List<Loot> loot;
    }
}

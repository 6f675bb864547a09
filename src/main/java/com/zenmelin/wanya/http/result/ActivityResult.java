/*
 * Gson models for activity replies: LoginActivityData wraps a "loginActivity" array of
 * LoginActivityDay rows, each giving a day number, an item metaId with its amount, and finished
 * and received flags, while RewardData carries a reward map.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * RewardData's Map<Integer, Integer> needs numeric JSON object keys, because Gson parses each key
 * string into an Integer.
 */
public class ActivityResult {

    /**
     * 累计登录活动数据
     */
    public static class LoginActivityData {
        /** 奖励数据 */
        @SerializedName("loginActivity")
        public List<LoginActivityDay> loginActivity;
    }

    /**
     * 某天累计登录禮物
     */
    public static class LoginActivityDay {
        /** 是否已经领取 */
        @SerializedName("received")
        public boolean received;
        /** 是否完成了登录 */
        @SerializedName("finished")
        public boolean finished;
        /** 天数 */
        @SerializedName("day")
        public int day;
        /** 物品ID */
        @SerializedName("metaId")
        public String metaId;
        /** 奖励数量 */
        @SerializedName("amount")
        public int amount;
    }

    /**
     * 奖励结果
     */
    public static class RewardData {
        /** 奖励数据 */
        @SerializedName("reward")
        public Map<Integer, Integer> reward;
    }
}

/*
 * Gson models for the gift leaderboard: RankResponseResult is one board plus the caller's own
 * standing, and RankResponseUser is one ranked entry. Rank and score are boxed Integers so a
 * missing JSON value stays null instead of reading as 0.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 礼物排行榜 (ApiService.topList).
 */
public class RankResponse {

    /**
     * One board: the ranked users, and the current user's own rank and score (null when the user
     * is not on it).
     */
    public static class RankResponseResult {
        @SerializedName("list")
        public List<RankResponseUser> list;

        @SerializedName("rank")
        public Integer rank;

        @SerializedName("score")
        public Integer score;
    }

    public static class RankResponseUser {
        @SerializedName("id")
        public String id;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("avatar")
        public String avatar;

        /**
         * Primitive int, so an absent sex value reads as 0, unlike the boxed rank and score below.
         */
        @SerializedName("sex")
        public int sex;

        @SerializedName("headwear")
        public String headwear;

        @SerializedName("rank")
        public Integer rank;

        @SerializedName("score")
        public Integer score;

        /**
         * Lets entries be built in code; Gson can fill these fields even without a no-argument
         * constructor.
         */
        public RankResponseUser(String id, String nickname, String avatar, int sex, String headwear, Integer rank, Integer score) {
            this.id = id;
            this.nickname = nickname;
            this.avatar = avatar;
            this.sex = sex;
            this.headwear = headwear;
            this.rank = rank;
            this.score = score;
        }
    }
}

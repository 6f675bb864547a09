/*
 * Gson models for a gift history: the wrapper reads the "his" array, and each record holds a
 * user's id, nickname and avatar, the gift's id, icon and name, an amount string and a time in
 * seconds.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftRecordResponse {

    public static class GiftRecordList {
        @SerializedName("his")
        public List<GiftRecord> history;
    }

    public static class GiftRecord {
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;

        @SerializedName("giftId")
        public String giftId;
        @SerializedName("giftIcon")
        public String giftIcon;
        @SerializedName("giftName")
        public String giftName;
        @SerializedName("amount")
        public String amount;
        /**
         * The unit is seconds, so multiply by 1000 before comparing with millisecond clocks such
         * as System.currentTimeMillis.
         */
        @SerializedName("tsInSecond")
        public long timestampSeconds;
    }
}

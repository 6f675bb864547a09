/*
 * Reads a statistics reply. The top level gives yesterday, today, firstday and lastday as strings,
 * plus two DailyStat blocks, one for yesterday and one for the month range. DailyStat counts
 * online and valid minutes, entries, gifts sent, and gold and diamonds given and received.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * The valid-minutes key is spelled "vaildMin" and Gson matches it literally, so the annotation
 * must keep that spelling even though the field is named validMin.
 */
public class StatResult {

    /**
     * 统计数据实体
     */
    public static class DailyStat {

        /** 日期标识 */
        @SerializedName("daf")
        public String daf;

        /** 房间ID */
        @SerializedName("roomNo")
        public String roomNo;

        /** 用户唯一ID */
        @SerializedName("uid")
        public String uid;

        /** 在线分钟数 */
        @SerializedName("onlineMin")
        public int onlineMin;

        /** 有效在线分钟数*/
        @SerializedName("vaildMin")
        public int validMin;

        /** 进入次数 */
        @SerializedName("entryTimes")
        public int entryTimes;

        /** 送出礼物次数 */
        @SerializedName("giftTimes")
        public int giftTimes;

        /** 送出礼金币 */
        @SerializedName("giftGold")
        public int giftGold;

        /** 送出礼钻石 */
        @SerializedName("giftDiamond")
        public int giftDiamond;

        /** 接受礼金币 */
        @SerializedName("receiveGold")
        public int receiveGold;

        /** 接受礼钻石 */
        @SerializedName("receiveDiamond")
        public int receiveDiamond;
    }

    /** 昨日 */
    @SerializedName("yesterday")
    public String yesterday;
    /** 昨日统计数据 */
    @SerializedName("yesterData")
    public DailyStat yesterData;

    /** 今日 */
    @SerializedName("today")
    public String today;
    /** 统计区间最后一日 */
    @SerializedName("lastday")
    public String lastday;
    /** 统计区间第一日 */
    @SerializedName("firstday")
    public String firstday;
    /** 月统计数据  */
    @SerializedName("monthData")
    public DailyStat monthData;
}

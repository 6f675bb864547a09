/*
 * Gson models for notice and banner replies. NoticePopup carries a popup flag, a list of
 * NoticeEntry, a list of BannerItem and a bannerVer number, and NoticeList bundles the same two
 * lists and can also be built in code. Each NoticeEntry and each BannerItem holds its own long
 * startTime and endTime, and NoticeItem is a bare title and content pair.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResult {

    /**
     * One banner slot, read key by key from JSON: index, image and link addresses, a time window
     * as long values, a redirect type and a room number.
     */
    public static class BannerItem {
        @SerializedName("index")
        public int index;
        @SerializedName("imgUrl")
        public String imgUrl;
        @SerializedName("linkUrl")
        public String linkUrl;
        @SerializedName("pf")
        public String pf;
        @SerializedName("startTime")
        public long startTime;
        @SerializedName("endTime")
        public long endTime;
        @SerializedName("redirect")
        public String redirect;     // 跳转类型
        @SerializedName("roomNo")
        public String roomNo;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
    }

    /**
     * 弹窗公告实体
     */
    public static class NoticeEntry {

        /** 公告标题 */
        @SerializedName("title")
        public String title;

        /** 公告内容  */
        @SerializedName("content")
        public String content;

        /** 开始时间 */
        @SerializedName("startTime")
        public long startTime;

        /** 结束时间 */
        @SerializedName("endTime")
        public long endTime;

        /**
         * The no-argument constructor lets Gson and callers create an empty entry and fill it
         * afterwards.
         */
        public NoticeEntry() {

        }

        /**
         * Takes endTime before startTime, the reverse of the field order, so passing them in field
         * order swaps the window.
         */
        public NoticeEntry(String title, String content, long endTime, long startTime) {
            this.title = title;
            this.content = content;
            this.endTime = endTime;
            this.startTime = startTime;
        }
    }

    /**
     * 弹窗公告弹窗实体
     */
    public static class NoticePopup {

        /**
         * 是否弹窗
         */
        @SerializedName("popup")
        public boolean popup;

        /**
         * 公告列表
         */
        @SerializedName("notices")
        public List<NoticeEntry> notices;

        @SerializedName("banners")
        public List<BannerItem> banners;

        /**
         * Banner广告版本号
         */
        @SerializedName("bannerVer")
        public int bannerVer;
    }

    /**
     * 公告列表实体
     */
    public static class NoticeList {

        @SerializedName("notices")
        public List<NoticeEntry> notices;

        @SerializedName("banners")
        public List<BannerItem> banners;

        /**
         * Stores the caller's lists directly, so later changes to those lists show through this
         * object.
         */
        public NoticeList(List<NoticeEntry> notices, List<BannerItem> banners) {
            this.notices = notices;
            this.banners = banners;
        }
    }

    /**
     * 公告条目实体
     */
    public static class NoticeItem {

        /** 公告标题 */
        @SerializedName("title")
        public String title;

        /** 公告内容  */
        @SerializedName("content")
        public String content;
    }
}

/*
 * Gson models for a banner list: the wrapper reads the "banners" array. Each Banner2 holds display
 * fields plus the type, link, open flag and room number read alongside them.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Banner
 */
public class BannerResponse {
    public static class BannerList {
        @com.google.gson.annotations.SerializedName("banners")
        public List<Banner2> banners;
    }

    public static class Banner2 {
        /**
         * The fully qualified annotation is the same SerializedName as the imported one used
         * below.
         */
        @com.google.gson.annotations.SerializedName("id")
        public long id;
        /**
         * The JSON key "pf" maps to platform.
         */
        @com.google.gson.annotations.SerializedName("pf")
        public String platform;
        @com.google.gson.annotations.SerializedName("imageUrl")
        public String imageUrl;

        // 点击后的跳转操作
        @com.google.gson.annotations.SerializedName("type")
        public String type;
        @SerializedName("linkUrl")
        public String linkUrl;
        /**
         * A missing "open" key leaves this primitive at false.
         */
        @SerializedName("open")
        public boolean open;
        @com.google.gson.annotations.SerializedName("roomNo")
        public String roomNo;

        @com.google.gson.annotations.SerializedName("title")
        public String title;
        @com.google.gson.annotations.SerializedName("desc")
        public String description;
    }
}

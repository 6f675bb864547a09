/*
 * Describes one article as Gson reads it from JSON: a numeric id, a title, small and head image
 * addresses, a link and a time, with the time kept as raw text.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Article implements Serializable, so any field added to it must also be of a serializable type.
 */
public class ArticleResult {

    /**
     * 文章实体
     */
    public static class Article implements Serializable{

        /**
         * 文章ID
         */
        @SerializedName("id") public int id;
        /**
         * 文章标题
         */
        @SerializedName("title") public String title;
        /**
         * 文章小图
         */
        @SerializedName("smallImage") public String smallImage;
        /**
         * 文章大图
         */
        @SerializedName("headImage") public String headImage;
        /**
         * 文章连接
         */
        @SerializedName("url") public String url;
        /**
         * 文章时间
         */
        @SerializedName("time") public String time;
    }
}

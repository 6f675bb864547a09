package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * 链接实体
 */
public class UrlResult {

    /** 链接字符串 */
    @SerializedName("url")
    public String url;
}

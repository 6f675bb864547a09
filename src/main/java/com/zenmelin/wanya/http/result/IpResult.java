package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * IP地址响应实体
 */
public class IpResult {

    /** IP地址 */
    @SerializedName("ip")
    public String ip;
}

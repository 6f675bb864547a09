package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * lric实体
 */
public class LricResult {

    /** lric内容 */
    @SerializedName("lric")
    public String lric;
}

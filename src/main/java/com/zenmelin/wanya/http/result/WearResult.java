package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * 装备实体
 */
public class WearResult {

    /** 装备文件路径 */
    @SerializedName("wear")
    public String wear;
}

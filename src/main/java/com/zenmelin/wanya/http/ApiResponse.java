/*
 * Generic envelope that Gson fills from each JSON reply: status code, message, typed payload,
 * server time and an optional livedata object. isSuccess counts only code 0 as success.
 */
package com.zenmelin.wanya.http;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.util.WatermarkUtil;

public class ApiResponse<T>  {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;

    @SerializedName("time")
    public long time;

    @SerializedName("livedata")
    public WatermarkUtil.ShareData liveData;

    public boolean isSuccess() {
        return code == 0;
    }

}

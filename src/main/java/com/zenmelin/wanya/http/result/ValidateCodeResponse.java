/*
 * Gson model holding a single code string from "validateCode".
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * 验证码
 */
public class ValidateCodeResponse {
    @SerializedName(value = "validateCode")
    public String validateCode;
}

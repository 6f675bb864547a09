/*
 * Gson model of a WeChat order. SerializedName maps JSON keys such as noncestr and prepayid onto
 * camel-case fields.
 */
package com.zenmelin.wanya.manager.pay.wx;

import com.google.gson.annotations.SerializedName;

public class WxOrderInfo {


    @SerializedName("appid")
    public String appId;
    @SerializedName("noncestr")
    public String nonceStr;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("sign")
    public String sign;
    @SerializedName("timestamp")
    public Long timestamp;
    @SerializedName("outTradeNo")
    public String outTradeNo;

    @SerializedName("packageValue")
    public String packageValue = "Sign=WXPay";

}

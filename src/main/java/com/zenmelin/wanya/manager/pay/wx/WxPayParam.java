/*
 * Holds the six order fields that WxPayStrategy copies into a PayReq, and isInvalid lets the
 * caller check them before any request is built.
 */
package com.zenmelin.wanya.manager.pay.wx;

import android.text.TextUtils;

import com.zenmelin.wanya.manager.pay.PayParams;

/**
 * The WeChat order fields WxPayStrategy copies into a PayReq.
 */
public class WxPayParam implements PayParams {

    public String nonceStr;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String sign;
    /**
     * Boxed so that a missing timestamp stays null and isInvalid catches it; a primitive long
     * would default to 0 and pass the check.
     */
    public Long timestamp;

    public WxPayParam(String nonceStr, String packageValue, String partnerId, String prepayId, String sign, Long timestamp) {
        this.nonceStr = nonceStr;
        this.packageValue = packageValue;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    /**
     * True when any field the PayReq needs is missing.
     */
    public boolean isInvalid() {
        // An empty string counts as missing, the same as null, because TextUtils.isEmpty is true
        // for both.
        return TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(packageValue) || TextUtils.isEmpty(partnerId)
                || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(sign) || timestamp == null;
    }
}

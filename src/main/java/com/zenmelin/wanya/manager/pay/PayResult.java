/*
 * The common result that both strategies emit. status is the raw SDK code as a string and message
 * is its text.
 */
package com.zenmelin.wanya.manager.pay;

import com.zenmelin.wanya.manager.pay.alipay.AliPayResponse;
import com.zenmelin.wanya.manager.pay.wx.WxPayResponse;

public class PayResult {

    /**
     * status 定义不同 ALi 字符串  WX 数字字符串
     */
    public String status;
    public String message;
    /**
     * Only the field for the SDK that produced the result is set, and the other stays null.
     */
    public AliPayResponse alipayResponse;
    public WxPayResponse wxResponse;

    public PayResult(String status, String message, AliPayResponse alipayResponse, WxPayResponse wxResponse) {
        this.status = status;
        this.message = message;
        this.alipayResponse = alipayResponse;
        this.wxResponse = wxResponse;
    }
}

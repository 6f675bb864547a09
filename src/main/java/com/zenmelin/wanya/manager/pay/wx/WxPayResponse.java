/*
 * Holds the openId and transaction from WeChat's pay callback for PayResult.
 */
package com.zenmelin.wanya.manager.pay.wx;

public class WxPayResponse {


    public String openId;
    public String transaction;

    public WxPayResponse(String openId, String transaction) {
        this.openId = openId;
        this.transaction = transaction;
    }
}

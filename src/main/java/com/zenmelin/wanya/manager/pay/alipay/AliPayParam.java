/*
 * Wraps the signed order string from the pre-order reply for Alipay.
 */
package com.zenmelin.wanya.manager.pay.alipay;

import com.zenmelin.wanya.manager.pay.PayParams;

public class AliPayParam implements PayParams {

    public String orderInfo;


    public AliPayParam(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}

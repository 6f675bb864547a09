/*
 * Builds a payment request from a product together with the current user id and channel, both read
 * from their managers at the moment fromProduct runs.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.protocol.LtSdkManager;
import com.zenmelin.wanya.module.basic.bean.IProduct;

public class PayBody {

    @SerializedName("userId")
    public String userId;
    @SerializedName("productId")
    public String productId;
    @SerializedName("money")
    public String money;
    @SerializedName("os")
    public String os;
    @SerializedName("channelId")
    public String channelId;

    public static PayBody fromProduct(IProduct product) {
        PayBody payBody = new PayBody();
        payBody.userId = UserManager.getInstance().getUserId();
        payBody.productId = product.productId;
        // String.valueOf renders price according to its declared type, so the exact text depends
        // on that type. os is always the fixed string android.
        payBody.money = String.valueOf(product.price);
        payBody.os = "android";
        //渠道
        payBody.channelId = LtSdkManager.getCurrentChannel();
        return payBody;
    }
}

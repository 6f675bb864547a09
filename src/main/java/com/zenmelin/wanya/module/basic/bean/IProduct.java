package com.zenmelin.wanya.module.basic.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A purchasable product, the base of the diamond packs (DiamondListResponse.Products, Recharge).
 * Its fields feed the pay body, the LT SDK product and the order statistics.
 */
public class IProduct {

    @SerializedName("productId")
    public String productId;

    @SerializedName("productName")
    public String productName;

    @SerializedName("productDesc")
    public String productDesc;

    // 价格
    @SerializedName("price")
    public int price;

    @SerializedName("buyNum")
    public int buyNum;

    // 钻石数量
    @SerializedName("diamondCount")
    public String diamondCount;

    // 是否首充
    @SerializedName("firstRecharge")
    public boolean firstRecharge;

    // 首充赠送的钻石数量
    @SerializedName("firstRechargeBonus")
    public String firstRechargeBonus;

    // 订单类型，统计用
    @SerializedName("orderType")
    public String orderType;
}

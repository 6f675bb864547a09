/*
 * Gson models for recharge products. The wrapper reads the "products" array, and each
 * RechargeProduct holds server fields plus imageRes and shortName. Those two have no
 * @SerializedName, so Gson maps them by field name. @Expose changes nothing unless the Gson
 * instance excludes fields without it, so they are read whenever the JSON has keys of those names.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 钻石充值信息和商品信息
 */
public class ProductListResponse {
    public static class ProductList {
        @SerializedName("products")
        public List<RechargeProduct> products;
    }

    public static class RechargeProduct {

        @SerializedName(value = "productId")
        public String productId;

        @SerializedName(value = "productName")
        public String productName;

        // 价格
        @SerializedName(value = "price")
        public int price;

        // 货币标识
        @SerializedName(value = "currency")
        public String currency;

        @SerializedName(value = "rate")
        public int rate;

        @SerializedName(value = "buyNum")
        public int buyNum;

        @SerializedName(value = "productDesc")
        public String productDesc;

        @Expose
        public int imageRes;
        // 客户端产品短名称
        @Expose
        public String shortName;

        @Override
        public String toString() {
            // The labels "RProduct" and "sName" differ from the class and field names, so search
            // log output by these labels.
            return "RProduct{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", rate=" + rate +
                ", buyNum=" + buyNum +
                ", productDesc='" + productDesc + '\'' +
                ", imageRes=" + imageRes +
                ", sName='" + shortName + '\'' +
                '}';
        }
    }

}

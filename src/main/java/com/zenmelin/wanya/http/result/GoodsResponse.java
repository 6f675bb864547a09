/*
 * Gson models for a goods list: the wrapper reads the "goods" array, and each Goods holds
 * identifiers, purchase and pricing fields, and display text, all as strings.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsResponse {
    public static class GoodsList {
        @SerializedName("goods")
        public List<Goods> goods;
    }

    public static class Goods {

        // 市场展示商品编号
        @SerializedName("no")
        public String goodsNo;

        /**
         * goodsNo comes from "no" and goodsId from "id". They are separate values and not
         * interchangeable.
         */
        @SerializedName("id")
        public String goodsId;


        @SerializedName("metaId")
        public String metaId;

        // 购买类型
        @SerializedName("buyType")
        public String buyType;

        /**
         * price, amount and discount are strings, so arithmetic needs parsing, and a missing key
         * leaves null rather than 0.
         */
        @SerializedName("price")
        public String price;

        // 商品类型
        @SerializedName("goodsType")
        public String goodsType;

        // 数量
        @SerializedName("amount")
        public String amount;


        // 折扣
        @SerializedName("discount")
        public String discount;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String description;

        // 图标
        @SerializedName("icon")
        public String icon;

    }
}

/*
 * Gson models for item replies at two levels of detail. GoodsDetailWrapper unwraps a JSON "goods"
 * object into GoodsDetail, and GoodsSummaryWrapper unwraps one into GoodsSummary. Both payloads
 * share the same ten JSON keys: metaId, type, buyType, price, amount, goodsType, discount, name,
 * desc and icon. Both implement Serializable, so their fields must stay serializable types.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The detail and summary types are not interchangeable, because price is a String in GoodsDetail
 * but an int in GoodsSummary. Code that does arithmetic on a detail price must parse it first, and
 * a non-numeric price fails to parse only in the summary.
 */
public class GoodsResult {

    /**
     * 物品内容包裹实体
     */
    public static class GoodsDetailWrapper {

        /** 物品内容项 */
        @SerializedName("goods")
        public GoodsDetail goods;
    }

    /**
     * 物品内容实体
     */
    public static class GoodsDetail implements Serializable {

        /** 物品ID */
        @SerializedName("metaId")
        public String metaId;

        /** 物品类别 */
        @SerializedName("type")
        public String type;

        /** 购买类别（货币） */
        @SerializedName("buyType")
        public String buyType;

        /** 物品价值 */
        @SerializedName("price")
        public String price;

        /** 物品数量 */
        @SerializedName("amount")
        public int amount;

        /** 物品类型描述 */
        @SerializedName("goodsType")
        public String goodsType;

        /** 物品折扣 */
        @SerializedName("discount")
        public int discount;

        /** 物品名称 */
        @SerializedName("name")
        public String name;

        /** 物品描述 */
        @SerializedName("desc")
        public String desc;

        /** 物品图标地址 */
        @SerializedName("icon")
        public String icon;
    }

    /**
     * 物品概要包裹实体
     */
    public static class GoodsSummaryWrapper {

        /** 物品概要实体 */
        @SerializedName("goods")
        public GoodsSummary goods;
    }

    /**
     * 物品概要实体
     */
    public static class GoodsSummary implements Serializable {

        /** 物品ID */
        @SerializedName("metaId")
        public String metaId;

        /** 物品类别 */
        @SerializedName("type")
        public String type;

        /** 购买类别（货币） */
        @SerializedName("buyType")
        public String buyType;

        /** 物品价值 */
        @SerializedName("price")
        public int price;

        /** 物品数量 */
        @SerializedName("amount")
        public int amount;

        /** 物品类型描述 */
        @SerializedName("goodsType")
        public String goodsType;

        /** 物品折扣 */
        @SerializedName("discount")
        public int discount;

        /** 物品名称 */
        @SerializedName("name")
        public String name;

        /** 物品描述 */
        @SerializedName("desc")
        public String desc;

        /** 物品图标地址 */
        @SerializedName("icon")
        public String icon;
    }


}

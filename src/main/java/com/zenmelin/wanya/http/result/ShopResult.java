/*
 * Gson models for the shop: ShopGoodsList unwraps a "goods" array of ShopItem, and ShopGoodsOption
 * describes one purchase choice with a buy type, buy and goods amounts, and a selected flag.
 * ShopItem implements Serializable, so its fields must stay serializable.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Price, discount, expiry and the option amounts are all kept as Strings, so callers must parse
 * them before any arithmetic; inUse and selected are the only booleans.
 */
public class ShopResult {

    /**
     * 商店商品列表实体
     */
    public static class ShopGoodsList {

        /** 商品列表 */
        @SerializedName("goods")
        public List<ShopItem> goods;
    }

    /**
     * 商品条目
     */
    public static class ShopItem implements Serializable {

        /** 商品ID */
        @SerializedName("metaId")
        public String metaId;

        /** 商品名称 */
        @SerializedName("name")
        public String name;

        /** 商品图标 */
        @SerializedName("icon")
        public String icon;

        /** 商品文件地址 */
        @SerializedName("fileUrl")
        public String fileUrl;

        /** 商品描述 */
        @SerializedName("desc")
        public String desc;

        /** 价格 */
        @SerializedName("price")
        public String price;

        /** 商品类型 */
        @SerializedName("type")
        public String type;

        /** 折扣 */
        @SerializedName("discount")
        public String discount;

        /** 是否已使用 */
        @SerializedName("inUse")
        public boolean inUse;

        /** 商品到期时间 */
        @SerializedName("expT")
        public String expT;
    }

    /**
     * 商品购买种类实体
     */
    public static class ShopGoodsOption {

        /** 购买类型 */
        @SerializedName("buyType")
        public String buyType;

        /** 购买数量 */
        @SerializedName("buyAmount")
        public String buyAmount;

        /** 商品数量 */
        @SerializedName("goodsAmount")
        public String goodsAmount;

        /** 是否选中 */
        @SerializedName("selected")
        public boolean selected;
    }
}

/*
 * Gson models for a diamond product list, whose entries extend IProduct and add a number, a type
 * and two counts kept as strings.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.module.basic.bean.IProduct;

import java.util.List;

public class DiamondListResponse {

    public static class DiamondProductList {
        @SerializedName("products")
        public List<Products> products;
    }

    public static class Products extends IProduct {
        @SerializedName("no")
        public String productNo;
        @SerializedName("type")
        public String type;
        /**
         * cTimes and tTimes arrive as strings, so any numeric comparison needs parsing first.
         */
        @SerializedName("cTimes")
        public String consumedTimes;
        @SerializedName("tTimes")
        public String totalTimes;
        @Expose
        public String localName;
    }
}

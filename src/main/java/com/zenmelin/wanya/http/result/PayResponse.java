/*
 * Gson model for a payment reply that holds a structured order and an order string.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class PayResponse {

    @SerializedName("order")
    public WxPayOrder order;

    @SerializedName("orderString")
    public String orderString;

    public static class WxPayOrder {
        @SerializedName("partnerid")
        public String partnerId;

        @SerializedName("prepayid")
        public String prepayId;

        @SerializedName("noncestr")
        public String nonceStr;

        /**
         * Read as a long number, not a string.
         */
        @SerializedName("timestamp")
        public long timestamp;

        /**
         * The default applies only when the JSON has no "packageValue" key. A present key replaces
         * it, and an explicit null sets it to null.
         */
        @SerializedName("packageValue")
        public String packageValue = "Sign=WXPay";

        @SerializedName("sign")
        public String sign;
    }
}

/*
 * Gson-mapped digital goods entry whose price string packs a name and an amount as "name:amount".
 * The two getters split it apart and fall back to null or 0.
 */
package com.zenmelin.wanya.module.present;

import com.google.gson.annotations.SerializedName;

// 数字消费品
public class GiftItem {

    @SerializedName("type")
    public String productType;

    @SerializedName("name")
    public String productName;

    @SerializedName("id")
    public String productId;

    @SerializedName("icon")
    public String iconUrl;

    @SerializedName("price")
    public String priceText;

    @SerializedName("desc")
    public String description;

    public String getPriceName() {
        if (priceText != null) {
            // With "gold:10" this yields "gold"; a price of "gold", "a:b:c" or null gives null.
            String segs[] = priceText.split(":");
            if (segs.length == 2) {
                return segs[0];
            }
        }

        return null;
    }

    public int getPriceAmount() {
        if (priceText != null) {
            String segs[] = priceText.split(":");
            if (segs.length == 2) {
                // Throws NumberFormatException when the part after the colon is not an integer.
                return Integer.parseInt(segs[1]);
            }
        }

        return 0;
    }

}

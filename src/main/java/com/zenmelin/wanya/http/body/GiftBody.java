/*
 * Request body for sending a gift to a user. The constructor takes toUid, giftId, amount in that
 * order, and amount is an int sent as a JSON number.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

/**
 * 赠送礼物
 */

public class GiftBody extends BaseBody{
    @SerializedName("amount")
    public int amount;
    @SerializedName("giftId")
    public String giftId;
    @SerializedName("toUid")
    public String toUid;

    public GiftBody(String toUid, String giftId, int amount) {
        this.amount = amount;
        this.giftId = giftId;
        this.toUid = toUid;
    }
}

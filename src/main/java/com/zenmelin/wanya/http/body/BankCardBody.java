/*
 * Pairs a card number with a real name in one request body, serialized as cardNo and realName,
 * with both values taken from the constructor.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class BankCardBody extends BaseBody {

    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("realName")
    public String realName;

    public BankCardBody(String cardNo, String realName) {
        this.cardNo = cardNo;
        this.realName = realName;
    }
}

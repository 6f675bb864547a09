/*
 * Carries one amount string under the JSON key amount; create returns a new instance with that
 * value set.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class AmountBody {

    @SerializedName("amount")
    public String amount;

    public static AmountBody create(String amount) {
        AmountBody body = new AmountBody();
        body.amount = amount;
        return body;
    }
}

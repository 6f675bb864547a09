/*
 * Pairs a phone number with a validate code, serialized as phone and validateCode, both set
 * through the constructor.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class PhoneValidateBody extends BaseBody {

    @SerializedName("phone")
    public String phone;
    @SerializedName("validateCode")
    public String validateCode;

    public PhoneValidateBody(String phone, String validateCode) {
        this.phone = phone;
        this.validateCode = validateCode;
    }
}

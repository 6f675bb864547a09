/*
 * Sends an app id and a phone number under the keys appId and phone, both given to the
 * constructor.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class PhoneAuthBody extends BaseBody{

    @SerializedName("appId")
    public String appId;
    @SerializedName("phone")
    public String phone;

    public PhoneAuthBody(String appId, String phone) {
        this.appId = appId;
        this.phone = phone;
    }
}

/*
 * Carries the inviter string under the key inviter, set by the constructor.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class InviterBody extends BaseBody {

    @SerializedName("inviter")
    public String inviter;

    public InviterBody(String inviter) {
        this.inviter = inviter;
    }
}

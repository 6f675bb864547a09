/*
 * Reply request holding the msgId being answered, an integer pType and the reply text txt; create
 * sets all three in one call.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class ReplyBody {

    @SerializedName("msgId")
    public String msgId;
    @SerializedName("pType")
    public int pType;
    @SerializedName("txt")
    public String txt;

    public static ReplyBody create(String msgId, int pType, String txt) {
        ReplyBody body = new ReplyBody();
        body.msgId = msgId;
        body.pType = pType;
        body.txt = txt;
        return body;
    }
}

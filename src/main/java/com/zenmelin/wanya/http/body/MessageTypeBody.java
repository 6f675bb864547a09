/*
 * Pairs an integer cType with a msgId string. create sets both, and because cType is primitive it
 * is always serialized, as 0 by default.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class MessageTypeBody {

    @SerializedName("cType")
    public int cType;
    @SerializedName("msgId")
    public String msgId;

    public static MessageTypeBody create(int cType, String msgId) {
        MessageTypeBody body = new MessageTypeBody();
        body.cType = cType;
        body.msgId = msgId;
        return body;
    }
}

/*
 * Direct message request with the receiver's uid under toUid and the text under content, both
 * fixed by the constructor.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class MessageBody {

    @SerializedName("toUid")
    public String toUid;
    @SerializedName("content")
    public String content;

    public MessageBody(String toUid, String content) {
        this.toUid = toUid;
        this.content = content;
    }
}

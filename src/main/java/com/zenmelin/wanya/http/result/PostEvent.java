/*
 * Serializable Gson model for one post event: the operator's uid, nickname and avatar, an int
 * content type, the post, comment and echo ids, an int operation code and a creation timestamp.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostEvent implements Serializable {

    @SerializedName("id")
    public String eventId;
    @SerializedName("operatorUid")
    public String operatorUid;
    @SerializedName("operatorNickname")
    public String operatorNickname;
    @SerializedName("operatorAvatar")
    public String operatorAvatar;
    @SerializedName("cType")
    public int contentType;
    @SerializedName("postId")
    public String postId;
    @SerializedName("commentId")
    public String commentId;
    @SerializedName("echoId")
    public String echoId;
    /**
     * The JSON key "op" maps to the int operation.
     */
    @SerializedName("op")
    public int operation;
    @SerializedName("createTs")
    public long createTime;
}

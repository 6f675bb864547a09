package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 回复响应实体
 *
 */
public class ReplyItem implements Serializable {

    /** 回复ID */
    @SerializedName("commentId")
    public String commentId;

    /** 楼层ID */
    @SerializedName("postId")
    public String postId;

    /** 回复者用户ID */
    @SerializedName("uid")
    public String uid;

    /** 回复者用户昵称 */
    @SerializedName("nickname")
    public String nickname;

    /** 回复者用户头像URL */
    @SerializedName("avatar")
    public String avatar;

    /** 回复内容文本 */
    @SerializedName("txt")
    public String txt;

    /** 是否已点赞 */
    @SerializedName("liked")
    public boolean liked;

    /** 点赞数 */
    @SerializedName("likeCount")
    public int likeCount;

    /** 子回复数 */
    @SerializedName("echoCount")
    public int echoCount;

    /** 创建时间戳 */
    @SerializedName("createTs")
    public long createTs;

    /** 被回复ID */
    @SerializedName("echoId")
    public String echoId;

    /** 被回复用户ID */
    @SerializedName("pUid")
    public String pUid;

    /** 被回复用户昵称 */
    @SerializedName("pNickname")
    public String pNickname;

    /** 被回复内容 */
    @SerializedName("pMsg")
    public String pMsg;

    /** 被回复是否已删除 */
    @SerializedName("pDeleted")
    public boolean pDeleted;

    /** 是否已删除 */
    @SerializedName("deleted")
    public boolean deleted;

    /** 楼主用户ID */
    @SerializedName("postUid")
    public String postUid;
}

package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表响应实体
 *
 */
public class PostItem implements Serializable {

    /** 帖子ID */
    @SerializedName("postId")
    public String postId;

    /** 楼层帖子ID */
    @SerializedName("cPostId")
    public String commentPostId;

    /** 楼主用户ID */
    @SerializedName("uid")
    public String uid;

    /** 楼主用户昵称 */
    @SerializedName("nickname")
    public String nickname;

    /** 楼主用户头像URL */
    @SerializedName("avatar")
    public String avatar;

    /** 楼主内容 */
    @SerializedName("txt")
    public String text;

    /** 是否已点赞 */
    @SerializedName("liked")
    public boolean liked;

    /** 点赞数 */
    @SerializedName("likeCount")
    public int likeCount;

    /** 回复数 */
    @SerializedName("commentCount")
    public int commentCount;

    /** 创建时间戳 */
    @SerializedName("createTs")
    public long createTs;

    /** 展开与关闭状态 */
    public boolean expanded = false;

    /** 资源链接列表 */
    @SerializedName("mediaUrls")
    public List<String> mediaUrls = new ArrayList<>();
}

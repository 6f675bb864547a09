/*
 * Request body for a post: text, a public flag, media URLs and a cPostId. The field is named
 * isPublic because public is a reserved word, and mediaUrls keeps the caller's list reference.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostBody extends BaseBody {
    @SerializedName("txt")
    public String txt;
    @SerializedName("public")
    public boolean isPublic;  // body中是否公开
    @SerializedName("mediaUrls")
    public List<String> mediaUrls;
    @SerializedName("cPostId")
    public String cPostId;

    public PostBody(String txt, boolean isPublic, List<String> mediaUrls, String cPostId) {
        this.txt = txt;
        this.isPublic = isPublic;
        this.mediaUrls = mediaUrls;
        this.cPostId = cPostId;
    }
}

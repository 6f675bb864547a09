/*
 * Gson model pairing a returned PostItem with the string under the JSON key "cPostId".
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class CommentPostResponse {
    @SerializedName("post")
    public PostItem post;

    @SerializedName("cPostId")
    public String commentPostId;
}

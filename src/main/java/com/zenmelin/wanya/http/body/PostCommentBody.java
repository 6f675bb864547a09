/*
 * Comment request that carries the target postId and the comment text; create fills both and
 * returns the instance.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class PostCommentBody {

    @SerializedName("postId")
    public String postId;
    @SerializedName("txt")
    public String txt;

    public static PostCommentBody create(String postId, String txt) {
        PostCommentBody body = new PostCommentBody();
        body.postId = postId;
        body.txt = txt;
        return body;
    }
}

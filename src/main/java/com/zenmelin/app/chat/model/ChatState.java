/*
 * Holds the user being chatted with and turns it into JSON and back through HSON, under the
 * chattingUser key.
 */
package com.zenmelin.app.chat.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wolf.common.util.HSON;

//聊天状态对象
public class ChatState {

    @SerializedName("chattingUser")
    public EaseUser chattingUser;

    public String toJson() {
        return HSON.toJson(this);
    }

    @Nullable
    public static ChatState fromJson(String json) {
        // Null or empty input returns null without calling the parser, so callers must check the
        // result.
        return TextUtils.isEmpty(json)? null : HSON.parse(json, ChatState.class);
    }

    public static String serializeUser(EaseUser easeUser) {
        ChatState chatState = new ChatState();
        chatState.chattingUser = easeUser;
        return chatState.toJson();
    }

}

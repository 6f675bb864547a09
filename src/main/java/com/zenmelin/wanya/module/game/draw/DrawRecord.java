/*
 * A Gson-mapped record of one saved drawing: the prompt, the image file path, and the drawer's id,
 * avatar, nickname and seat. The SerializedName keys fix the JSON field names in the stored record
 * list, so renaming a Java field does not change the stored format.
 */
package com.zenmelin.wanya.module.game.draw;

import com.google.gson.annotations.SerializedName;

public class DrawRecord {

    /**
     * 题目
     */
    @SerializedName(value = "title")
    public String title;

    /**
     * 图片路径
     */
    @SerializedName(value = "path")
    public String path;

    /**
     * 用户ID
     */
    @SerializedName(value = "userId")
    public String userId;

    /**
     * 用户头像
     */
    @SerializedName(value = "userAvatar")
    public String userAvatar;

    /**
     * 用户昵称
     */
    @SerializedName(value = "nickname")
    public String nickname;

    /**
     * 用户座位号
     */
    @SerializedName(value = "userNum")
    public int userNum;

    /**
     * Fills every field from the arguments. The argument order differs from the field order, with
     * title last, so check callers when adding a parameter.
     */
    public static DrawRecord create(String path, String userId,
                                    String nickname, String userAvatar, int userNum, String title) {
        DrawRecord record = new DrawRecord();
        record.title = title;
        record.path = path;
        record.userId = userId;
        record.userAvatar = userAvatar;
        record.nickname = nickname;
        record.userNum = userNum;
        return record;
    }
}

/*
 * Row of app_user_cell_email that is also a Gson payload. SerializedName gives the JSON keys (id,
 * nickname, avatar, head) and ColumnInfo gives the column names, so a parsed object can be stored
 * directly. Room builds rows with the no-argument constructor because the four-argument one is
 * marked @Ignore. Equality covers id, avatar and head wear but not nickname.
 */
package com.zenmelin.wanya.manager.db.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.db.config.DatabaseConfig;

/**
 * Entity Cell Email.
 */
@Entity(tableName = DatabaseConfig.appUserCellEmailTable)
public class AppUserCellEmail {

    @SerializedName(value = "id")
    @ColumnInfo(name = "user_id")
    @PrimaryKey
    @NonNull
    public String userId = "";

    @SerializedName(value = "nickname")
    @ColumnInfo(name = "user_nickname")
    public String userNickname;

    @SerializedName(value = "avatar")
    @ColumnInfo(name = "user_avatar")
    public String userAvatar;

    @SerializedName(value = "head")
    @ColumnInfo(name = "user_head_wear")
    public String userHeadWear;

    public AppUserCellEmail() {
    }

    /**
     * Returns a key-only instance with every other field null. That is enough for delete, which
     * binds only user_id, but inserting it would replace the stored row's other columns with NULL.
     */
    public static AppUserCellEmail ofUserId(final String userId) {
        AppUserCellEmail cellEmail = new AppUserCellEmail();
        cellEmail.userId = userId;
        return cellEmail;
    }

    @Ignore
    public AppUserCellEmail(@NonNull String userId, String userNickname, String userAvatar, String userHeadWear) {
        this.userId = userId;
        this.userNickname = userNickname;
        this.userAvatar = userAvatar;
        this.userHeadWear = userHeadWear;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserHeadWear() {
        return userHeadWear;
    }

    public void setUserHeadWear(String userHeadWear) {
        this.userHeadWear = userHeadWear;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppUserCellEmail userCell = (AppUserCellEmail) o;
        // Nickname is left out: two snapshots that differ only in nickname are equal.
        return userId.equals(userCell.userId) &&
                ObjectsCompat.equals(userAvatar, userCell.userAvatar) &&
                ObjectsCompat.equals(userHeadWear, userCell.userHeadWear);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects hash alike.
        return ObjectsCompat.hash(userId, userAvatar, userHeadWear);
    }
}

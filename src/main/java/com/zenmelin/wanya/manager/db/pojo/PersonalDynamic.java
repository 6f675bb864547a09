/*
 * Record of a user's dynamic post kept in personal_dynamic, keyed by id and Serializable for
 * passing as a whole object. It tracks content, timestamp, a path extra and two flags, one for
 * whether the post was sent to the server and one for whether it is finished. Equality and hash
 * cover the user, content, timestamp, both flags and the path extra, and leave out dynamicId,
 * avatar and nickname.
 */
package com.zenmelin.wanya.manager.db.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.db.config.DatabaseConfig;

import java.io.Serializable;

/**
 * Pojo for Dynamic.
 */
@Entity(tableName = DatabaseConfig.personalDynamicTable)
public class PersonalDynamic implements Serializable {

    @ColumnInfo(name = "id")
    @PrimaryKey
    @NonNull
    public String dynamicId = "";

    @ColumnInfo(name = "user_id")
    public String userId = "";

    @ColumnInfo(name = "dynamic_content")
    public String dynamicContent;

    @ColumnInfo(name = "dynamic_timestamp")
    public long dynamicTimestamp;

    @ColumnInfo(name = "send_server")
    public boolean sendToServer;

    @ColumnInfo(name = "path_extra")
    public String pathExtra;

    @ColumnInfo(name = "finished")
    public boolean finished;

    /**
     * Avatar and nickname have only JSON keys; without ColumnInfo, Room stores them in columns
     * named after the fields.
     */
    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "nickname")
    public String nickname;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PersonalDynamic that = (PersonalDynamic) o;
        // Primitive fields are boxed for ObjectsCompat.equals and compared by value. Two posts
        // with different ids but the same content and state count as equal.
        return userId.equals(that.userId) &&
                ObjectsCompat.equals(dynamicContent, that.dynamicContent) &&
                ObjectsCompat.equals(dynamicTimestamp, that.dynamicTimestamp) &&
                ObjectsCompat.equals(sendToServer, that.sendToServer) &&
                ObjectsCompat.equals(finished, that.finished) &&
                ObjectsCompat.equals(pathExtra, that.pathExtra);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(userId, dynamicContent, dynamicTimestamp, sendToServer, pathExtra, finished);
    }
}

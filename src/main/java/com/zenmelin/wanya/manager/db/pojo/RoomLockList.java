/*
 * Row of room_lock_list keyed by lock_id. Its fields carry both a JSON key through SerializedName
 * and a column name through ColumnInfo, so a parsed object can be inserted as is. Game type,
 * number type and status are ints, while start time, end time and repeat are kept as strings.
 */
package com.zenmelin.wanya.manager.db.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.db.config.DatabaseConfig;

/**
 * Entity for room_lock_list.
 */
@Entity(tableName = DatabaseConfig.roomLockListTable)
public class RoomLockList {

    /**
     * This key has no SerializedName, so Gson matches the JSON key lockId. It must be non-null
     * before insert.
     */
    @ColumnInfo(name = "lock_id")
    @PrimaryKey
    @NonNull
    public String lockId;

    @SerializedName(value = "gameType")
    @ColumnInfo(name = "lock_game_type")
    public int lockGameType;

    @SerializedName(value = "numType")
    @ColumnInfo(name = "lock_num_type")
    public int lockNumType;

    @SerializedName(value = "status")
    @ColumnInfo(name = "lock_status")
    public int lockStatus;

    @SerializedName(value = "openMsg")
    @ColumnInfo(name = "lock_open_msg")
    public String lockOpenMsg;

    @SerializedName(value = "startTime")
    @ColumnInfo(name = "lock_start_time")
    public String lockStartTime;

    @SerializedName(value = "endTime")
    @ColumnInfo(name = "lock_end_time")
    public String lockEndTime;

    @SerializedName(value = "repeatDate")
    @ColumnInfo(name = "lock_repeat")
    public String lockRepeat;
}

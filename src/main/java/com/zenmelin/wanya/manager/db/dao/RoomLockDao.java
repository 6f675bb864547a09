/*
 * Declares Room access to the room_lock_list table: a batch insert returning each new row id, and
 * a Maybe that loads all rows.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenmelin.wanya.manager.db.pojo.RoomLockList;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface RoomLockDao {
    @Insert(onConflict = 1)
    List<Long> insertAll(List<RoomLockList> list);

    @Query("SELECT * FROM room_lock_list")
    Maybe<List<RoomLockList>> observeAll();
}

/*
 * Declares the Room operations on the song_songed play history: insert and update that replace on
 * conflict, delete by entity, by song id or of all rows, and RxJava Maybe loads of every row
 * oldest first or of one list type newest first.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenmelin.wanya.module.voice.data.SongHistory;

import java.util.List;

/**
 * 房屋-歌曲播放记录
 */

@Dao
public interface SongDao {


    @Insert(onConflict = 1)
    long insert(SongHistory songHistory);

    @Delete
    void delete(SongHistory songHistory);

    /**
     * Returns the number of rows changed, which is 0 when no row matches.
     */
    @Update(onConflict = 1)
    int update(SongHistory songHistory);

    @Query("DELETE FROM song_songed")
    int deleteAll();

    // 根据id删除
    @Query("DELETE FROM song_songed WHERE song_id=:songId")
    void deleteById(String songId);


    @Query("SELECT * FROM song_songed ORDER BY timestamp ASC")
    io.reactivex.Maybe<List<SongHistory>> loadAll();

    @Query("SELECT * FROM song_songed WHERE list_type=:type ORDER BY timestamp DESC")
    io.reactivex.Maybe<List<SongHistory>> loadByType(int type);

}

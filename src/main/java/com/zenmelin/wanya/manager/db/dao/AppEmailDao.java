/*
 * Declares the Room data-access contract for the app_email table, and Room builds the
 * implementation from these annotations. Writes take one or many AppEmail rows, and the delete and
 * update methods report how many rows they changed. Reads are filtered by a caller-supplied
 * current time, so rows whose expiry is earlier than that time are left out.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenmelin.wanya.manager.db.pojo.AppEmail;

import io.reactivex.Maybe;
import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface AppEmailDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing, so
     * re-inserting an email refreshes it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppEmail... emails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<AppEmail> emails);

    @Delete
    int delete(AppEmail... emails);

    @Delete
    int delete(List<AppEmail> emails);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(AppEmail... emails);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<AppEmail> emails);

    /**
     * Returns emails whose email_expired is at least current, newest email_timestamp first, and
     * emits once when subscribed.
     */
    @Query("SELECT * FROM app_email WHERE email_expired >=:current ORDER BY email_timestamp DESC")
    Maybe<List<AppEmail>> queryValidEmails(long current);

    /**
     * Counts only unread emails (email_read stored as 0) that have not yet expired relative to
     * current.
     */
    @Query("SELECT count(*) FROM app_email WHERE email_read=0 AND email_expired >=:current LIMIT 60")
    Flowable<Integer> countUnread(long current);
}

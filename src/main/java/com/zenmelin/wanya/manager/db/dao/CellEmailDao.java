/*
 * Declares Room operations on the app_user_cell_email table keyed by user_id. It offers bulk or
 * single inserts that replace on conflict, a delete, and lookups for all rows, a set of user ids,
 * or one user.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;

import java.util.List;

@Dao
public interface CellEmailDao {

    /**
     * Strategy 1 is Room's REPLACE, so an insert that conflicts with an existing row overwrites
     * that row instead of failing.
     */
    @Insert(onConflict = 1)
    void insertAll(List<AppUserCellEmail> emails);

    @Insert(onConflict = 1)
    void insert(AppUserCellEmail email);

    @Delete
    void delete(AppUserCellEmail email);

    @Query("SELECT * FROM app_user_cell_email")
    List<AppUserCellEmail> findAll();

    @Query("SELECT * FROM app_user_cell_email WHERE user_id IN(:userIds)")
    List<AppUserCellEmail> findByUserIds(String... userIds);

    @Query("SELECT * FROM app_user_cell_email WHERE user_id =:userId LIMIT 1")
    AppUserCellEmail findByUserId(String userId);

    /**
     * Returns only those requested ids that already have a stored row, without loading the rest of
     * each row.
     */
    @Query("SELECT user_id FROM app_user_cell_email WHERE user_id IN(:userIds)")
    List<String> findUserIds(List<String> userIds);

    @Query("SELECT * FROM app_user_cell_email WHERE user_id IN(:userIds)")
    List<AppUserCellEmail> findEmailsByUserIds(List<String> userIds);

}

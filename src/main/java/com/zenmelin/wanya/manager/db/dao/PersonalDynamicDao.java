/*
 * Declares the Room data-access contract for the personal_dynamic table, keyed for lookups by
 * user_id. Most queries return entities directly and so run on the calling thread. The one Maybe
 * method defers its query until subscription. Single-entity lookups return null when no row
 * matches.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface PersonalDynamicDao {

    /**
     * No conflict strategy is given, so Room's default ABORT applies and a duplicate primary key
     * throws instead of replacing.
     */
    @Insert
    void insert(PersonalDynamic dynamic);

    @Insert
    void insert(List<PersonalDynamic> dynamics);

    @Delete
    int delete(PersonalDynamic dynamic);

    @Delete
    int delete(List<PersonalDynamic> dynamics);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(PersonalDynamic... dynamics);

    @Query(value = "SELECT * FROM personal_dynamic WHERE user_id =:userId LIMIT 1")
    PersonalDynamic findByUserId(String userId);

    /**
     * The return type is one entity, so when several rows match, only the first row the cursor
     * yields is returned.
     */
    @Query(value = "SELECT * FROM personal_dynamic WHERE finished=:finished AND user_id =:userId")
    PersonalDynamic findByFinishedAndUserId(String userId, int finished);

    /**
     * success is compared as an int against send_server; ordering by dynamic_timestamp descending
     * with LIMIT 1 picks the newest such row.
     */
    @Query(value = "SELECT * FROM personal_dynamic WHERE send_server=:success AND user_id =:userId ORDER BY dynamic_timestamp DESC LIMIT 1")
    PersonalDynamic findLatestSent(String userId, int success);

    /**
     * Room expands the argument list into one placeholder per id, so an empty array produces
     * `IN()` and matches nothing.
     */
    @Query(value = "SELECT * FROM personal_dynamic WHERE user_id IN(:userIds)")
    List<PersonalDynamic> findByUserIds(String... userIds);

    @Query(value = "SELECT * FROM personal_dynamic WHERE user_id IN(:userIds)")
    List<PersonalDynamic> findByUserIds(List<String> userIds);

    @Query(value = "SELECT * FROM personal_dynamic WHERE user_id=:userId ORDER BY dynamic_timestamp DESC LIMIT 1")
    PersonalDynamic findLatestByUserId(String userId);

    /**
     * Unlike the other finders, this one is deferred: the query runs on subscription and emits the
     * list of matching rows.
     */
    @Query(value = "SELECT * FROM personal_dynamic WHERE send_server=:success AND user_id =:userId")
    Maybe<List<PersonalDynamic>> observeSentByUserId(String userId, int success);
}

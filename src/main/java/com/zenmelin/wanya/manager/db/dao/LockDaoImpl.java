/*
 * Implements RoomLockDao by hand over Room's runtime classes for the room_lock_list table.
 * insertAll writes every item with INSERT OR REPLACE inside one transaction. observeAll builds an
 * RxJava Maybe that runs SELECT * each time it is subscribed and maps every cursor row into a new
 * RoomLockList. Both methods share the database handle, and the insertion adapter is built once in
 * the constructor and reused for every call.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenmelin.wanya.manager.db.pojo.RoomLockList;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class LockDaoImpl implements RoomLockDao {
    private final RoomDatabase database;
    /**
     * Compiled once per DAO, then bound again for each item from the fields of RoomLockList.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public LockDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RoomLockList>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `room_lock_list`(`lock_id`,`lock_game_type`,`lock_num_type`,`lock_status`,`lock_open_msg`,`lock_start_time`,`lock_end_time`,`lock_repeat`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column order in createQuery, so index 1 is
            // lock_id and index 8 is lock_repeat; reordering one list without the other writes
            // values into the wrong columns. Null strings are stored as SQL NULL, and the three
            // numeric fields are bound as integers.
            @Override
            public void bind(SupportSQLiteStatement statement, RoomLockList item) {
                if (item.lockId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.lockId);
                }
                statement.bindLong(2, item.lockGameType);
                statement.bindLong(3, item.lockNumType);
                statement.bindLong(4, item.lockStatus);
                if (item.lockOpenMsg == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, item.lockOpenMsg);
                }
                if (item.lockStartTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, item.lockStartTime);
                }
                if (item.lockEndTime == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, item.lockEndTime);
                }
                if (item.lockRepeat == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, item.lockRepeat);
                }
            }
        };
    }

    /**
     * Returns the row id of each inserted item in input order. If any insert throws, the
     * transaction ends without being marked successful, so none of the items stay written.
     */
    @Override
    public List<Long> insertAll(List<RoomLockList> resourceItems) {
        this.database.beginTransaction();
        try {
            List<Long> result = this.insertionAdapter.insertAndReturnIdsList(resourceItems);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Maybe<List<RoomLockList>> observeAll() {
        // The pooled query is acquired once, when observeAll is called, and goes back to the pool
        // only in finalize below, so every subscription to the same Maybe reuses it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM room_lock_list", 0);
        return Maybe.fromCallable(new Callable<List<RoomLockList>>() {
            @Override
            public List<RoomLockList> call() throws Exception {
                Cursor cursor = database.query(statement);
                try {
                    // Columns are looked up by name, so the table's column order does not matter;
                    // a missing column throws IllegalArgumentException before any row is read.
                    int columnIndexOrThrow_lockId = cursor.getColumnIndexOrThrow("lock_id");
                    int columnIndexOrThrow_lockGameType = cursor.getColumnIndexOrThrow("lock_game_type");
                    int columnIndexOrThrow_lockNumType = cursor.getColumnIndexOrThrow("lock_num_type");
                    int columnIndexOrThrow_lockStatus = cursor.getColumnIndexOrThrow("lock_status");
                    int columnIndexOrThrow_lockOpenMsg = cursor.getColumnIndexOrThrow("lock_open_msg");
                    int columnIndexOrThrow_lockStartTime = cursor.getColumnIndexOrThrow("lock_start_time");
                    int columnIndexOrThrow_lockEndTime = cursor.getColumnIndexOrThrow("lock_end_time");
                    int columnIndexOrThrow_lockRepeat = cursor.getColumnIndexOrThrow("lock_repeat");

                    // getCount presizes the list. An empty table yields an empty list, which the
                    // Maybe emits as a success rather than completing without a value.
                    List<RoomLockList> _result =  new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        RoomLockList _item;
                        _item = new RoomLockList();
                        _item.lockId = cursor.getString(columnIndexOrThrow_lockId);
                        _item.lockGameType = cursor.getInt(columnIndexOrThrow_lockGameType);
                        _item.lockNumType = cursor.getInt(columnIndexOrThrow_lockNumType);
                        _item.lockStatus = cursor.getInt(columnIndexOrThrow_lockStatus);
                        _item.lockOpenMsg = cursor.getString(columnIndexOrThrow_lockOpenMsg);
                        _item.lockStartTime = cursor.getString(columnIndexOrThrow_lockStartTime);
                        _item.lockEndTime = cursor.getString(columnIndexOrThrow_lockEndTime);
                        _item.lockRepeat = cursor.getString(columnIndexOrThrow_lockRepeat);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when reading a column throws.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

}

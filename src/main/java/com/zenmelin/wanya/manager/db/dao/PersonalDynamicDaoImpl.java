/*
 * Maps PersonalDynamic objects to rows of the personal_dynamic SQLite table through Room. The
 * constructor builds three statement adapters (insert, delete by id, update by id) that bind each
 * field to a numbered placeholder, and the write methods wrap those adapters in a transaction on
 * the shared RoomDatabase. The read methods acquire a RoomSQLiteQuery, bind the parameters, run
 * it, and copy each cursor row into a new PersonalDynamic, closing the cursor and releasing the
 * statement afterwards. Booleans are stored as the integers 1 or 0 and read back with a nonzero
 * test. observeSentByUserId returns a lazy Maybe, while every other read runs at once on the
 * calling thread.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method either writes through one of the three adapters inside a transaction or runs one
 * query and maps its rows, so a schema change has to be made in every SQL string and in every
 * row-copying block together.
 */
public class PersonalDynamicDaoImpl implements PersonalDynamicDao {
    /**
     * Shared by all three adapters and every query method: transactions begin and end on it, and
     * all cursors come from it.
     */
    private final RoomDatabase database;

    /**
     * Bound to the INSERT OR ABORT statement, so a constraint conflict such as a repeated key
     * aborts the statement and the insert call throws instead of overwriting the existing row.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Matches rows by the id column alone, so only dynamicId of the passed object matters when
     * deleting.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all nine columns of the row whose id equals the object's dynamicId.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * The adapters only hold their SQL and binding logic, and each one compiles its statement when
     * it is first used. The database passed in must therefore be the one whose schema contains
     * personal_dynamic.
     */
    public PersonalDynamicDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PersonalDynamic>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the placeholder numbers used in bind: id is 1,
                // user_id 2, and so on up to nickname at 9.
                return "INSERT OR ABORT INTO `personal_dynamic`(`id`,`user_id`,`dynamic_content`,`dynamic_timestamp`,`send_server`,`path_extra`,`finished`,`avatar`,`nickname`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PersonalDynamic value) {
                // Each nullable string is checked first, so a missing value is written as SQL NULL
                // rather than passed to bindString.
                if (value.dynamicId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.dynamicId);
                }
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                if (value.dynamicContent == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.dynamicContent);
                }
                // The timestamp is a primitive long, so it needs no null check and is always bound
                // as a number.
                stmt.bindLong(4, value.dynamicTimestamp);
                // true is stored as 1 and false as 0. The readers below turn any nonzero integer
                // back into true.
                stmt.bindLong(5, value.sendToServer ? 1 : 0);
                if (value.pathExtra == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.pathExtra);
                }
                stmt.bindLong(7, value.finished ? 1 : 0);
                if (value.avatar == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.avatar);
                }
                if (value.nickname == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.nickname);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PersonalDynamic>(database) {
            @Override
            public String createQuery() {
                // Deletes at most the rows whose id equals the bound value.
                return "DELETE FROM `personal_dynamic` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PersonalDynamic value) {
                // A null dynamicId binds NULL. In SQL, id = NULL is never true, so deleting such
                // an object removes nothing and returns 0.
                if (value.dynamicId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.dynamicId);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PersonalDynamic>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values break a uniqueness constraint against
                // another row, SQLite removes that other row instead of failing. Placeholder 10 is
                // the WHERE key.
                return "UPDATE OR REPLACE `personal_dynamic` SET `id` = ?,`user_id` = ?,`dynamic_content` = ?,`dynamic_timestamp` = ?,`send_server` = ?,`path_extra` = ?,`finished` = ?,`avatar` = ?,`nickname` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PersonalDynamic value) {
                if (value.dynamicId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.dynamicId);
                }
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                if (value.dynamicContent == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.dynamicContent);
                }
                stmt.bindLong(4, value.dynamicTimestamp);
                stmt.bindLong(5, value.sendToServer ? 1 : 0);
                if (value.pathExtra == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.pathExtra);
                }
                stmt.bindLong(7, value.finished ? 1 : 0);
                if (value.avatar == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.avatar);
                }
                if (value.nickname == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.nickname);
                }
                // The tenth parameter repeats dynamicId for the WHERE clause. Because placeholder
                // 1 sets id to that same value, an update never moves a row to a different id.
                if (value.dynamicId == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.dynamicId);
                }
            }
        };
    }

    @Override
    public void insert(PersonalDynamic personalDynamic) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(personalDynamic);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(List<PersonalDynamic> personalDynamic) {
        this.database.beginTransaction();
        try {
            // All elements are inserted inside one transaction. If any row aborts on a conflict,
            // the exception skips setTransactionSuccessful and none of the batch is kept. The raw
            // Iterable cast selects the adapter's Iterable overload.
            this.insertionAdapter.insert((Iterable) personalDynamic);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(PersonalDynamic personalDynamic) {
        // Starts at 0 so the method returns a count of affected rows even when no row matched.
        int total = 0;
        this.database.beginTransaction();
        try {
            // handle returns the number of rows the DELETE changed, which is 0 when no stored id
            // matches.
            total += this.deletionAdapter.handle(personalDynamic);
            this.database.setTransactionSuccessful();
            // The value is returned from inside try, yet finally still runs endTransaction after
            // setTransactionSuccessful. The commit therefore happens before the count reaches the
            // caller.
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(List<PersonalDynamic> personalDynamic) {
        int total = 0;
        this.database.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per element and adds the changed-row counts. For
            // example, three objects of which two ids exist in the table give 2.
            total += this.deletionAdapter.handleMultiple(personalDynamic);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(PersonalDynamic... personalDynamics) {
        int total = 0;
        this.database.beginTransaction();
        try {
            // The varargs array may be empty, in which case nothing runs and 0 is returned.
            // Otherwise the result is the number of rows updated across all elements.
            total += this.updateAdapter.handleMultiple(personalDynamics);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public PersonalDynamic findByUserId(String userId) {
        // LIMIT 1 without ORDER BY means that when a user has several rows, which one comes back
        // depends on SQLite's scan order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personal_dynamic WHERE user_id =? LIMIT 1", 1);
        // A null userId binds NULL, and user_id = NULL matches nothing, so the method returns
        // null.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are resolved by name once before reading. getColumnIndexOrThrow
            // throws if the table lacks one of these nine columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
            final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
            final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
            final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
            final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final PersonalDynamic _result;
            // An empty result leaves the cursor unable to move to a first row, and the method
            // returns null instead of an object.
            if (_cursor.moveToFirst()) {
                _result = new PersonalDynamic();
                _result.dynamicId = _cursor.getString(_cursorIndexOfId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                _result.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                // Any nonzero stored integer becomes true. For example, 1 gives true and 0 gives
                // false.
                _result.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                _result.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                _result.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on success and on exception alike, so the cursor is closed and the pooled
            // statement is handed back to RoomSQLiteQuery's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PersonalDynamic> findByUserIds(String... ids) {
        // The IN list is built with one placeholder per id. For example, three ids produce
        // IN(?,?,?) and a statement with three arguments. The ids array is read immediately, so it
        // must not be null.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM personal_dynamic WHERE user_id IN(");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The argument count passed to acquire has to equal the number of placeholders appended
        // above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null element binds NULL, which matches no row, so it simply adds nothing to the
            // result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
            final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
            final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
            final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
            final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            // Presized to the row count so the list does not grow while rows are copied.
            final List<PersonalDynamic> _result = new ArrayList<PersonalDynamic>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while (_cursor.moveToNext()) {
                final PersonalDynamic _item1;
                _item1 = new PersonalDynamic();
                _item1.dynamicId = _cursor.getString(_cursorIndexOfId);
                _item1.userId = _cursor.getString(_cursorIndexOfUserId);
                _item1.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                _item1.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                _item1.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                _item1.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                _item1.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                _item1.avatar = _cursor.getString(_cursorIndexOfAvatar);
                _item1.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.add(_item1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PersonalDynamic findLatestSent(String userId, int sendServer) {
        // Filters on send_server as an integer and keeps the row with the largest
        // dynamic_timestamp. For example, matching rows stamped 100 and 250 return the one stamped
        // 250.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personal_dynamic WHERE send_server=? AND user_id =? ORDER BY dynamic_timestamp DESC LIMIT 1", 2);
        // The binding order follows the SQL: placeholder 1 is send_server and placeholder 2 is
        // user_id. Passing 1 selects rows saved with sendToServer true.
        _statement.bindLong(1, sendServer);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
            final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
            final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
            final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
            final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final PersonalDynamic _result;
            if (_cursor.moveToFirst()) {
                _result = new PersonalDynamic();
                _result.dynamicId = _cursor.getString(_cursorIndexOfId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                _result.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                _result.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                _result.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                _result.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Maybe<List<PersonalDynamic>> observeSentByUserId(String userId, int sendServer) {
        // Parameters are bound now, but the query itself only runs when the returned Maybe is
        // subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personal_dynamic WHERE send_server=? AND user_id =?", 2);
        _statement.bindLong(1, sendServer);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // Maybe.fromCallable invokes call on each subscription. The returned list is never null,
        // so a subscriber always gets a success value, possibly an empty list, or an error.
        return Maybe.fromCallable(new Callable<List<PersonalDynamic>>() {
            @Override
            protected void finalize() {
                // The statement is returned to the pool only when this callable is finalized,
                // because every subscription reuses the same bound statement.
                _statement.release();
            }

            public List<PersonalDynamic> call() throws Exception {
                // Runs on whatever thread or scheduler performs the subscription, not the thread
                // that called observeSentByUserId.
                final Cursor _cursor = PersonalDynamicDaoImpl.this.database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
                    final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
                    final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
                    final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
                    final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
                    final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
                    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                    final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                    final List<PersonalDynamic> _result = new ArrayList<PersonalDynamic>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PersonalDynamic _item;
                        _item = new PersonalDynamic();
                        _item.dynamicId = _cursor.getString(_cursorIndexOfId);
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                        _item.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                        _item.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                        _item.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                        _item.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
                        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays held for later
                    // subscriptions.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<PersonalDynamic> findByUserIds(List<String> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM personal_dynamic WHERE user_id IN(");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
            final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
            final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
            final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
            final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final List<PersonalDynamic> _result = new ArrayList<PersonalDynamic>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonalDynamic _item1;
                _item1 = new PersonalDynamic();
                _item1.dynamicId = _cursor.getString(_cursorIndexOfId);
                _item1.userId = _cursor.getString(_cursorIndexOfUserId);
                _item1.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                _item1.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                _item1.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                _item1.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                _item1.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                _item1.avatar = _cursor.getString(_cursorIndexOfAvatar);
                _item1.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.add(_item1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PersonalDynamic findLatestByUserId(String userId) {
        // Unlike findLatestSent, this query ignores send_server and returns the newest row of the
        // user regardless of whether it was sent.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personal_dynamic WHERE user_id=? ORDER BY dynamic_timestamp DESC LIMIT 1", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
            final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
            final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
            final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
            final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final PersonalDynamic _result;
            if (_cursor.moveToFirst()) {
                _result = new PersonalDynamic();
                _result.dynamicId = _cursor.getString(_cursorIndexOfId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                _result.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                _result.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                _result.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                _result.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PersonalDynamic findByFinishedAndUserId(String userId, int finished) {
        // There is no LIMIT or ORDER BY, so when several rows match only the first one SQLite
        // returns is read and the rest are ignored. Passing 0 or 1 compares against the stored
        // boolean integer.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personal_dynamic WHERE finished=? AND user_id =?", 2);
        _statement.bindLong(1, finished);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfDynamicContent = _cursor.getColumnIndexOrThrow("dynamic_content");
            final int _cursorIndexOfDynamicTimestamp = _cursor.getColumnIndexOrThrow("dynamic_timestamp");
            final int _cursorIndexOfSendServer = _cursor.getColumnIndexOrThrow("send_server");
            final int _cursorIndexOfPathExtra = _cursor.getColumnIndexOrThrow("path_extra");
            final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final PersonalDynamic _result;
            // Returns null when the user has no row with the given finished value.
            if (_cursor.moveToFirst()) {
                _result = new PersonalDynamic();
                _result.dynamicId = _cursor.getString(_cursorIndexOfId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.dynamicContent = _cursor.getString(_cursorIndexOfDynamicContent);
                _result.dynamicTimestamp = _cursor.getLong(_cursorIndexOfDynamicTimestamp);
                _result.sendToServer = _cursor.getInt(_cursorIndexOfSendServer) != 0;
                _result.pathExtra = _cursor.getString(_cursorIndexOfPathExtra);
                _result.finished = _cursor.getInt(_cursorIndexOfFinished) != 0;
                _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

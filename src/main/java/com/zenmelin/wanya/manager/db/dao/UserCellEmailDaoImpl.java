/*
 * Reads and writes user profile snapshots (id, nickname, avatar, head wear) in app_user_cell_email
 * through the given RoomDatabase. The constructor builds two statement adapters once, one for
 * insert and one for delete, and every write reuses them. Each write runs in a transaction that is
 * marked successful only after the adapter returns, so an exception rolls the write back. Each
 * read acquires a pooled RoomSQLiteQuery, binds its arguments, maps cursor rows to
 * AppUserCellEmail and closes the cursor and releases the query in a finally block. The list
 * lookups build an IN clause with one placeholder per requested id.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserCellEmailDaoImpl implements CellEmailDao {
    /**
     * Shared by every operation here; all writes open and end their own transaction on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfAppUserCellEmail;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppUserCellEmail;

    public UserCellEmailDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means an existing user_id row is overwritten whole. Inserting id 7
        // with only a new avatar therefore also replaces the stored nickname and head wear,
        // including with NULL if the object's fields are null.
        this.__insertionAdapterOfAppUserCellEmail = new EntityInsertionAdapter<AppUserCellEmail>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_user_cell_email`(`user_id`,`user_nickname`,`user_avatar`,`user_head_wear`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppUserCellEmail value) {
                if (value.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.userId);
                }
                if (value.userNickname == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userNickname);
                }
                if (value.userAvatar == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userAvatar);
                }
                if (value.userHeadWear == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.userHeadWear);
                }
            }
        };
        // Rows are matched by user_id only; the other fields of the passed object are ignored, and
        // a user_id with no row deletes nothing.
        this.__deletionAdapterOfAppUserCellEmail = new EntityDeletionOrUpdateAdapter<AppUserCellEmail>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `app_user_cell_email` WHERE `user_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppUserCellEmail value) {
                if (value.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.userId);
                }
            }
        };
    }

    @Override
    public void insert(AppUserCellEmail email) {
        // beginTransaction, setTransactionSuccessful and then endTransaction in finally: if insert
        // throws, the success mark is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppUserCellEmail.insert(email);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<AppUserCellEmail> emails) {
        __db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction, so a failure partway through also
            // undoes the rows already written.
            __insertionAdapterOfAppUserCellEmail.insert(emails);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(AppUserCellEmail email) {
        __db.beginTransaction();
        try {
            // The count of deleted rows returned by handle is not passed on to the caller.
            __deletionAdapterOfAppUserCellEmail.handle(email);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AppUserCellEmail findByUserId(String userId) {
        // user_id is the primary key, so at most one row can match. A null userId is bound as
        // NULL, and `user_id = NULL` matches no row in SQL, so the result is null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_user_cell_email WHERE user_id =? LIMIT 1", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved by name once before reading. getColumnIndexOrThrow
            // throws if the table lacks one of these columns.
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
            final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
            final int _cursorIndexOfUserHeadWear = _cursor.getColumnIndexOrThrow("user_head_wear");
            final AppUserCellEmail _result;
            // When no row matches, the method returns null rather than an empty object, so callers
            // must check for null.
            if (_cursor.moveToFirst()) {
                _result = new AppUserCellEmail();
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _result.userId = _tmpUserId;
                final String _tmpUserNickname;
                _tmpUserNickname = _cursor.getString(_cursorIndexOfUserNickname);
                _result.userNickname = _tmpUserNickname;
                final String _tmpUserAvatar;
                _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
                _result.userAvatar = _tmpUserAvatar;
                final String _tmpUserHeadWear;
                _tmpUserHeadWear = _cursor.getString(_cursorIndexOfUserHeadWear);
                _result.userHeadWear = _tmpUserHeadWear;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both happen even
            // when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AppUserCellEmail> findByUserIds(final String... userIds) {
        // The SQL text depends on how many ids are passed. For three ids it becomes "...
        // IN(?,?,?)" with three bound arguments.
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM app_user_cell_email WHERE user_id IN(");
        final int _inputSize = userIds.length;
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // SQL parameters are 1-based, so binding starts at index 1 and advances once per id, null
        // or not.
        for (String _item : userIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
            final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
            final int _cursorIndexOfUserHeadWear = _cursor.getColumnIndexOrThrow("user_head_wear");
            // The list is sized from the row count. Row order is whatever SQLite returns, not the
            // order of the ids. Ids with no row are simply absent, and an id given twice still
            // yields its row only once.
            final List<AppUserCellEmail> _result = new ArrayList<AppUserCellEmail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppUserCellEmail _item_1;
                _item_1 = new AppUserCellEmail();
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item_1.userId = _tmpUserId;
                final String _tmpUserNickname;
                _tmpUserNickname = _cursor.getString(_cursorIndexOfUserNickname);
                _item_1.userNickname = _tmpUserNickname;
                final String _tmpUserAvatar;
                _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
                _item_1.userAvatar = _tmpUserAvatar;
                final String _tmpUserHeadWear;
                _tmpUserHeadWear = _cursor.getString(_cursorIndexOfUserHeadWear);
                _item_1.userHeadWear = _tmpUserHeadWear;
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AppUserCellEmail> findAll() {
        // Reads the whole table with no filter or ordering.
        final String _sql = "SELECT * FROM app_user_cell_email";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
            final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
            final int _cursorIndexOfUserHeadWear = _cursor.getColumnIndexOrThrow("user_head_wear");
            final List<AppUserCellEmail> _result = new ArrayList<AppUserCellEmail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppUserCellEmail _item;
                _item = new AppUserCellEmail();
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final String _tmpUserNickname;
                _tmpUserNickname = _cursor.getString(_cursorIndexOfUserNickname);
                _item.userNickname = _tmpUserNickname;
                final String _tmpUserAvatar;
                _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
                _item.userAvatar = _tmpUserAvatar;
                final String _tmpUserHeadWear;
                _tmpUserHeadWear = _cursor.getString(_cursorIndexOfUserHeadWear);
                _item.userHeadWear = _tmpUserHeadWear;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> findUserIds(List<String> userIds) {
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT user_id FROM app_user_cell_email WHERE user_id IN(");
        final int _inputSize = userIds.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : userIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                // The query selects only user_id, so that value is always at cursor column 0.
                _item_1 = _cursor.getString(0);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AppUserCellEmail> findEmailsByUserIds(List<String> userIds) {
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM app_user_cell_email WHERE user_id IN(");
        final int _inputSize = userIds.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : userIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
            final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
            final int _cursorIndexOfUserHeadWear = _cursor.getColumnIndexOrThrow("user_head_wear");
            final List<AppUserCellEmail> _result = new ArrayList<AppUserCellEmail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppUserCellEmail _item_1;
                _item_1 = new AppUserCellEmail();
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item_1.userId = _tmpUserId;
                final String _tmpUserNickname;
                _tmpUserNickname = _cursor.getString(_cursorIndexOfUserNickname);
                _item_1.userNickname = _tmpUserNickname;
                final String _tmpUserAvatar;
                _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
                _item_1.userAvatar = _tmpUserAvatar;
                final String _tmpUserHeadWear;
                _tmpUserHeadWear = _cursor.getString(_cursorIndexOfUserHeadWear);
                _item_1.userHeadWear = _tmpUserHeadWear;
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

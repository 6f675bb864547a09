/*
 * Implements the app_email data access by hand-binding AppEmail fields to SQLite statements and
 * reading them back from cursors. The constructor builds three statement adapters that all share
 * one RoomDatabase. Each write method runs its adapter inside a transaction. The two reads bind
 * current into a pooled query and wrap the cursor work in RxJava types, so the SQL runs only when
 * a subscriber arrives.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.zenmelin.wanya.manager.db.pojo.AppEmail;

import io.reactivex.Maybe;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class AppEmailDaoImpl implements AppEmailDao {
  /**
   * Shared database handle; every adapter and query below goes through it, so writes and reads see
   * the same transactions.
   */
  private final RoomDatabase __db;
  /**
   * Inserts with INSERT OR REPLACE, so an existing email_id row is overwritten rather than raising
   * a conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppEmail;
  /**
   * Deletes match on email_id alone, so only the key of each passed object matters.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppEmail;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAppEmail;

  /**
   * The three adapters are built once here and reused, so each statement's SQL is prepared per
   * database and not per call.
   */
  public AppEmailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEmail = new EntityInsertionAdapter<AppEmail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_email`(`email_id`,`email_type`,`email_title`,`email_content`,`email_timestamp`,`email_expired`,`email_delete_type`,`email_read`,`email_received`,`email_extra`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEmail value) {
        // Nullable text columns get an explicit bindNull, because binding a null String directly
        // is not allowed by the statement API.
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
        stmt.bindLong(2, value.emailType);
        if (value.emailTitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.emailTitle);
        }
        if (value.emailContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.emailContent);
        }
        stmt.bindLong(5, value.emailTimestamp);
        stmt.bindLong(6, value.emailExpired);
        stmt.bindLong(7, value.emailDeleteType);
        // SQLite has no boolean type, so true is stored as 1 and false as 0; an email with
        // emailRead true binds 1 at position 8.
        final int _tmp;
        _tmp = value.emailRead ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.emailReceived ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.emailExtra == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.emailExtra);
        }
      }
    };
    this.__deletionAdapterOfAppEmail = new EntityDeletionOrUpdateAdapter<AppEmail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `app_email` WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEmail value) {
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
      }
    };
    this.__updateAdapterOfAppEmail = new EntityDeletionOrUpdateAdapter<AppEmail>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: as a SET value and in WHERE. An email with emailId "a" binds "a"
        // at positions 1 and 11, so the row keyed "a" is rewritten in place.
        return "UPDATE OR REPLACE `app_email` SET `email_id` = ?,`email_type` = ?,`email_title` = ?,`email_content` = ?,`email_timestamp` = ?,`email_expired` = ?,`email_delete_type` = ?,`email_read` = ?,`email_received` = ?,`email_extra` = ? WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEmail value) {
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
        stmt.bindLong(2, value.emailType);
        if (value.emailTitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.emailTitle);
        }
        if (value.emailContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.emailContent);
        }
        stmt.bindLong(5, value.emailTimestamp);
        stmt.bindLong(6, value.emailExpired);
        stmt.bindLong(7, value.emailDeleteType);
        final int _tmp;
        _tmp = value.emailRead ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.emailReceived ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.emailExtra == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.emailExtra);
        }
        // Position 11 feeds the WHERE clause; if emailId is null, `email_id = NULL` matches no row
        // and the update counts 0.
        if (value.emailId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.emailId);
        }
      }
    };
  }

  /**
   * All rows go in one transaction, so a failure on any element rolls back the whole batch.
   * endTransaction in finally commits only if setTransactionSuccessful was reached.
   */
  @Override
  public void insert(final List<AppEmail> emails) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppEmail.insert(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AppEmail... emails) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppEmail.insert(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple sums the rows affected per element. Deleting three emails where one id is
   * absent returns 2, and an empty array returns 0.
   */
  @Override
  public int delete(final AppEmail... emails) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfAppEmail.handleMultiple(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<AppEmail> emails) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfAppEmail.handleMultiple(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  /**
   * Returns the number of rows actually changed; objects whose email_id has no matching row add 0
   * to the total.
   */
  @Override
  public int update(final AppEmail... emails) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfAppEmail.handleMultiple(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<AppEmail> emails) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfAppEmail.handleMultiple(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public Maybe<List<AppEmail>> queryValidEmails(final long current) {
    final String _sql = "SELECT * FROM app_email WHERE email_expired >=? ORDER BY email_timestamp DESC";
    // The query object comes from a shared pool sized for one bound argument; it is bound now, at
    // method call time, not at subscription time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, current);
    // fromCallable defers the query until subscription. Each subscription reruns it against the
    // same bound statement, and an empty table yields an empty list rather than an empty Maybe.
    return Maybe.fromCallable(new Callable<List<AppEmail>>() {
      @Override
      public List<AppEmail> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once by name before the loop, so the row mapping does
          // not depend on the table's column order.
          final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
          final int _cursorIndexOfEmailType = _cursor.getColumnIndexOrThrow("email_type");
          final int _cursorIndexOfEmailTitle = _cursor.getColumnIndexOrThrow("email_title");
          final int _cursorIndexOfEmailContent = _cursor.getColumnIndexOrThrow("email_content");
          final int _cursorIndexOfEmailTimestamp = _cursor.getColumnIndexOrThrow("email_timestamp");
          final int _cursorIndexOfEmailExpired = _cursor.getColumnIndexOrThrow("email_expired");
          final int _cursorIndexOfEmailDeleteType = _cursor.getColumnIndexOrThrow("email_delete_type");
          final int _cursorIndexOfEmailRead = _cursor.getColumnIndexOrThrow("email_read");
          final int _cursorIndexOfEmailReceived = _cursor.getColumnIndexOrThrow("email_received");
          final int _cursorIndexOfEmailExtra = _cursor.getColumnIndexOrThrow("email_extra");
          // Presizing to the cursor's row count avoids list growth while copying rows.
          final List<AppEmail> _result = new ArrayList<AppEmail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppEmail _item;
            _item = new AppEmail();
            _item.emailId = _cursor.getString(_cursorIndexOfEmailId);
            _item.emailType = _cursor.getInt(_cursorIndexOfEmailType);
            _item.emailTitle = _cursor.getString(_cursorIndexOfEmailTitle);
            _item.emailContent = _cursor.getString(_cursorIndexOfEmailContent);
            _item.emailTimestamp = _cursor.getLong(_cursorIndexOfEmailTimestamp);
            _item.emailExpired = _cursor.getLong(_cursorIndexOfEmailExpired);
            _item.emailDeleteType = _cursor.getInt(_cursorIndexOfEmailDeleteType);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEmailRead);
            // Any nonzero stored value reads back as true, mirroring the 1/0 encoding used when
            // binding.
            _item.emailRead = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEmailReceived);
            _item.emailReceived = _tmp_1 != 0;
            _item.emailExtra = _cursor.getString(_cursorIndexOfEmailExtra);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a column lookup throws, so a failed mapping does not leak
          // it.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this callable is garbage-collected, because
      // repeat subscriptions may still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Integer> countUnread(final long current) {
    final String _sql = "SELECT count(*) FROM app_email WHERE email_read=0 AND email_expired >=? LIMIT 60";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, current);
    // The Flowable observes the app_email table and reruns the callable after each change to it,
    // so the unread count updates without polling.
    return RxRoom.createFlowable(__db, new String[]{"app_email"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // count(*) normally yields one row; an absent row or a NULL value gives a null result
          // instead of 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query when the callable is collected; until then every table-change
      // rerun reuses the same bound current value.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

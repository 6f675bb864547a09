/*
 * Builds and serves the app's local SQLite store through Android Room. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, checks and opens five tables (mail, room locks,
 * user cells, songs, personal dynamics) at schema version 8. Once opened, the database is reached
 * through five DAO getters, each built lazily on first call and then reused. clearAllTables
 * empties all five tables in one transaction. The table names, column lists and identity hash here
 * must stay in step across createAllTables, validateMigration, the invalidation tracker and
 * clearAllTables.
 */
package com.zenmelin.wanya.manager.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zenmelin.wanya.manager.db.dao.AppEmailDao;
import com.zenmelin.wanya.manager.db.dao.AppEmailDaoImpl;
import com.zenmelin.wanya.manager.db.dao.CellEmailDao;
import com.zenmelin.wanya.manager.db.dao.LockDaoImpl;
import com.zenmelin.wanya.manager.db.dao.PersonalDynamicDao;
import com.zenmelin.wanya.manager.db.dao.PersonalDynamicDaoImpl;
import com.zenmelin.wanya.manager.db.dao.RoomLockDao;
import com.zenmelin.wanya.manager.db.dao.SongDao;
import com.zenmelin.wanya.manager.db.dao.SongDaoImpl;
import com.zenmelin.wanya.manager.db.dao.UserCellEmailDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class DBCenter_Impl extends DBCenter {
  /**
   * Lazily filled by emailDao(); volatile so that a thread reading it outside the lock sees either
   * null or a fully built instance.
   */
  private volatile AppEmailDao emailDao;

  private volatile RoomLockDao roomLockDao;

  /**
   * Backs cellEmailDao(), not a method of the same name; all five DAO fields follow the same lazy,
   * lock-guarded pattern.
   */
  private volatile CellEmailDao userCellDao;

  private volatile SongDao songDao;

  private volatile PersonalDynamicDao personalDynamicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Each primary key column is TEXT NOT NULL. Every column name, type and nullability here
        // must match the maps in validateMigration, or a later open after a migration fails there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_email` (`email_id` TEXT NOT NULL, `email_type` INTEGER NOT NULL, `email_title` TEXT, `email_content` TEXT, `email_timestamp` INTEGER NOT NULL, `email_expired` INTEGER NOT NULL, `email_delete_type` INTEGER NOT NULL, `email_read` INTEGER NOT NULL, `email_received` INTEGER NOT NULL, `email_extra` TEXT, PRIMARY KEY(`email_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `room_lock_list` (`lock_id` TEXT NOT NULL, `lock_game_type` INTEGER NOT NULL, `lock_num_type` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `lock_open_msg` TEXT, `lock_start_time` TEXT, `lock_end_time` TEXT, `lock_repeat` TEXT, PRIMARY KEY(`lock_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_user_cell_email` (`user_id` TEXT NOT NULL, `user_nickname` TEXT, `user_avatar` TEXT, `user_head_wear` TEXT, PRIMARY KEY(`user_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `song_songed` (`song_id` TEXT NOT NULL, `song_name` TEXT, `singer_name` TEXT, `uploader_name` TEXT, `song_path` TEXT, `lrc_path` TEXT, `timestamp` INTEGER NOT NULL, `list_type` INTEGER NOT NULL, `song_type` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `source_id` TEXT, PRIMARY KEY(`song_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `personal_dynamic` (`id` TEXT NOT NULL, `user_id` TEXT, `dynamic_content` TEXT, `dynamic_timestamp` INTEGER NOT NULL, `send_server` INTEGER NOT NULL, `path_extra` TEXT, `finished` INTEGER NOT NULL, `avatar` TEXT, `nickname` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds one row, id 42, whose identity_hash lets Room detect that the
        // schema changed without a version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row even if this runs on a file that already has one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9e7e4a5e037d397426815a3733f2f565\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the five data tables are dropped; room_master_table stays, and its row is rewritten
        // when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `app_email`");
        db.execSQL("DROP TABLE IF EXISTS `room_lock_list`");
        db.execSQL("DROP TABLE IF EXISTS `app_user_cell_email`");
        db.execSQL("DROP TABLE IF EXISTS `song_songed`");
        db.execSQL("DROP TABLE IF EXISTS `personal_dynamic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the database file is first created, after createAllTables, and passes the
        // new database to each registered callback in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker initialized before user callbacks run, so
        // any callback that queries through this database sees it wired up.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Runs after migrations. For each table it builds the expected schema, reads the real one
        // with TableInfo.read, and throws IllegalStateException naming both on any difference.
        final HashMap<String, TableInfo.Column> _columnsAppEmail = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, type, NOT NULL flag and position in the primary key, where 1
        // marks the single key column and 0 means not part of the key.
        _columnsAppEmail.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 1));
        _columnsAppEmail.put("email_type", new TableInfo.Column("email_type", "INTEGER", true, 0));
        _columnsAppEmail.put("email_title", new TableInfo.Column("email_title", "TEXT", false, 0));
        _columnsAppEmail.put("email_content", new TableInfo.Column("email_content", "TEXT", false, 0));
        _columnsAppEmail.put("email_timestamp", new TableInfo.Column("email_timestamp", "INTEGER", true, 0));
        _columnsAppEmail.put("email_expired", new TableInfo.Column("email_expired", "INTEGER", true, 0));
        _columnsAppEmail.put("email_delete_type", new TableInfo.Column("email_delete_type", "INTEGER", true, 0));
        _columnsAppEmail.put("email_read", new TableInfo.Column("email_read", "INTEGER", true, 0));
        _columnsAppEmail.put("email_received", new TableInfo.Column("email_received", "INTEGER", true, 0));
        _columnsAppEmail.put("email_extra", new TableInfo.Column("email_extra", "TEXT", false, 0));
        // Empty foreign key and index sets mean the table must have none; an index added by a
        // migration alone would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppEmail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppEmail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppEmail = new TableInfo("app_email", _columnsAppEmail, _foreignKeysAppEmail, _indicesAppEmail);
        final TableInfo _existingAppEmail = TableInfo.read(db, "app_email");
        // Example: if a migration left email_title declared NOT NULL, the expected column (notNull
        // false) differs from the found one (notNull true) and opening stops here.
        if (! _infoAppEmail.equals(_existingAppEmail)) {
          throw new IllegalStateException("Migration didn't properly handle app_email(com.zenmelin.wanya.manager.db.pojo.AppEmail).\n"
                  + " Expected:\n" + _infoAppEmail + "\n"
                  + " Found:\n" + _existingAppEmail);
        }
        // room_lock_list is checked the same way: lock_id is the TEXT key, the three INTEGER
        // fields are NOT NULL, and the TEXT fields may be null.
        final HashMap<String, TableInfo.Column> _columnsRoomLockList = new HashMap<String, TableInfo.Column>(8);
        _columnsRoomLockList.put("lock_id", new TableInfo.Column("lock_id", "TEXT", true, 1));
        _columnsRoomLockList.put("lock_game_type", new TableInfo.Column("lock_game_type", "INTEGER", true, 0));
        _columnsRoomLockList.put("lock_num_type", new TableInfo.Column("lock_num_type", "INTEGER", true, 0));
        _columnsRoomLockList.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0));
        _columnsRoomLockList.put("lock_open_msg", new TableInfo.Column("lock_open_msg", "TEXT", false, 0));
        _columnsRoomLockList.put("lock_start_time", new TableInfo.Column("lock_start_time", "TEXT", false, 0));
        _columnsRoomLockList.put("lock_end_time", new TableInfo.Column("lock_end_time", "TEXT", false, 0));
        _columnsRoomLockList.put("lock_repeat", new TableInfo.Column("lock_repeat", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomLockList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomLockList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomLockList = new TableInfo("room_lock_list", _columnsRoomLockList, _foreignKeysRoomLockList, _indicesRoomLockList);
        final TableInfo _existingRoomLockList = TableInfo.read(db, "room_lock_list");
        if (! _infoRoomLockList.equals(_existingRoomLockList)) {
          throw new IllegalStateException("Migration didn't properly handle room_lock_list(com.zenmelin.wanya.manager.db.pojo.RoomLock).\n"
                  + " Expected:\n" + _infoRoomLockList + "\n"
                  + " Found:\n" + _existingRoomLockList);
        }
        // app_user_cell_email has only user_id as a required key plus three nullable TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsAppUserCellEmail = new HashMap<String, TableInfo.Column>(4);
        _columnsAppUserCellEmail.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
        _columnsAppUserCellEmail.put("user_nickname", new TableInfo.Column("user_nickname", "TEXT", false, 0));
        _columnsAppUserCellEmail.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0));
        _columnsAppUserCellEmail.put("user_head_wear", new TableInfo.Column("user_head_wear", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppUserCellEmail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppUserCellEmail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppUserCellEmail = new TableInfo("app_user_cell_email", _columnsAppUserCellEmail, _foreignKeysAppUserCellEmail, _indicesAppUserCellEmail);
        final TableInfo _existingAppUserCellEmail = TableInfo.read(db, "app_user_cell_email");
        if (! _infoAppUserCellEmail.equals(_existingAppUserCellEmail)) {
          throw new IllegalStateException("Migration didn't properly handle app_user_cell_email(com.zenmelin.wanya.manager.db.pojo.UserCell).\n"
                  + " Expected:\n" + _infoAppUserCellEmail + "\n"
                  + " Found:\n" + _existingAppUserCellEmail);
        }
        // song_songed expects 11 columns; timestamp, list_type, song_type and duration must be NOT
        // NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsSongSonged = new HashMap<String, TableInfo.Column>(11);
        _columnsSongSonged.put("song_id", new TableInfo.Column("song_id", "TEXT", true, 1));
        _columnsSongSonged.put("song_name", new TableInfo.Column("song_name", "TEXT", false, 0));
        _columnsSongSonged.put("singer_name", new TableInfo.Column("singer_name", "TEXT", false, 0));
        _columnsSongSonged.put("uploader_name", new TableInfo.Column("uploader_name", "TEXT", false, 0));
        _columnsSongSonged.put("song_path", new TableInfo.Column("song_path", "TEXT", false, 0));
        _columnsSongSonged.put("lrc_path", new TableInfo.Column("lrc_path", "TEXT", false, 0));
        _columnsSongSonged.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsSongSonged.put("list_type", new TableInfo.Column("list_type", "INTEGER", true, 0));
        _columnsSongSonged.put("song_type", new TableInfo.Column("song_type", "INTEGER", true, 0));
        _columnsSongSonged.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsSongSonged.put("source_id", new TableInfo.Column("source_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongSonged = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongSonged = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongSonged = new TableInfo("song_songed", _columnsSongSonged, _foreignKeysSongSonged, _indicesSongSonged);
        final TableInfo _existingSongSonged = TableInfo.read(db, "song_songed");
        if (! _infoSongSonged.equals(_existingSongSonged)) {
          throw new IllegalStateException("Migration didn't properly handle song_songed(com.zenmelin.wanya.module.voice.data.Song).\n"
                  + " Expected:\n" + _infoSongSonged + "\n"
                  + " Found:\n" + _existingSongSonged);
        }
        // personal_dynamic is checked last; a failure in any earlier table throws before this one
        // is read.
        final HashMap<String, TableInfo.Column> _columnsPersonalDynamic = new HashMap<String, TableInfo.Column>(9);
        _columnsPersonalDynamic.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPersonalDynamic.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsPersonalDynamic.put("dynamic_content", new TableInfo.Column("dynamic_content", "TEXT", false, 0));
        _columnsPersonalDynamic.put("dynamic_timestamp", new TableInfo.Column("dynamic_timestamp", "INTEGER", true, 0));
        _columnsPersonalDynamic.put("send_server", new TableInfo.Column("send_server", "INTEGER", true, 0));
        _columnsPersonalDynamic.put("path_extra", new TableInfo.Column("path_extra", "TEXT", false, 0));
        _columnsPersonalDynamic.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0));
        _columnsPersonalDynamic.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsPersonalDynamic.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalDynamic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonalDynamic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonalDynamic = new TableInfo("personal_dynamic", _columnsPersonalDynamic, _foreignKeysPersonalDynamic, _indicesPersonalDynamic);
        final TableInfo _existingPersonalDynamic = TableInfo.read(db, "personal_dynamic");
        if (! _infoPersonalDynamic.equals(_existingPersonalDynamic)) {
          throw new IllegalStateException("Migration didn't properly handle personal_dynamic(com.zenmelin.wanya.manager.db.pojo.PersonalDynamic).\n"
                  + " Expected:\n" + _infoPersonalDynamic + "\n"
                  + " Found:\n" + _existingPersonalDynamic);
        }
      }
    }, "9e7e4a5e037d397426815a3733f2f565", "86a4e679fbde5d78e49dbdb70000adcc");
    // The helper gets the database file name from the Room configuration and this class's
    // callback, which drives create, migrate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the concrete SQLite helper; this method only
    // returns it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change notifications cover exactly these five table names, so a new table must be added here
    // as well as in createAllTables and clearAllTables.
    return new InvalidationTracker(this, "app_email","room_lock_list","app_user_cell_email","song_songed","personal_dynamic");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs share one transaction: if any throws, setTransactionSuccessful is skipped
      // and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_email`");
      _db.execSQL("DELETE FROM `room_lock_list`");
      _db.execSQL("DELETE FROM `app_user_cell_email`");
      _db.execSQL("DELETE FROM `song_songed`");
      _db.execSQL("DELETE FROM `personal_dynamic`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs on success and on failure, so the transaction is never left open.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM; the
      // returned cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppEmailDao emailDao() {
    // Fast path without locking once the DAO exists.
    if (emailDao != null) {
      return emailDao;
    } else {
      // The lock is the database object itself, shared by all five getters, so their first-time
      // builds never run at the same time.
      synchronized(this) {
        // Checked again inside the lock: when two threads both saw null, only the first builds the
        // DAO and the second returns that same instance.
        if(emailDao == null) {
          emailDao = new AppEmailDaoImpl(this);
        }
        return emailDao;
      }
    }
  }

  @Override
  public RoomLockDao roomLockDao() {
    // Same lazy pattern; the RoomLockDao interface is served by LockDaoImpl, built once with this
    // database.
    if (roomLockDao != null) {
      return roomLockDao;
    } else {
      synchronized(this) {
        if(roomLockDao == null) {
          roomLockDao = new LockDaoImpl(this);
        }
        return roomLockDao;
      }
    }
  }

  @Override
  public CellEmailDao cellEmailDao() {
    // cellEmailDao() stores and returns its instance through the userCellDao field.
    if (userCellDao != null) {
      return userCellDao;
    } else {
      synchronized(this) {
        if(userCellDao == null) {
          userCellDao = new UserCellEmailDaoImpl(this);
        }
        return userCellDao;
      }
    }
  }

  @Override
  public SongDao songDao() {
    // Returns the one SongDaoImpl built on first call.
    if (songDao != null) {
      return songDao;
    } else {
      synchronized(this) {
        if(songDao == null) {
          songDao = new SongDaoImpl(this);
        }
        return songDao;
      }
    }
  }

  @Override
  public PersonalDynamicDao personalDynamicDao() {
    // Last lazy getter; like the others it never returns null, since the field is set before the
    // lock is released.
    if (personalDynamicDao != null) {
      return personalDynamicDao;
    } else {
      synchronized(this) {
        if(personalDynamicDao == null) {
          personalDynamicDao = new PersonalDynamicDaoImpl(this);
        }
        return personalDynamicDao;
      }
    }
  }
}

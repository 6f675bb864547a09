/*
 * Defines the app's Room database over five entities and hands out one shared instance, built
 * lazily from the application context. getInstance uses double-checked locking on a volatile field
 * so that only one thread builds it. The builder registers a chain of migrations from version 1 to
 * 8 and falls back to dropping and recreating tables when no path exists. reset clears the cached
 * reference so the next getInstance builds a new database object. Each Migration subclass runs raw
 * SQL to create or drop tables for one version step.
 */
package com.zenmelin.wanya.manager.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.db.config.DatabaseConfig;
import com.zenmelin.wanya.manager.db.dao.AppEmailDao;
import com.zenmelin.wanya.manager.db.dao.CellEmailDao;
import com.zenmelin.wanya.manager.db.dao.PersonalDynamicDao;
import com.zenmelin.wanya.manager.db.dao.RoomLockDao;
import com.zenmelin.wanya.manager.db.dao.SongDao;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.manager.db.pojo.RoomLockList;
import com.zenmelin.wanya.module.voice.data.SongHistory;

/**
 * Raising version needs a matching migration added to addMigrations. Without one, Room takes the
 * destructive fallback and the stored rows are lost.
 */
@Database(entities = {
        AppEmail.class, RoomLockList.class,
        AppUserCellEmail.class, SongHistory.class,
        PersonalDynamic.class
}, version = 8, exportSchema = false)
public abstract class DBCenter extends RoomDatabase {

    // Room generates the bodies of these abstract DAO accessors.
    public abstract AppEmailDao emailDao();
    public abstract RoomLockDao roomLockDao();
    public abstract CellEmailDao cellEmailDao();
    public abstract SongDao songDao();

    public abstract PersonalDynamicDao personalDynamicDao();

    // Volatile, so a thread reading it outside the lock sees a fully built instance and not a
    // partly published one.
    private static volatile DBCenter instance;

    public static DBCenter getInstance() {
        // The outer check skips the lock once the instance is built. The inner check, inside the
        // lock, stops two threads that both saw null from each building a database.
        if (instance == null) {
            synchronized (DBCenter.class) {
                if (instance == null) {
                    try {
                        // The context comes from AppController and the file name from
                        // DatabaseConfig, and a different name opens a different database file.
                        instance = Room.databaseBuilder(AppController.getContext(), DBCenter.class, DatabaseConfig.getDatabaseName())
                                .addMigrations(Migration1To2.create(), Migration2To3.create(), Migration3To4.create(),
                                        Migration4To5.create(), Migration5To6.create(), Migration6To7.create(),
                                        Migration7To8.create())
                                .fallbackToDestructiveMigration()
                                .build();
                    } catch (Exception e) {
                        // If building throws, the error is only printed and instance stays null.
                        // That call returns null, and the next call tries again.
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    // Room chains migrations by their start and end versions. For example, a database at version 3
    // runs 3 to 4, 4 to 5, 5 to 6, 6 to 7, then 7 to 8, in that order.
    private static class Migration1To2 extends Migration {
        public static Migration1To2 create() {
            return new Migration1To2();
        }

        public Migration1To2() {
            // The pair (1, 2) is what Room matches against the stored version to pick this step.
            super(1, 2);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Each step checks isOpen first and runs no SQL on a closed database.
            if (database.isOpen()) {
                // IF NOT EXISTS leaves an existing app_email table as it is. The columns must
                // match the AppEmail entity, because Room checks the tables against the entities
                // after migrating.
                database.execSQL("CREATE TABLE IF NOT EXISTS `app_email` (`email_id` TEXT NOT NULL, `email_type` INTEGER NOT NULL, " +
                        "`email_title` TEXT, `email_content` TEXT, `email_timestamp` INTEGER NOT NULL, `email_expired` INTEGER NOT NULL, " +
                        "`email_delete_type` INTEGER NOT NULL, `email_read` INTEGER NOT NULL, `email_received` INTEGER NOT NULL, `email_extra` TEXT, PRIMARY KEY(`email_id`))");
            }
        }
    }

    private static class Migration2To3 extends Migration {
        public static Migration2To3 create() {
            return new Migration2To3();
        }

        public Migration2To3() {
            super(2, 3);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (database.isOpen()) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `room_lock_list` (`lock_id` TEXT NOT NULL, `lock_game_type` INTEGER NOT NULL," +
                        "`lock_num_type` INTEGER NOT NULL,`lock_status` INTEGER NOT NULL, `lock_open_msg` TEXT, `lock_start_time` TEXT," +
                        "`lock_end_time` TEXT, `lock_repeat` TEXT, PRIMARY KEY(`lock_id`))");
            }
        }
    }

    private static class Migration3To4 extends Migration {
        public static Migration3To4 create() {
            return new Migration3To4();
        }

        public Migration3To4() {
            super(3, 4);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (database.isOpen()) {
                // Drops three tables, and no later step creates them again.
                database.execSQL("DROP TABLE agora_message");
                database.execSQL("DROP TABLE agora_black");
                database.execSQL("DROP TABLE agora_conversation");
            }
        }
    }

    /**
     * 增加app_user_cell_email表
     */
    private static class Migration4To5 extends Migration {
        public static Migration4To5 create() {
            return new Migration4To5();
        }

        public Migration4To5() {
            super(4, 5);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (database.isOpen()) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `app_user_cell_email` (`user_id` TEXT NOT NULL, `user_nickname` TEXT ," +
                        "`user_avatar` TEXT,`user_head_wear` TEXT , PRIMARY KEY(`user_id`))");
            }
        }
    }

    private static class Migration5To6 extends Migration {
        public static Migration5To6 create() {
            return new Migration5To6();
        }

        public Migration5To6() {
            super(5, 6);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (database.isOpen()) {
                // song_id is the primary key, and the DEFAULT clauses give the numeric columns a
                // value when an insert leaves them out.
                database.execSQL("CREATE TABLE IF NOT EXISTS `song_songed` (`song_id` TEXT NOT NULL, `song_name` TEXT ," +
                        "`singer_name` TEXT,`uploader_name` TEXT,`song_path` TEXT,`lrc_path` TEXT , `timestamp` INTEGER NOT NULL DEFAULT 0, " +
                        "`list_type` INTEGER NOT NULL DEFAULT 1, `source_id` TEXT, `duration` INTEGER NOT NULL DEFAULT 0,`song_type` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (`song_id`))");
            }
        }
    }

    private static class Migration6To7 extends Migration {
        public static Migration6To7 create() {
            return new Migration6To7();
        }

        public Migration6To7() {
            super(6, 7);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (database.isOpen()) {
                // dynamic_timestamp defaults to 0, but send_server and finished have no default,
                // so every insert must supply those two.
                database.execSQL("CREATE TABLE IF NOT EXISTS `personal_dynamic` (`id` TEXT NOT NULL, `user_id` TEXT ," +
                        "`dynamic_content` TEXT,`path_extra` TEXT,`avatar` TEXT,`nickname` TEXT, `dynamic_timestamp` INTEGER NOT NULL DEFAULT 0, " +
                        "`send_server` INTEGER NOT NULL,`finished` INTEGER NOT NULL, PRIMARY KEY (`id`))");
            }
        }
    }

    /**
     * Version 8 changed no table: the tables that 1 to 7 build are the ones the entities give, so
     * the stored rows are kept.
     */
    private static class Migration7To8 extends Migration {
        public static Migration7To8 create() {
            return new Migration7To8();
        }

        public Migration7To8() {
            super(7, 8);
        }

        /**
         * The empty body still gives Room a path from 7 to 8. Without it, a version 7 database
         * would hit the destructive fallback.
         */
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    }
    // Clears only the cached reference, so the next getInstance builds a new DBCenter. It is an
    // instance method but changes the shared static field.
    public void reset() {
        instance = null;
    }

}

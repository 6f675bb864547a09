/*
 * Implements SongDao by hand over Room's runtime classes for the song_songed table. The
 * constructor builds five reusable pieces on the shared database: insert and update adapters that
 * both replace on conflict, a delete adapter keyed by song_id, and two shared delete statements.
 * Each write method wraps its single statement in a transaction that is marked successful only
 * after the statement runs, so a throw rolls the write back. The two load methods return RxJava
 * Maybes that run their query on subscription and map each cursor row into a new SongHistory.
 */
package com.zenmelin.wanya.manager.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenmelin.wanya.module.voice.data.SongHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class SongDaoImpl implements SongDao {
	private final RoomDatabase database;

	private final EntityInsertionAdapter insertionAdapter;

	/**
	 * Deletes by song_id alone, so only the key of the passed SongHistory matters.
	 */
	private final EntityDeletionOrUpdateAdapter deletionAdapter;

	private final EntityDeletionOrUpdateAdapter updateAdapter;

	private final SharedSQLiteStatement deleteAllStatement;

	private final SharedSQLiteStatement deleteByIdStatement;

	public SongDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<SongHistory>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `song_songed`(`song_id`,`song_name`,`singer_name`,`uploader_name`,`song_path`,`lrc_path`,`timestamp`,`list_type`,`song_type`,`duration`,`source_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			}

			// Placeholders are 1-based in the column order of createQuery. Field names differ from
			// column names: singer is singer_name, uploader is uploader_name, songUrl is
			// song_path, lyricUrl is lrc_path and playedAt is timestamp. Null strings are stored
			// as SQL NULL, while playedAt, listType, songType and duration are bound as integers.
			@Override
			public void bind(SupportSQLiteStatement stmt, SongHistory value) {
				if (value.songId == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.songId);
				}
				if (value.songName == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.songName);
				}
				if (value.singer == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.singer);
				}
				if (value.uploader == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.uploader);
				}
				if (value.songUrl == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.songUrl);
				}
				if (value.lyricUrl == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.lyricUrl);
				}
				stmt.bindLong(7, value.playedAt);
				stmt.bindLong(8, value.listType);
				stmt.bindLong(9, value.songType);
				stmt.bindLong(10, value.duration);
				if (value.sourceId == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.sourceId);
				}
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SongHistory>(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM `song_songed` WHERE `song_id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, SongHistory value) {
				// A null songId binds NULL, and song_id = NULL matches no row in SQL, so deleting
				// such an entity removes nothing.
				if (value.songId == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.songId);
				}
			}
		};
		// Rewrites every column of the row whose song_id matches, and OR REPLACE drops any other
		// row the new values would conflict with on a unique key.
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<SongHistory>(database) {
			@Override
			public String createQuery() {
				return "UPDATE OR REPLACE `song_songed` SET `song_id` = ?,`song_name` = ?,`singer_name` = ?,`uploader_name` = ?,`song_path` = ?,`lrc_path` = ?,`timestamp` = ?,`list_type` = ?,`song_type` = ?,`duration` = ?,`source_id` = ? WHERE `song_id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, SongHistory value) {
				if (value.songId == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.songId);
				}
				if (value.songName == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.songName);
				}
				if (value.singer == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.singer);
				}
				if (value.uploader == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.uploader);
				}
				if (value.songUrl == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.songUrl);
				}
				if (value.lyricUrl == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.lyricUrl);
				}
				stmt.bindLong(7, value.playedAt);
				stmt.bindLong(8, value.listType);
				stmt.bindLong(9, value.songType);
				stmt.bindLong(10, value.duration);
				if (value.sourceId == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.sourceId);
				}
				// Placeholder 12 is the WHERE key. It is bound from the same songId as placeholder
				// 1, so the row is matched by its id and keeps that id.
				if (value.songId == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.songId);
				}
			}
		};
		// Shared statements are compiled once and handed out by acquire; the methods below return
		// them with release.
		this.deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM song_songed";
				return query;
			}
		};
		this.deleteByIdStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM song_songed WHERE song_id=?";
				return query;
			}
		};
	}

	@Override
	public long insert(SongHistory songHistory) {
		this.database.beginTransaction();
		try {
			// Returns the row id SQLite reports for the written row. With OR REPLACE, a row that
			// conflicts on a unique key is removed first rather than making the insert fail.
			long result = this.insertionAdapter.insertAndReturnId(songHistory);
			this.database.setTransactionSuccessful();
			return result;
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public void delete(SongHistory songHistory) {
		this.database.beginTransaction();
		try {
			this.deletionAdapter.handle(songHistory);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public int update(SongHistory songHistory) {
		this.database.beginTransaction();
		try {
			int total = 0;
			// handle returns the count of rows updated, which is 0 when no row has this songId.
			total += this.updateAdapter.handle(songHistory);
			this.database.setTransactionSuccessful();
			return total;
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public int deleteAll() {
		// The statement is acquired before the transaction opens and released after it ends,
		// inside finally, so it goes back to the pool on failure too.
		final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
		this.database.beginTransaction();
		try {
			// Returns the number of rows removed, 0 on an empty table.
			final int _result = stmt.executeUpdateDelete();
			this.database.setTransactionSuccessful();
			return _result;
		} finally {
			this.database.endTransaction();
			this.deleteAllStatement.release(stmt);
		}
	}

	@Override
	public void deleteById(String songId) {
		final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
		this.database.beginTransaction();
		try {
			// A null id is bound as NULL, which no song_id equals, so the call then deletes
			// nothing.
			if (songId == null) {
				stmt.bindNull(1);
			} else {
				stmt.bindString(1, songId);
			}
			stmt.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteByIdStatement.release(stmt);
		}
	}

	@Override
	public io.reactivex.Maybe<List<SongHistory>> loadAll() {
		// The query is acquired when loadAll is called and released only in finalize, so every
		// subscription reuses it. Rows come back oldest first by timestamp.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM song_songed ORDER BY timestamp ASC", 0);
		return io.reactivex.Maybe.fromCallable(new Callable<List<SongHistory>>() {
			@Override
			public List<SongHistory> call() throws Exception {
				Cursor cursor = database.query(statement);
				try {
					final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("song_id");
					final int columnIndexOrThrow_1 = cursor.getColumnIndexOrThrow("song_name");
					final int columnIndexOrThrow_2 = cursor.getColumnIndexOrThrow("singer_name");
					final int columnIndexOrThrow_3 = cursor.getColumnIndexOrThrow("uploader_name");
					final int columnIndexOrThrow_4 = cursor.getColumnIndexOrThrow("song_path");
					final int columnIndexOrThrow_5 = cursor.getColumnIndexOrThrow("lrc_path");
					final int columnIndexOrThrow_6 = cursor.getColumnIndexOrThrow("timestamp");
					final int columnIndexOrThrow_7 = cursor.getColumnIndexOrThrow("list_type");
					final int columnIndexOrThrow_8 = cursor.getColumnIndexOrThrow("song_type");
					final int columnIndexOrThrow_9 = cursor.getColumnIndexOrThrow("duration");
					final int columnIndexOrThrow_10 = cursor.getColumnIndexOrThrow("source_id");
					// Presized from getCount. An empty table gives an empty list, which the Maybe
					// emits as a success.
					final List<SongHistory> _result = new ArrayList<SongHistory>(cursor.getCount());
					while (cursor.moveToNext()) {
						final SongHistory _item;
						_item = new SongHistory();
						_item.songId = cursor.getString(columnIndexOrThrow);
						_item.songName = cursor.getString(columnIndexOrThrow_1);
						_item.singer = cursor.getString(columnIndexOrThrow_2);
						_item.uploader = cursor.getString(columnIndexOrThrow_3);
						_item.songUrl = cursor.getString(columnIndexOrThrow_4);
						_item.lyricUrl = cursor.getString(columnIndexOrThrow_5);
						// timestamp and duration are read as long and list_type and song_type as
						// int, the same types the adapters bind them with.
						_item.playedAt = cursor.getLong(columnIndexOrThrow_6);
						_item.listType = cursor.getInt(columnIndexOrThrow_7);
						_item.songType = cursor.getInt(columnIndexOrThrow_8);
						_item.duration = cursor.getLong(columnIndexOrThrow_9);
						_item.sourceId = cursor.getString(columnIndexOrThrow_10);
						_result.add(_item);
					}
					return _result;
				} finally {
					cursor.close();
				}
			}

			@Override
			protected void finalize() {
				statement.release();
			}
		});
	}

	@Override
	public io.reactivex.Maybe<List<SongHistory>> loadByType(final int type) {
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM song_songed WHERE list_type=? ORDER BY timestamp DESC", 1);
		// The type is bound when loadByType is called, not on subscription, so each Maybe queries
		// only the type it was created with. For example, loadByType(2) returns only rows with
		// list_type 2, newest first.
		statement.bindLong(1, type);
		return io.reactivex.Maybe.fromCallable(new Callable<List<SongHistory>>() {
			@Override
			public List<SongHistory> call() throws Exception {
				Cursor cursor = database.query(statement);
				try {
					// This column lookup and mapping repeats loadAll's, so a change to one mapping
					// has to be made in both places.
					final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("song_id");
					final int columnIndexOrThrow_1 = cursor.getColumnIndexOrThrow("song_name");
					final int columnIndexOrThrow_2 = cursor.getColumnIndexOrThrow("singer_name");
					final int columnIndexOrThrow_3 = cursor.getColumnIndexOrThrow("uploader_name");
					final int columnIndexOrThrow_4 = cursor.getColumnIndexOrThrow("song_path");
					final int columnIndexOrThrow_5 = cursor.getColumnIndexOrThrow("lrc_path");
					final int columnIndexOrThrow_6 = cursor.getColumnIndexOrThrow("timestamp");
					final int columnIndexOrThrow_7 = cursor.getColumnIndexOrThrow("list_type");
					final int columnIndexOrThrow_8 = cursor.getColumnIndexOrThrow("song_type");
					final int columnIndexOrThrow_9 = cursor.getColumnIndexOrThrow("duration");
					final int columnIndexOrThrow_10 = cursor.getColumnIndexOrThrow("source_id");
					final List<SongHistory> _result = new ArrayList<SongHistory>(cursor.getCount());
					while (cursor.moveToNext()) {
						final SongHistory _item;
						_item = new SongHistory();
						_item.songId = cursor.getString(columnIndexOrThrow);
						_item.songName = cursor.getString(columnIndexOrThrow_1);
						_item.singer = cursor.getString(columnIndexOrThrow_2);
						_item.uploader = cursor.getString(columnIndexOrThrow_3);
						_item.songUrl = cursor.getString(columnIndexOrThrow_4);
						_item.lyricUrl = cursor.getString(columnIndexOrThrow_5);
						_item.playedAt = cursor.getLong(columnIndexOrThrow_6);
						_item.listType = cursor.getInt(columnIndexOrThrow_7);
						_item.songType = cursor.getInt(columnIndexOrThrow_8);
						_item.duration = cursor.getLong(columnIndexOrThrow_9);
						_item.sourceId = cursor.getString(columnIndexOrThrow_10);
						_result.add(_item);
					}
					return _result;
				} finally {
					// Closing in finally releases the cursor even if a column read throws.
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

/*
 * A played song stored by Room in the "song_songed" table, keyed by song id, which also maps to
 * JSON through Gson names and converts to and from the protocol SongItem. fromSongItem copies the
 * server id, song id, type, source, state and duration from a SongItem. toSongItem builds one back
 * from those fields plus the name, singer, uploader and URL. The server id and state are marked
 * Ignore, so Room does not store them: a row read back from the table has serverId 0 and state
 * INIT.
 */
package com.zenmelin.wanya.module.voice.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenmelin.wolf.common.protocol.Live;

@Entity(tableName = "song_songed")
public class SongHistory {
    /**
     * The primary key must not be null, so it starts as an empty string.
     */
    @org.jetbrains.annotations.NotNull
    @SerializedName("id")
    @ColumnInfo(name = "song_id")
    @PrimaryKey
    public String songId = "";

    @SerializedName("songName")
    @ColumnInfo(name = "song_name")
    public String songName = "";

    @SerializedName("singer")
    @ColumnInfo(name = "singer_name")
    public String singer = "";

    @SerializedName("uploader")
    @ColumnInfo(name = "uploader_name")
    public String uploader = "";

    @SerializedName("songUrl")
    @ColumnInfo(name = "song_path")
    public String songUrl = "";

    @SerializedName("lyricUrl")
    @ColumnInfo(name = "lrc_path")
    public String lyricUrl = "";

    /**
     * Ignore overrides the column name, so this value lives only in memory and in SongItem
     * conversions.
     */
    @Expose
    @Ignore
    @ColumnInfo(name = "sid")
    public int serverId;

    @ColumnInfo(name = "song_type")
    @SerializedName("songType")
    public int songType;

    @ColumnInfo(name = "source_id")
    @SerializedName("sourceId")
    public String sourceId = "";

    @ColumnInfo(name = "duration")
    @SerializedName("duration")
    public long duration;

    /**
     * Stored by Room but not copied to or from SongItem, like playedAt below.
     */
    @ColumnInfo(name = "list_type")
    @Expose
    public int listType;

    @Expose
    @ColumnInfo(name = "timestamp")
    public long playedAt;

    @Expose
    @Ignore
    public Live.SongState state = Live.SongState.INIT;

    /**
     * Room builds rows through this constructor, so the field defaults above apply to every loaded
     * row.
     */
    public SongHistory() {

    }

    /**
     * Marked Ignore so that Room uses only the no-arg constructor.
     */
    @Ignore
    public SongHistory(String songTitle, String singer, String uploader, String songUrl, String lyricUrl) {
        this.songName = songTitle;
        this.singer = singer;
        this.uploader = uploader;
        this.songUrl = songUrl;
        this.lyricUrl = lyricUrl;
    }

    public static SongHistory fromSongItem(Live.SongItem songItem) {
        // Passes null for the lyric URL, which replaces its empty-string default.
        SongHistory history = new SongHistory(songItem.getSongName(),
                songItem.getSinger(),
                songItem.getUploader(),
                songItem.getSongUrl(),
                null);
        history.serverId = songItem.getId();
        history.songId = songItem.getSongId();
        history.songType = songItem.getSongType();
        history.sourceId = songItem.getSourceId();
        history.state = songItem.getState();
        history.duration = songItem.getDuration();
        return history;
    }

    /**
     * The uploader is sent as "" when it is null or empty. The other string fields go to the
     * builder as stored, so they need to be non-null. lyricUrl, listType and playedAt are not
     * included.
     */
    public Live.SongItem toSongItem() {
        return Live.SongItem.newBuilder()
                .setId(serverId)
                .setSongId(songId)
                .setSongType(songType)
                .setSongName(songName)
                .setUploader(TextUtils.isEmpty(uploader) ? "" : uploader)
                .setSourceId(sourceId)
                .setState(state)
                .setDuration(duration)
                .setSinger(singer)
                .setSongUrl(songUrl)
                .build();
    }
}

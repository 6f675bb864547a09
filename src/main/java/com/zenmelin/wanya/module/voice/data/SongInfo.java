/*
 * A song entry inside a paged list response, with Gson-mapped id, name, singer, uploader, song URL
 * and lyric URL; songType arrives here as a string, unlike the int used in SongHistory.
 */
package com.zenmelin.wanya.module.voice.data;

import com.google.gson.annotations.SerializedName;

public class SongInfo {
    @SerializedName("id")
    public String songId;

    @SerializedName("songName")
    public String songName;

    @SerializedName("singer")
    public String singer;

    @SerializedName("songUrl")
    public String songUrl;

    @SerializedName("uploader")
    public String uploader;

    @SerializedName("lyricUrl")
    public String lyricUrl;

    @SerializedName("songType")
    public String songType;
}

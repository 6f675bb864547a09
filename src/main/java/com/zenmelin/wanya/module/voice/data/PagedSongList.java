/*
 * One page of song results parsed by Gson: the songs, the total count and a cursor string for
 * asking for the next page.
 */
package com.zenmelin.wanya.module.voice.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedSongList {

    @SerializedName("next")
    public String nextCursor;

    @SerializedName("items")
    public List<SongInfo> songs;

    @SerializedName("count")
    public int totalCount;
}

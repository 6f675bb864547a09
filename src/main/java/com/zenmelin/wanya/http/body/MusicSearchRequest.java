package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a song search: the page size, the cursor of the page to fetch (null for the first)
 * and the keywords.
 */
public class MusicSearchRequest {

    @SerializedName("count")
    public int count;

    @SerializedName("next")
    public String next;

    @SerializedName("kw")
    public String kw;

    public MusicSearchRequest(int count, String next, String kw) {
        this.count = count;
        this.next = next;
        this.kw = kw;
    }
}

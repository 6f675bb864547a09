/*
 * Holds lyric text that Gson reads from a JSON object's "lyric" field.
 */
package com.zenmelin.wanya.module.voice.data;

import com.google.gson.annotations.SerializedName;

public class LyricInfo {

    @SerializedName("lyric")
    public String lyric;

}

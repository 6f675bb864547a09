/*
 * Gson model for one rank entry: a name, an int score and a long time in seconds read from
 * "timeInSecond".
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class RankResponse2 {
    public static class RankEntry {

        @com.google.gson.annotations.SerializedName("name")
        public String name;

        @com.google.gson.annotations.SerializedName("score")
        public int score;

        @com.google.gson.annotations.SerializedName("timeInSecond")
        public long timeInSeconds;
    }
}

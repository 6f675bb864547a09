/*
 * Gson models for an achievement list: the wrapper reads the "achieves" array, and each entry
 * holds a mission id, amount, step and received flag.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AchievementResponse {
    public static class AchievementList {
        @SerializedName("achieves")
        public List<Achievement> achieves;
    }

    public static class Achievement {
        @SerializedName("mid")
        public int missionId;
        @SerializedName("amount")
        public int amount;
        @SerializedName("step")
        public int step;
        /**
         * A missing key leaves this primitive at false.
         */
        @SerializedName("received")
        public boolean received;
    }
}

/*
 * Gson models for missions. MissionRepo holds a refresh count, the mission list and a remaining
 * time in seconds. Mission holds one mission's id, amount and accepted flag. MissionRefresh pairs
 * a MissionRepo with a Loot.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 任务库
 */
public class MissionResponse {

    public static class MissionRepo implements Serializable {
        @com.google.gson.annotations.SerializedName(value = "freshTimes")
        public int freshTimes;
        @com.google.gson.annotations.SerializedName(value = "missions")
        public List<Mission> missions;
        /**
         * The JSON key "remainSecond" maps to remainSeconds, a long count of seconds.
         */
        @com.google.gson.annotations.SerializedName(value = "remainSecond")
        public long remainSeconds;
    }

    public static class Mission implements Serializable {
        /**
         * This is the same "mid" key that AchievementResponse.Achievement maps to missionId.
         */
        @com.google.gson.annotations.SerializedName(value = "mid")
        public int missionId;
        @com.google.gson.annotations.SerializedName(value = "amount")
        public int amount;
        @com.google.gson.annotations.SerializedName(value = "accepted")
        public boolean accepted;

    }

    public static class MissionRefresh implements Serializable {
        @com.google.gson.annotations.SerializedName(value = "repo")
        public MissionRepo repo;

        @com.google.gson.annotations.SerializedName(value = "loot")
        public Loot loot;
    }
}

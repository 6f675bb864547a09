/*
 * Reads a task state in which JSON "social" lands in socialScore and "mission" lands in
 * missionDone, so renaming the fields leaves the keys intact.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class MissionResult {

    /**
     * 任务完成状态实体
     */
    public static class MissionStatus {

        /** 社交值 */
        @SerializedName("social")
        public int socialScore;

        /** 任务是否完成 */
        @SerializedName("mission")
        public boolean missionDone;
    }
}

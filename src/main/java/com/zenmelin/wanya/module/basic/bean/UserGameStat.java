package com.zenmelin.wanya.module.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a user's game statistics, read by Gson and passed between components as a
 * Parcelable.
 */
public class UserGameStat implements Parcelable {

    /** 胜利次数 */
    @SerializedName("winCount") public int winCount;
    /** 逃跑次数 */
    @SerializedName("escapeCount") public int escapeCount;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in UserGameStat(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.winCount);
        dest.writeInt(this.escapeCount);
    }

    public UserGameStat() {
    }

    protected UserGameStat(Parcel in) {
        this.winCount = in.readInt();
        this.escapeCount = in.readInt();
    }

    public static final Creator<UserGameStat> CREATOR = new Creator<UserGameStat>() {
        @Override
        public UserGameStat createFromParcel(Parcel source) {
            return new UserGameStat(source);
        }

        @Override
        public UserGameStat[] newArray(int size) {
            return new UserGameStat[size];
        }
    };
}

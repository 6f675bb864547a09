/*
 * Holds a single headWear string, named headWear in JSON, and passes it between Android components
 * as a Parcelable.
 */
package com.zenmelin.app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfoExtra implements Parcelable {

    @SerializedName("headWear")
    public String headWear;

    public String getHeadWear() {
        return headWear;
    }

    public UserInfoExtra setHeadWear(String headWear) {
        this.headWear = headWear;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only headWear; the Parcel constructor must read the same single string back.
        dest.writeString(this.headWear);
    }

    /**
     * Leaves headWear null until setHeadWear is called.
     */
    public UserInfoExtra() {
    }

    protected UserInfoExtra(Parcel in) {
        this.headWear = in.readString();
    }

    /**
     * Required by Parcelable so the system can rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserInfoExtra> CREATOR = new Parcelable.Creator<UserInfoExtra>() {
        @Override
        public UserInfoExtra createFromParcel(Parcel source) {
            return new UserInfoExtra(source);
        }

        @Override
        public UserInfoExtra[] newArray(int size) {
            return new UserInfoExtra[size];
        }
    };

}

/*
 * Carries a chat user's ids, nickname, avatar and headWear, read from and written to JSON under
 * the keys in its SerializedName annotations, and passed between Android components as a
 * Parcelable. The public constructor and create fill four fields and setHeadWear adds the fifth.
 * The Parcel constructor rebuilds all five in the order writeToParcel wrote them.
 */
package com.zenmelin.app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EaseUser implements Parcelable {

    @SerializedName("easeId")
    public String easeId;

    @SerializedName("id")
    public String userId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("headWear")
    public String headWear;

    /**
     * Takes userId before easeId, the reverse of the field order; headWear stays null until
     * setHeadWear is called.
     */
    public EaseUser(String userId, String easeId, String nickname, String avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.easeId = easeId;
    }

    public EaseUser setHeadWear(String headWear) {
        this.headWear = headWear;
        return this;
    }

    public static EaseUser create(String userId, String easeId, String nickname, String avatar) {
        return new EaseUser(userId, easeId, nickname, avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings must be written in the same order the Parcel constructor reads them, so
        // a new field has to be added to both places.
        dest.writeString(this.easeId);
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.headWear);
    }

    protected EaseUser(Parcel in) {
        this.easeId = in.readString();
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.headWear = in.readString();
    }

    public static final Parcelable.Creator<EaseUser> CREATOR = new Creator<EaseUser>() {

        @Override
        public EaseUser createFromParcel(Parcel source) {
            return new EaseUser(source);
        }

        @Override
        public EaseUser[] newArray(int size) {
            return new EaseUser[size];
        }
    };
}

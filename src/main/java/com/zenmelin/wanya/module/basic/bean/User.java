/*
 * Maps the profile JSON to public fields. writeToParcel and User(Parcel) move the 16 scalar fields
 * in one fixed order, then the nested userStat and bagPack as Parcelables, each read back with its
 * own class loader. getEaseId builds the chat id from id.
 */
package com.zenmelin.wanya.module.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.AppConstants;

/**
 * A user's profile, read by Gson and passed between components as a Parcelable. Each JSON key maps
 * to the field of the same name. UserResponse.UserDetail extends it with detail-only fields.
 */
public class User implements Parcelable {

    @SerializedName("id") public String id;
    @SerializedName("nickname") public String nickname;
    @SerializedName("avatar") public String avatar;
    @SerializedName("headwear") public String headwear;
    /** 性别 0 - 男，1 - 女 */
    @SerializedName("sex") public int sex;
    @SerializedName("age") public int age;
    /** 生日，毫秒 */
    @SerializedName("birthday") public long birthday;
    @SerializedName("city") public String city;
    @SerializedName("distance") public String distance;
    /** 个性签名 */
    @SerializedName("signStr") public String signStr;
    /** 常在时段，选项下标 */
    @SerializedName("oftenStart") public int oftenStart;
    @SerializedName("oftenEnd") public int oftenEnd;
    /** 信誉分 */
    @SerializedName("score") public int score;
    @SerializedName("lrsAppId") public int lrsAppId;
    /** 是否已实名认证 */
    @SerializedName("certification") public boolean certification;
    /** 是否接收创建房间 */
    @SerializedName("receiveCreateRoom") public boolean receiveCreateRoom;
    /** 战绩 */
    @SerializedName("userStat") public UserRecord userStat;
    /** 背包 */
    @SerializedName("bagPack") public UserBag bagPack;

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getUserAvatar() {
        return avatar;
    }

    /**
     * The chat id: the user id with the build's env prefix, e.g. "prod_123".
     */
    public String getEaseId() {
        // Passes id straight to AppConstants.buildEnvKey, so a null id goes through unchanged to
        // that method.
        return AppConstants.buildEnvKey(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in User(Parcel) exactly. UserDetail writes
     * its own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.headwear);
        // Written as an int, not a byte; the reader must use readInt at the same point.
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeLong(this.birthday);
        dest.writeString(this.city);
        dest.writeString(this.distance);
        dest.writeString(this.signStr);
        dest.writeInt(this.oftenStart);
        dest.writeInt(this.oftenEnd);
        dest.writeInt(this.score);
        dest.writeInt(this.lrsAppId);
        // Both booleans are written as 1 or 0 bytes; the reader treats any non-zero byte as true.
        dest.writeByte(this.certification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receiveCreateRoom ? (byte) 1 : (byte) 0);
        // writeParcelable records a null marker for a null object, and readParcelable then returns
        // null, so a user without a record or bag keeps null after the round trip.
        dest.writeParcelable(this.userStat, flags);
        dest.writeParcelable(this.bagPack, flags);
    }

    public User() {
    }

    /**
     * Protected so a subclass can read these fields first and then continue with its own from the
     * same Parcel.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.headwear = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.birthday = in.readLong();
        this.city = in.readString();
        this.distance = in.readString();
        this.signStr = in.readString();
        this.oftenStart = in.readInt();
        this.oftenEnd = in.readInt();
        this.score = in.readInt();
        this.lrsAppId = in.readInt();
        this.certification = in.readByte() != 0;
        this.receiveCreateRoom = in.readByte() != 0;
        // Each nested object is read with its own class's loader so its CREATOR can be found.
        this.userStat = in.readParcelable(UserRecord.class.getClassLoader());
        this.bagPack = in.readParcelable(UserBag.class.getClassLoader());
    }

    /**
     * Always creates a plain User; a subclass must supply its own CREATOR to come back as the
     * subclass.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

/*
 * Gson models for a user profile lookup that are also Parcelable, so a parsed profile can be
 * passed between Android components. UserDetail extends User with a follow relation, photos, a
 * home decor string and two int scores. Its parcel holds whatever User writes, followed by its own
 * five fields, and its avatar getter falls back to the first photo. DetailResponse nests a
 * UserDetail and a UserRecord as parcelables and adds follower counts, the current room, game
 * fields and a list of UserGameStat, all written and read in one fixed order.
 */
package com.zenmelin.wanya.http.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.basic.bean.UserGameStat;
import com.zenmelin.wanya.module.basic.bean.UserRecord;

import java.util.List;

public class UserResponse {

    public static class UserDetail extends User {
        // 关注关系
        @com.google.gson.annotations.SerializedName(value = "relation")
        public int relation;

        @com.google.gson.annotations.SerializedName(value = "photos")
        public List<String> photos;

        // 首页装饰
        @com.google.gson.annotations.SerializedName(value = "homeDecor")
        public String homeDecor;
        // 魅力值
        @SerializedName("fascination")
        public int fascination;
        // 财富值
        @SerializedName("wealth")
        public int wealth;

        /**
         * Falls back only when the parent returns null. For example, a null avatar with photos
         * ["a","b"] gives "a". A non-null value, even an empty one, is returned unchanged, and
         * null comes back when photos is null or empty.
         */
        @Override
        public String getUserAvatar() {
            String avatar = super.getUserAvatar();
            if (avatar == null && photos != null && photos.size() > 0) {
                avatar = photos.get(0);
            }
            return avatar;
        }

        public UserDetail() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields go first because the Parcel constructor calls super(in) before
            // reading these. Both sides then use the order relation, photos, homeDecor,
            // fascination, wealth.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.relation);
            // writeStringList accepts a null list, and createStringArrayList reads it back as
            // null.
            dest.writeStringList(this.photos);
            dest.writeString(this.homeDecor);
            dest.writeInt(this.fascination);
            dest.writeInt(this.wealth);
        }

        protected UserDetail(Parcel in) {
            // Must stay the first read, matching super.writeToParcel at the start of
            // writeToParcel.
            super(in);
            this.relation = in.readInt();
            this.photos = in.createStringArrayList();
            this.homeDecor = in.readString();
            this.fascination = in.readInt();
            this.wealth = in.readInt();
        }

        /**
         * Because CREATOR is declared here, the class name recorded by writeParcelable resolves to
         * a creator that builds a UserDetail.
         */
        public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
            @Override
            public UserDetail createFromParcel(Parcel source) {
                return new UserDetail(source);
            }

            @Override
            public UserDetail[] newArray(int size) {
                return new UserDetail[size];
            }
        };
    }

    public static class DetailResponse implements Parcelable {
        @com.google.gson.annotations.SerializedName("user")
        public UserDetail user;
        @com.google.gson.annotations.SerializedName("userStat")
        public UserRecord userStat;
        // 粉丝数量
        @com.google.gson.annotations.SerializedName("follower")
        public int followerCount;
        // 关注数量
        @com.google.gson.annotations.SerializedName("following")
        public int followingCount;
        // 所在房间号
        @SerializedName("roomNo")
        public String roomNo;
        // 游戏类型
        @SerializedName("gameType")
        public int gameType;
        // 号码类型
        @SerializedName("numType")
        public int numType;
        // 游戏统计
        @SerializedName("gameStat")
        public List<UserGameStat> gameStats;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the concrete class name and accepts null, so a missing user
            // or userStat comes back as null. The constructor passes each class's loader so that
            // the recorded class can be found.
            dest.writeParcelable(this.user, flags);
            dest.writeParcelable(this.userStat, flags);
            dest.writeInt(this.followerCount);
            dest.writeInt(this.followingCount);
            dest.writeString(this.roomNo);
            dest.writeInt(this.gameType);
            dest.writeInt(this.numType);
            // writeTypedList records no class names, so the reader has to supply
            // UserGameStat.CREATOR. A null list comes back as null.
            dest.writeTypedList(this.gameStats);
        }

        public DetailResponse() {}

        /**
         * Reads the eight values in the same order writeToParcel writes them.
         */
        protected DetailResponse(Parcel in) {
            this.user = in.readParcelable(UserDetail.class.getClassLoader());
            this.userStat = in.readParcelable(UserRecord.class.getClassLoader());
            this.followerCount = in.readInt();
            this.followingCount = in.readInt();
            this.roomNo = in.readString();
            this.gameType = in.readInt();
            this.numType = in.readInt();
            this.gameStats = in.createTypedArrayList(UserGameStat.CREATOR);
        }

        public static final Creator<DetailResponse> CREATOR = new Creator<DetailResponse>() {
            @Override
            public DetailResponse createFromParcel(Parcel source) {
                return new DetailResponse(source);
            }

            @Override
            public DetailResponse[] newArray(int size) {
                return new DetailResponse[size];
            }
        };
    }
}

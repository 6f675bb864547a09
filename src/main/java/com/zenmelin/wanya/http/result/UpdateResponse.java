/*
 * Models the result of an update check: Gson fills UpdateWrapper from the "update" object. Update
 * also implements Parcelable, so a parsed result can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the same five values in the same order: two
 * booleans as bytes, then three strings. CREATOR is the hook Android uses to rebuild an Update,
 * and createSample builds a fixed instance without any network data.
 */
package com.zenmelin.wanya.http.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新请求结果
 */
public class UpdateResponse {

    public static class UpdateWrapper {
        @SerializedName(value = "update")
        public Update update;
    }

    public static class Update implements android.os.Parcelable {

        /**
         * The inner object reuses the key "update" for this boolean, so the JSON nests it as
         * update.update.
         */
        @SerializedName(value = "update")
        public boolean updateAvailable;

        @SerializedName(value = "forceUpdate")
        public boolean forceUpdate;

        @SerializedName(value = "versionNo")
        public String versionNo;

        @SerializedName(value = "description")
        public String description;

        @SerializedName(value = "url")
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            // Each boolean is written as the byte 1 or 0. The constructor reads any non-zero byte
            // back as true.
            dest.writeByte(this.updateAvailable ? (byte) 1 : (byte) 0);
            dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
            dest.writeString(this.versionNo);
            dest.writeString(this.description);
            dest.writeString(this.url);
        }

        public Update() {}

        /**
         * Reads in exactly the order writeToParcel writes, so a new field has to go at the same
         * position in both.
         */
        protected Update(android.os.Parcel in) {
            this.updateAvailable = in.readByte() != 0;
            this.forceUpdate = in.readByte() != 0;
            this.versionNo = in.readString();
            this.description = in.readString();
            this.url = in.readString();
        }

        /**
         * Android finds this creator by the field name CREATOR, so it must keep that name and stay
         * public static.
         */
        public static final Parcelable.Creator<Update> CREATOR = new Parcelable
            .Creator<Update>() {
            @Override
            public Update createFromParcel(android.os.Parcel source) {
                return new Update(source);
            }

            @Override
            public Update[] newArray(int size) {
                // Returns an array of nulls that the Parcel framework then fills.
                return new Update[size];
            }
        };

        /**
         * 生成一份示例更新数据
         *
         * @return 示例更新数据
         */
        public static Update createSample() {
            // Each call returns a new instance describing an available, non-forced update.
            Update update = new Update();
            update.forceUpdate = false;
            update.updateAvailable = true;
            update.description = "这是一次更新这是一次更新";
            update.versionNo = "1.0.1";
            update.url = "http://www.baidu.com";
            return update;
        }
    }
}

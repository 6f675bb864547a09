/*
 * Gson fills the four fields; writeToParcel and the Parcel constructor move them in one fixed
 * order; equals and hashCode compare all four values.
 */
package com.zenmelin.wanya.module.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * One owned decoration of the user's bag (UserBag decors, homeDecors, microphones), read by Gson
 * and passed between components as a Parcelable.
 */
public class Decorate implements Parcelable {

    /** 物品ID */
    @SerializedName("metaId") public String metaId;
    /** decoration, home_decor 或 microphone */
    @SerializedName("type") public String type;
    /** 过期时间, "-1" 为永久 */
    @SerializedName("expT") public String expT;
    /** 是否使用中 */
    @SerializedName("inUse") public boolean inUse;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Decorate(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.metaId);
        dest.writeString(this.type);
        dest.writeString(this.expT);
        // The flag is written as 1 or 0, and the constructor reads any non-zero byte as true.
        dest.writeByte(this.inUse ? (byte) 1 : (byte) 0);
    }

    public Decorate() {
    }

    protected Decorate(Parcel in) {
        this.metaId = in.readString();
        this.type = in.readString();
        this.expT = in.readString();
        this.inUse = in.readByte() != 0;
    }

    /**
     * Parcelable rebuilds instances through this CREATOR, which calls the Parcel constructor.
     */
    public static final Creator<Decorate> CREATOR = new Creator<Decorate>() {
        @Override
        public Decorate createFromParcel(Parcel source) {
            return new Decorate(source);
        }

        @Override
        public Decorate[] newArray(int size) {
            return new Decorate[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Decorate decorate = (Decorate) o;
        // Value equality over all four fields; ObjectsCompat.equals treats two nulls as equal, so
        // two items that differ only in inUse are not equal.
        return inUse == decorate.inUse
                && ObjectsCompat.equals(metaId, decorate.metaId)
                && ObjectsCompat.equals(type, decorate.type)
                && ObjectsCompat.equals(expT, decorate.expT);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal items share a hash code.
        return ObjectsCompat.hash(metaId, type, expT, inUse);
    }
}

package com.zenmelin.wanya.module.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * One counted item of the user's bag (UserBag.items), read by Gson and passed between components as
 * a Parcelable.
 */
public class Prop implements Parcelable {

    /** 物品ID */
    @SerializedName("metaId") public String metaId;
    /** 数量 */
    @SerializedName("amount") public int amount;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Prop(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.metaId);
        dest.writeInt(this.amount);
    }

    public Prop() {
    }

    protected Prop(Parcel in) {
        this.metaId = in.readString();
        this.amount = in.readInt();
    }

    public static final Creator<Prop> CREATOR = new Creator<Prop>() {
        @Override
        public Prop createFromParcel(Parcel source) {
            return new Prop(source);
        }

        @Override
        public Prop[] newArray(int size) {
            return new Prop[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Prop prop = (Prop) o;
        return amount == prop.amount && ObjectsCompat.equals(metaId, prop.metaId);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(metaId, amount);
    }
}

/*
 * Wallet and inventory of a user: diamond and coin counts plus a list of items and three lists of
 * Decorate. Gson fills it through the SerializedName keys, and it is passed between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and equals and hashCode cover all six fields.
 */
package com.zenmelin.wanya.module.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserBag implements Parcelable {

    @SerializedName("diamond") public int diamond;
    @SerializedName("coin") public int coin;
    @SerializedName("items") public List<Prop> items;
    @SerializedName("decors") public List<Decorate> decors;
    @SerializedName("homeDecors") public List<Decorate> homeDecors;
    @SerializedName("microphones") public List<Decorate> microphones;

    public int getDiamond() {
        return diamond;
    }

    public int getCoin() {
        return coin;
    }

    public List<Prop> getItems() {
        return items;
    }

    public List<Decorate> getDecors() {
        return decors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.diamond);
        dest.writeInt(this.coin);
        // writeTypedList records a null list as a marker, which createTypedArrayList turns back
        // into null, so an absent list comes back as null rather than empty.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.decors);
        dest.writeTypedList(this.homeDecors);
        dest.writeTypedList(this.microphones);
    }

    public UserBag() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same spot
     * in both, or later values shift. Prop and Decorate must each supply a CREATOR for their
     * lists.
     */
    protected UserBag(Parcel in) {
        this.diamond = in.readInt();
        this.coin = in.readInt();
        this.items = in.createTypedArrayList(Prop.CREATOR);
        this.decors = in.createTypedArrayList(Decorate.CREATOR);
        this.homeDecors = in.createTypedArrayList(Decorate.CREATOR);
        this.microphones = in.createTypedArrayList(Decorate.CREATOR);
    }

    public static final Creator<UserBag> CREATOR = new Creator<UserBag>() {
        @Override
        public UserBag createFromParcel(Parcel source) {
            return new UserBag(source);
        }

        @Override
        public UserBag[] newArray(int size) {
            return new UserBag[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserBag userBag = (UserBag) o;
        // ObjectsCompat.equals treats two null lists as equal, but a null list and an empty list
        // as different.
        return diamond == userBag.diamond &&
                coin == userBag.coin &&
                ObjectsCompat.equals(items, userBag.items) &&
                ObjectsCompat.equals(decors, userBag.decors) &&
                ObjectsCompat.equals(homeDecors, userBag.homeDecors) &&
                ObjectsCompat.equals(microphones, userBag.microphones);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(diamond, coin, items, decors, homeDecors, microphones);
    }
}

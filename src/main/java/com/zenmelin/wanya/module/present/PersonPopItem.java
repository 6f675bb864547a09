/*
 * Carries one possible gift recipient: user id, seat number, display name, avatar URL and an
 * optional tag, and it can be passed inside a Bundle as a Parcelable. Equality decides how lists
 * find a person: when both items have a positive seat they match on seat alone, and otherwise they
 * match on user id. Callers build a probe with seat 0 and only a user id to look people up with
 * indexOf or contains.
 */
package com.zenmelin.wanya.module.present;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

public class PersonPopItem implements Parcelable {

    private int seatNumber;
    private String name;
    private String avatarUrl;
    private String userId;
    private String tag;

    public void setName(String name) {
        this.name = name;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public PersonPopItem() {}

    /**
     * @param seatNumber seat position starting at 1; 0 or less means no seat
     */
    public PersonPopItem(String userId, int seatNumber, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.seatNumber = seatNumber;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Seat 0 means lookups always match this item by user id.
     */
    public static PersonPopItem create(String userId, String name, String avatarUrl) {
        return new PersonPopItem(userId, 0, name, avatarUrl);
    }

    public static PersonPopItem createWithSeat(int seatNumber, String userId, String name, String avatarUrl) {
        return new PersonPopItem(userId, seatNumber, name, avatarUrl);
    }

    @Override
    public String toString() {
        // The name is the display text, for example the person adapter's row label, and it may be
        // null.
        return name;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes this instance and returns it, so it can be chained after a factory call.
     */
    public PersonPopItem withTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; reading in a different
        // order would swap the values.
        dest.writeString(this.name);
        dest.writeInt(this.seatNumber);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.userId);
        dest.writeString(this.tag);
    }

    public static final Creator<PersonPopItem> CREATOR = new Creator<PersonPopItem>() {

        @Override
        public PersonPopItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public PersonPopItem[] newArray(int size) {
            return allocate(size);
        }

        public PersonPopItem readFromParcel(Parcel parcel) {
            return new PersonPopItem(parcel);
        }

        public PersonPopItem[] allocate(int size) {
            return new PersonPopItem[size];
        }
    };

    protected PersonPopItem(Parcel in) {
        this.name = in.readString();
        this.seatNumber = in.readInt();
        this.avatarUrl = in.readString();
        this.userId = in.readString();
        this.tag = in.readString();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PersonPopItem item = (PersonPopItem) o;
        boolean result;
        // Example: seats 3 and 3 with different user ids are equal, while seat 0 against seat 3
        // falls through to the user-id comparison.
        if (seatNumber > 0 && item.seatNumber > 0) {
            result = seatNumber == item.seatNumber;
        } else {
            result = ObjectsCompat.equals(userId, item.userId);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(userId, seatNumber);
    }
}

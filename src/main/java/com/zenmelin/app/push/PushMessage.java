/*
 * Holds one push: title, content, code, display type, vendor, an extra string and an arbitrary
 * payload. It is built with Builder, whose values the constructor copies. It crosses component
 * boundaries as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.zenmelin.app.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 推送消息对象，用于传递推送过程中的各种参数。
 */
public class PushMessage implements Parcelable {

    private String title;

    private String content;

    private int code;

    private PushDisplayType displayType;

    private PushVendor vendor;

    private String extra;

    /**
     * Must be Serializable or null when the message is parcelled, because writeToParcel casts it.
     */
    private Object payload;

    /**
     * Package-private, so outside the package instances come only from Builder or a Parcel.
     */
    PushMessage(Builder builder) {
        this.title = builder.title;
        this.content = builder.content;
        this.code = builder.code;
        this.displayType = builder.displayType;
        this.vendor = builder.vendor;
        this.extra = builder.extra;
        this.payload = builder.payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fields left unset stay null and code stays 0. build can be called more than once, and each
     * call makes a new message.
     */
    public static class Builder {

        private String title;

        private String content;

        private int code;

        private PushDisplayType displayType;

        private PushVendor vendor;

        private String extra;

        private Object payload;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setDisplayType(PushDisplayType displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder setVendor(PushVendor vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public PushMessage build() {
            return new PushMessage(this);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.code);
        // Enums are written as ordinals, with -1 for null, and the reader indexes values() with
        // them. Reordering PushDisplayType or PushVendor constants therefore changes what a stored
        // ordinal means. For example, VIVO is written as 3 and read back as values()[3].
        dest.writeInt(this.displayType == null ? -1 : this.displayType.ordinal());
        dest.writeInt(this.vendor != null ? this.vendor.ordinal() : -1);
        dest.writeString(this.extra);
        // The cast throws ClassCastException if payload is not Serializable; null passes.
        dest.writeSerializable((Serializable) this.payload);
    }

    protected PushMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.code = in.readInt();
        int tmpDisplayType = in.readInt();
        this.displayType = tmpDisplayType == -1 ? null : PushDisplayType.values()[tmpDisplayType];
        int tmpVendor = in.readInt();
        this.vendor = tmpVendor == -1 ? null : PushVendor.values()[tmpVendor];
        this.extra = in.readString();
        this.payload = in.readSerializable();
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Creator<PushMessage>() {

        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }

    };
}

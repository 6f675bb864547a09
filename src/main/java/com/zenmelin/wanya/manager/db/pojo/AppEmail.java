/*
 * Mail record kept in app_email and passed between components as a Parcelable. EmailBadge turns a
 * packed name and number string into a count and maps the name to a currency icon. Identity is the
 * email id alone: equals and hashCode read only emailId, so two copies that differ in read or
 * received state are equal. writeToParcel and the Parcel constructor must handle fields in the
 * same order and with the same types.
 */
package com.zenmelin.wanya.manager.db.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

import com.zenmelin.wanya.manager.db.config.DatabaseConfig;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.CurrencyUtil;

/**
 * Entity for Email.
 */
@Entity(tableName = DatabaseConfig.appEmailTable)
public class AppEmail implements Parcelable {

    /**
     * Primary key; it must be set before the record is inserted.
     */
    @ColumnInfo(name = "email_id")
    @PrimaryKey
    @NonNull
    public String emailId;

    @ColumnInfo(name = "email_type")
    public int emailType;

    @ColumnInfo(name = "email_title")
    public String emailTitle;

    @ColumnInfo(name = "email_content")
    public String emailContent;

    @ColumnInfo(name = "email_timestamp")
    public long emailTimestamp;

    @ColumnInfo(name = "email_expired")
    public long emailExpired;

    @ColumnInfo(name = "email_delete_type")
    public int emailDeleteType;

    @ColumnInfo(name = "email_read")
    public boolean emailRead;

    @ColumnInfo(name = "email_received")
    public boolean emailReceived;

    @ColumnInfo(name = "email_extra")
    public String emailExtra;

    public static class EmailBadge {

        public String name;
        public int number;

        public EmailBadge(String origin) {
            // The origin string is split on a fixed separator and must yield exactly two parts.
            // Otherwise name stays null and number stays 0. A second part that is not an integer
            // makes parseInt throw NumberFormatException.
            String[] array = origin.split("\\*#0715#");
            if (array.length == 2) {
                this.name = array[0];
                this.number = Integer.parseInt(array[1]);
            }
        }
        public EmailBadge(String name, int number) {
            this.name = name;
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        @DrawableRes
        public int getIconResId() {
            // Resolves the icon from name through CurrencyUtil; name can be null when the parsing
            // constructor did not find two parts.
            return CurrencyUtil.currencyIconRes(name);
        }
    }

    public static AppEmail empty() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppEmail appEmail = (AppEmail) o;
        // Only emailId decides equality; every other field is ignored.
        return ObjectsCompat.equals(emailId, appEmail.emailId);
    }

    @Override
    public int hashCode() {
        // Hashes emailId alone, matching equals so that equal emails hash the same.
        return AppHelper.hashAll(new Object[]{emailId});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emailId);
        dest.writeInt(this.emailType);
        dest.writeString(this.emailTitle);
        dest.writeString(this.emailContent);
        dest.writeLong(this.emailTimestamp);
        dest.writeLong(this.emailExpired);
        dest.writeInt(this.emailDeleteType);
        // Booleans are written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.emailRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailReceived ? (byte) 1 : (byte) 0);
        dest.writeString(this.emailExtra);
    }

    public AppEmail() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    protected AppEmail(Parcel in) {
        this.emailId = in.readString();
        this.emailType = in.readInt();
        this.emailTitle = in.readString();
        this.emailContent = in.readString();
        this.emailTimestamp = in.readLong();
        this.emailExpired = in.readLong();
        this.emailDeleteType = in.readInt();
        this.emailRead = in.readByte() != 0;
        this.emailReceived = in.readByte() != 0;
        this.emailExtra = in.readString();
    }

    /**
     * Parcelable needs this to rebuild AppEmail objects and arrays from a Parcel.
     */
    public static final Creator<AppEmail> CREATOR = new Creator<AppEmail>() {
        @Override
        public AppEmail createFromParcel(Parcel source) {
            return new AppEmail(source);
        }

        @Override
        public AppEmail[] newArray(int size) {
            return new AppEmail[size];
        }
    };
}

/*
 * Game statistics of a user: win and loss counts for standard and enter games, per-side totals and
 * wins, and draw counters, filled by Gson or parcelled field by field. fromRecord merges the four
 * standard and enter counters from the protocol's Auth.Record into the record that UserManager
 * currently returns, and getTotalGames sums those same four.
 */
package com.zenmelin.wanya.module.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.protocol.Auth;

import java.util.Arrays;

public class UserRecord implements Parcelable {

    @SerializedName("standardWin") public int standardWin;
    @SerializedName("standardLost") public int standardLost;
    @SerializedName("enterWin") public int enterWin;
    @SerializedName("enterLost") public int enterLost;
    @SerializedName("wolfAll") public int wolfAll;
    @SerializedName("wolfWin") public int wolfWin;
    @SerializedName("godAll") public int godAll;
    @SerializedName("godWin") public int godWin;
    @SerializedName("vlgAll") public int vlgAll;
    @SerializedName("vlgWin") public int vlgWin;
    @SerializedName("drawAll") public int drawAll;
    @SerializedName("drawSucc") public int drawSucc;
    @SerializedName("drawBest") public int drawBest;

    /**
     * Starts from UserManager's record, or from a fresh zeroed one when that is null, and returns
     * it unchanged when r is null. Otherwise it overwrites only standardWin, standardLost,
     * enterWin and enterLost; the other nine fields keep whatever the starting object held. The
     * object is written in place, so anyone holding it sees the new values.
     */
    public static UserRecord fromRecord(Auth.Record r) {
        UserRecord record = UserManager.getInstance().getUserRecord();
        if (record == null) {
            record = new UserRecord();
        }
        if (r == null) {
            return record;
        }
        record.standardWin = r.getStandardWin();
        record.standardLost = r.getStandardLost();
        record.enterWin = r.getEnterWin();
        record.enterLost = r.getEnterLost();
        return record;
    }

    /**
     * Counts only standard and enter games: 3 standard wins, 2 standard losses, 1 enter win and 4
     * enter losses give 10. The side and draw counters are not added.
     */
    public int getTotalGames() {
        return standardLost + enterLost + enterWin + standardWin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.standardWin);
        dest.writeInt(this.standardLost);
        dest.writeInt(this.enterWin);
        dest.writeInt(this.enterLost);
        dest.writeInt(this.wolfAll);
        dest.writeInt(this.wolfWin);
        dest.writeInt(this.godAll);
        dest.writeInt(this.godWin);
        dest.writeInt(this.vlgAll);
        dest.writeInt(this.vlgWin);
        dest.writeInt(this.drawAll);
        dest.writeInt(this.drawSucc);
        dest.writeInt(this.drawBest);
    }

    public UserRecord() {
    }

    /**
     * Reads the thirteen ints in the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected UserRecord(Parcel in) {
        this.standardWin = in.readInt();
        this.standardLost = in.readInt();
        this.enterWin = in.readInt();
        this.enterLost = in.readInt();
        this.wolfAll = in.readInt();
        this.wolfWin = in.readInt();
        this.godAll = in.readInt();
        this.godWin = in.readInt();
        this.vlgAll = in.readInt();
        this.vlgWin = in.readInt();
        this.drawAll = in.readInt();
        this.drawSucc = in.readInt();
        this.drawBest = in.readInt();
    }

    public static final Creator<UserRecord> CREATOR = new Creator<UserRecord>() {
        @Override
        public UserRecord createFromParcel(Parcel source) {
            return new UserRecord(source);
        }

        @Override
        public UserRecord[] newArray(int size) {
            return new UserRecord[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserRecord that = (UserRecord) o;
        // Equality compares the ten win, loss and side counters; drawAll, drawSucc and drawBest
        // are not compared. hashCode hashes the same ten, so equal records hash alike.
        return standardWin == that.standardWin &&
            standardLost == that.standardLost &&
            enterWin == that.enterWin &&
            enterLost == that.enterLost &&
            wolfAll == that.wolfAll &&
            wolfWin == that.wolfWin &&
            godAll == that.godAll &&
            godWin == that.godWin &&
            vlgAll == that.vlgAll &&
            vlgWin == that.vlgWin;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{standardWin, standardLost, enterWin, enterLost, wolfAll, wolfWin, godAll,
            godWin, vlgAll, vlgWin});
    }
}

/*
 * An emoji choice offered through BottomCommonSelection, filled by Gson from the "name" and "id"
 * JSON fields and sent through a Parcel. The id serves both as the selection key and as the lookup
 * for a local icon resource. The title is the name, and there is no description.
 */
package com.zenmelin.wanya.module.voice.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wolf.common.ResourceHelper;

public class SelectionBottomEmoji implements BottomCommonSelection {

    @SerializedName("name")
    public String emojiName;

    @SerializedName("id")
    public String emojiId;

    @Override
    public String getKey() {
        return emojiId;
    }

    @Override
    public int getIconRes() {
        // The icon comes from the emoji-specific lookup in ResourceHelper, keyed by the id.
        return ResourceHelper.getEmojiIconRes(emojiId);
    }

    @Override
    public String getTitle() {
        return emojiName;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the name and then the id, the same order writeToParcel writes them; both sides must
     * change together or the fields swap.
     */
    protected SelectionBottomEmoji(Parcel in) {
        emojiName = in.readString();
        emojiId = in.readString();
    }

    public static final Creator<SelectionBottomEmoji> CREATOR = new Creator<SelectionBottomEmoji>() {
        @Override
        public SelectionBottomEmoji createFromParcel(Parcel in) {
            return new SelectionBottomEmoji(in);
        }

        @Override
        public SelectionBottomEmoji[] newArray(int size) {
            return new SelectionBottomEmoji[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the parcel constructor.
        parcel.writeString(emojiName);
        parcel.writeString(emojiId);
    }
}

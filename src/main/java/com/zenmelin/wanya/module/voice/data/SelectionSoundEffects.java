/*
 * A sound-effect option for the bottom selection list, parsed by Gson and parcelled, with no icon
 * and no description. Besides its id and title it carries a list of candidate sound names, a file
 * extension and a numeric effect id. pickName chooses one of those names at random on each call,
 * so repeated calls on a list of several names can return different ones.
 */
package com.zenmelin.wanya.module.voice.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;

import java.util.List;

public class SelectionSoundEffects implements BottomCommonSelection {
    @SerializedName("title")
    public String title;

    @SerializedName("id")
    public String soundId;

    /**
     * Private and read only through pickName, so callers never see the whole list.
     */
    @SerializedName("names")
    private List<String> soundNames;

    @SerializedName("ext")
    public String fileExt;

    @SerializedName("effectId")
    public int effectId;

    /**
     * Null and empty lists both give null, so callers must handle a missing name; a single name is
     * returned without drawing a random number.
     */
    public String pickName() {
        if (soundNames == null) {
            return null;
        }
        if (soundNames.size() == 0) {
            return null;
        }
        if (soundNames.size() == 1) {
            return soundNames.get(0);
        }
        // Math.random lies in [0, 1), so the index stays in range. With 3 names, a draw of 0.72
        // gives 0.72*3 = 2.16, which floors to index 2.
        int i = (int)Math.floor(Math.random()*soundNames.size());
        return soundNames.get(i);
    }

    @Override
    public String getKey() {
        return soundId;
    }

    @Override
    public int getIconRes() {
        // Returns 0 in place of an icon resource id.
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SelectionSoundEffects() {
    }

    protected SelectionSoundEffects(Parcel in) {
        title = in.readString();
        soundId = in.readString();
        fileExt = in.readString();
        effectId = in.readInt();
        // The name list is read last because writeToParcel writes it last. A list written as null
        // comes back as null.
        soundNames = in.createStringArrayList();
    }

    public static final Creator<SelectionSoundEffects> CREATOR = new Creator<SelectionSoundEffects>() {
        @Override
        public SelectionSoundEffects createFromParcel(Parcel in) {
            return new SelectionSoundEffects(in);
        }

        @Override
        public SelectionSoundEffects[] newArray(int size) {
            return new SelectionSoundEffects[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(soundId);
        parcel.writeString(fileExt);
        parcel.writeInt(effectId);
        parcel.writeStringList(soundNames);
    }
}

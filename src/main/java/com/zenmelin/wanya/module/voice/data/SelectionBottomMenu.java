/*
 * A menu option for the bottom selection list, parsed by Gson from "id" and "name" and carried in
 * a Parcel together with a local checked flag. Identity is the menu id alone. Two options with the
 * same id but different names or checked states are therefore equal and hash alike, which decides
 * how they behave in sets and in list lookups.
 */
package com.zenmelin.wanya.module.voice.data;

import android.os.Parcel;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wolf.common.ResourceHelper;

public class SelectionBottomMenu implements BottomCommonSelection {

    @SerializedName("id")
    public String menuId;

    @SerializedName("name")
    public String menuName;

    /**
     * UI selection state with no JSON mapping; it survives parcelling as a single byte.
     */
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getKey() {
        return menuId;
    }

    @Override
    public int getIconRes() {
        // The icon is resolved from the menu id through the general icon lookup.
        return ResourceHelper.getIconRes(menuId);
    }

    @Override
    public String getTitle() {
        return menuName;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SelectionBottomMenu that = (SelectionBottomMenu) o;
        // Two options with null ids compare equal here.
        return ObjectsCompat.equals(menuId, that.menuId);
    }

    @Override
    public int hashCode() {
        // Hashes the id only, which keeps it consistent with equals.
        return ObjectsCompat.hash(menuId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The public no-arg constructor lets the object be created directly, in addition to the parcel
     * path.
     */
    public SelectionBottomMenu() {
    }

    /**
     * Reads the id, the name and then the checked byte, in the order writeToParcel writes them.
     */
    protected SelectionBottomMenu(Parcel in) {
        menuId = in.readString();
        menuName = in.readString();
        // Any nonzero byte counts as checked, matching the 1 or 0 written below.
        checked = in.readByte() != 0;
    }

    public static final Creator<SelectionBottomMenu> CREATOR = new Creator<SelectionBottomMenu>() {
        @Override
        public SelectionBottomMenu createFromParcel(Parcel in) {
            return new SelectionBottomMenu(in);
        }

        @Override
        public SelectionBottomMenu[] newArray(int size) {
            return new SelectionBottomMenu[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(menuId);
        parcel.writeString(menuName);
        parcel.writeByte((byte) (checked ? 1 : 0));
    }
}

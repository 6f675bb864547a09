/*
 * A priced item for the bottom selection list, filled by Gson from id, price, currency and name,
 * and parcelled with those four fields. The list shows the price as the title and a currency label
 * from CurrencyUtil as the description. itemName is carried along but is not returned by any of
 * the selection methods.
 */
package com.zenmelin.wanya.module.voice.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wolf.common.ResourceHelper;

public class SelectionDouYiDou implements BottomCommonSelection {

    @SerializedName("id")
    public String itemId;

    @SerializedName("price")
    public int price;

    @SerializedName("currency")
    public String currency;

    @SerializedName("name")
    public String itemName;

    @Override
    public String getKey() {
        return itemId;
    }

    @Override
    public int getIconRes() {
        // The icon is looked up from the item id, as it is for menu options.
        return ResourceHelper.getIconRes(itemId);
    }

    @Override
    public String getTitle() {
        // A price of 30 shows the title "30".
        return String.valueOf(price);
    }

    @Override
    public String getDesc() {
        // The raw currency code is turned into a display label by CurrencyUtil.
        return CurrencyUtil.currencyTitle(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SelectionDouYiDou() {
    }

    /**
     * Reads the id, price, currency and name in exactly the order writeToParcel writes them;
     * adding a field means changing both places at the same position.
     */
    protected SelectionDouYiDou(Parcel in) {
        itemId = in.readString();
        price = in.readInt();
        currency = in.readString();
        itemName = in.readString();
    }

    public static final Creator<SelectionDouYiDou> CREATOR = new Creator<SelectionDouYiDou>() {
        @Override
        public SelectionDouYiDou createFromParcel(Parcel in) {
            return new SelectionDouYiDou(in);
        }

        @Override
        public SelectionDouYiDou[] newArray(int size) {
            return new SelectionDouYiDou[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(itemId);
        parcel.writeInt(price);
        parcel.writeString(currency);
        parcel.writeString(itemName);
    }
}

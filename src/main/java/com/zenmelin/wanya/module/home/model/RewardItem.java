/*
 * Parcelable list entry for one day's reward, with claimed, selected, special and availability
 * flags plus name, quantity and coin counts. Day 7 stands apart: it reports item type 1 and span
 * 3, while every other day reports type 0 and span 1, so a multi-type grid adapter can lay it out
 * wider. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zenmelin.wanya.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 奖励物品
 */

public class RewardItem implements Parcelable,MultiItemEntity {
	public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {
		@Override
		public RewardItem createFromParcel(Parcel source) {
			return new RewardItem(source);
		}

		@Override
		public RewardItem[] newArray(int size) {
			return new RewardItem[size];
		}
	};

	public boolean selected;
	public boolean claimed;
	public boolean special;
	public int day;
	public String name;
	public int quantity;
	public int coins;
	/**
	 * Starts true for items built with the no-arg constructor; the Parcel constructor overwrites
	 * it with the stored value.
	 */
	public boolean available = true;

	public RewardItem() {
	}

	protected RewardItem(Parcel in) {
		this.claimed = in.readByte() != 0;
		this.day = in.readInt();
		this.name = in.readString();
		this.available = in.readByte() != 0;
		this.special = in.readByte() != 0;
		this.quantity = in.readInt();
		this.coins = in.readInt();
		// selected travels as an int, not a byte like the other flags; writeToParcel writes it the
		// same way.
		this.selected = in.readInt() != 0;
	}

	public String getDayTitle() {
		// Concatenates the day number into the label, e.g. day 3 gives 第3天.
		return "第" + day + "天";
	}

	@Override
	public String toString() {
		return getDayTitle();
	}
	
	@Override
	public int getItemType() {
		return day == 7 ? 1 : 0;
	}

	public int getSpanSize() {
		return day == 7 ? 3 : 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.claimed ? (byte) 1 : (byte) 0);
		dest.writeInt(this.day);
		dest.writeString(this.name);
		dest.writeByte(this.available ? (byte) 1 : (byte) 0);
		dest.writeByte(this.special ? (byte) 1 : (byte) 0);
		dest.writeInt(this.quantity);
		dest.writeInt(this.coins);
		dest.writeInt(this.selected ? 1 : 0);
	}
}

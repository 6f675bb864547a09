/*
 * Parcelable message holder of four strings. extra, message and encoded come from the constructor
 * or create, while extra2 is set only through the chaining setExtra. getDisplayText passes encoded
 * to AppConstants.buildEnvKey.
 */
package com.zenmelin.wanya.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenmelin.wanya.manager.AppConstants;

public class ChatOne implements Parcelable {

	public static final Creator<ChatOne> CREATOR = new Creator<ChatOne>() {
		@Override
		public ChatOne createFromParcel(Parcel in) {
			return new ChatOne(in);
		}

		@Override
		public ChatOne[] newArray(int size) {
			return new ChatOne[size];
		}
	};

	public String extra;
	public String message;
	public String encoded;

	public String extra2;

	/**
	 * Writes extra2, not extra, and returns this so calls can chain after create.
	 */
	public ChatOne setExtra(String ex) {
		extra2 = ex;
		return this;
	}
	
	/**
	 * True only when extra and message are both non-null and non-empty; encoded and extra2 are not
	 * checked.
	 */
	public boolean isComplete() {
		return !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(message);
	}

	public ChatOne(String es, String m, String k) {
		extra = es;
		message = m;
		encoded = k;
	}

	public String getDisplayText() {
		return AppConstants.buildEnvKey(encoded);
	}

	public static ChatOne create(String es, String m, String k) {
		return new ChatOne(es,m,k);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order extra, message, extra2, encoded must match the Parcel constructor, which reads
		// the fields in the same sequence.
		dest.writeString(this.extra);
		dest.writeString(this.message);
		dest.writeString(this.extra2);
		dest.writeString(this.encoded);
	}

	protected ChatOne(Parcel in) {
		this.extra = in.readString();
		this.message = in.readString();
		this.extra2 = in.readString();
		this.encoded = in.readString();
	}
}

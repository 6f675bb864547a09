package com.zenmelin.wanya.widget.banner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the full-screen notice dialog, built from a BannerResult.BannerItem. type is the
 * banner's redirect ("web" opens target as a link, "room" enters room target); layoutMode 1 is the
 * text-only card used when there is no image.
 */
public class FullscreenBanner implements Parcelable {
    public String type;
    public String imageUrl;
    public int layoutMode;
    public boolean enabled;
    public String target;
    public String title;
    public String desc;
    public int bgColor;

    public FullscreenBanner() {
    }

    protected FullscreenBanner(Parcel in) {
        type = in.readString();
        imageUrl = in.readString();
        layoutMode = in.readInt();
        enabled = in.readByte() != 0;
        target = in.readString();
        title = in.readString();
        desc = in.readString();
        bgColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(imageUrl);
        dest.writeInt(layoutMode);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(target);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(bgColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FullscreenBanner> CREATOR = new Creator<FullscreenBanner>() {
        @Override
        public FullscreenBanner createFromParcel(Parcel in) {
            return new FullscreenBanner(in);
        }

        @Override
        public FullscreenBanner[] newArray(int size) {
            return new FullscreenBanner[size];
        }
    };
}

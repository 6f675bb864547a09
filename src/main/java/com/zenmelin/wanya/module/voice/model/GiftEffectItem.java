/*
 * Holds one gift for the gift effect display and exposes its fields through GiftEffectData under
 * other names: name is the gift id, path the gift code, order the base count, timestamp the last
 * show time and rank the extra count. Items are ordered by last show time, so an ascending sort
 * puts the smaller timestamp first. Each new item starts with a duration of 2000, and clone can
 * copy it.
 */
package com.zenmelin.wanya.module.voice.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.zenmelin.wanya.widget.gifteffects.GiftEffectData;

public class GiftEffectItem implements GiftEffectData, Cloneable {
    private String name;
    private String path;
    private String title;
    private String description;
    private String picUrl;
    /**
     * The constructor does not set cover, so it stays null until setCover is called.
     */
    private String cover;
    private String url;
    private String subtitle;
    private int order;
    /**
     * The only constructor assigns count from its argument, so this initial 1 is always replaced.
     */
    private int count = 1;
    private long duration;
    /**
     * Stays 0 until setLastShowTime is called, so an item that was never shown sorts before one
     * with a positive time.
     */
    private long timestamp;
    private int rank;
    private @DrawableRes int iconRes;

    @Override
    public int compareTo(@NonNull Object o) {
        // The argument is cast to GiftEffectData, so passing any other type throws
        // ClassCastException.
        return compareByTimestamp((GiftEffectData) o);
    }

    public GiftEffectItem(String name,String title, String picUrl,String url,String subtitle, String description,
                          String path, int iconRes, int count) {
        this.name = name;
        this.path = path;
        this.title = title;
        this.description = description;
        this.picUrl = picUrl;
        this.url = url;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.count = count;
        // Every new item gets a duration of 2000; only setDuration changes it.
        this.duration = 2000;
    }

    public String getPicUrl(){return picUrl;}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getCover() {
        return cover;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getDescription(){ return description; }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public String getGiftCode() {
        return path;
    }

    @Override
    public void setGiftCode(String path) {
        this.path = path;
    }

    @Override
    public String getGiftId() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void setGiftId(String name) {
        this.name = name;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The base count is stored in the order field and is 0 until setBaseCount is called.
     */
    @Override
    public int getBaseCount() {
        return order;
    }

    @Override
    public void setBaseCount(int order) {
        this.order = order;
    }

    @Override
    public long getLastShowTime() {
        return timestamp;
    }

    @Override
    public void setLastShowTime(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The extra count is stored in the rank field and is 0 until setExtraCount is called.
     */
    @Override
    public int getExtraCount() {
        return rank;
    }

    @Override
    public void setExtraCount(int rank) {
        this.rank = rank;
    }

    public int compareByTimestamp(@NonNull GiftEffectData o1) {
        // Negative when this item is older, for example 1000 against 3000 gives a negative value.
        return Long.compare(getLastShowTime(), o1.getLastShowTime());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly: the copy shares the String references and gets
        // its own copies of the primitives. The class implements Cloneable, so this call does not
        // throw.
        return super.clone();
    }
}

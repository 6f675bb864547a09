/*
 * Holds one gift event: sender and receiver nicknames, avatar and gift image URLs, the gift's id,
 * code and type, and the counters and timing the gift effect widget reads. count is the amount
 * carried by this event, while baseCount holds the running total shown on screen. lastShowTime
 * orders records, through compareTo, by when they were last refreshed.
 */
package com.zenmelin.wanya.module.basic.gift;

import android.support.annotation.NonNull;

import com.zenmelin.wanya.widget.gifteffects.GiftEffectData;

public class GiftRecord implements GiftEffectData, Cloneable {

    private String fromNick;
    private String avatarUrl;
    private String toNick;
    private String giftType;
    /**
     * Default 1, though the constructor always sets it from its argument.
     */
    private int count = 1;
    /** 基本显示数量 */
    private int baseCount;
    private int extraCount;
    /** 礼物图片 */
    private String imageUrl;
    private String remark;
    private String giftId;
    private String giftCode;
    private long duration;
    /**
     * Zero until a refresh stamps it with System.currentTimeMillis, so records never refreshed
     * sort before refreshed ones.
     */
    private long lastShowTime;

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByShowTime((GiftEffectData) o);
    }

    public GiftRecord(String id, String fromNick, String avatarUrl, String type, String toNick, String giftCode, String imageUrl, int count) {
        this.giftId = id;
        this.giftCode = giftCode;
        this.fromNick = fromNick;
        this.avatarUrl = avatarUrl;
        this.giftType = type;
        this.toNick = toNick;
        this.imageUrl = imageUrl;
        this.count = count;
        // Every record starts with a duration of 2000; setDuration can change it afterwards.
        this.duration = 2000;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getRemark() {
        return remark;
    }

    public String getToNick() {
        return toNick;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    @Override
    public String getGiftCode() {
        return giftCode;
    }

    @Override
    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    @Override
    public String getGiftId() {
        return giftId;
    }

    public String getGiftType() {
        return giftType;
    }

    @Override
    public void setGiftId(String id) {
        this.giftId = id;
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

    @Override
    public int getBaseCount() {
        return this.baseCount;
    }

    @Override
    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    @Override
    public long getLastShowTime() {
        return lastShowTime;
    }

    @Override
    public void setLastShowTime(long millis) {
        this.lastShowTime = millis;
    }

    @Override
    public int getExtraCount() {
        return extraCount;
    }

    @Override
    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * 按照显示时间粗排序
     */
    public int compareByShowTime(@NonNull GiftEffectData another) {
        // Only the sign of the result matters. Example: show times 1000 and 400 give a positive
        // result, so the record shown earlier sorts first.
        return Long.compare(this.getLastShowTime(), another.getLastShowTime());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

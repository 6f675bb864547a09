package com.zenmelin.wanya.widget.gifteffects;

/**
 * One gift shown by PresentEffectLayout. The gift code names the gift, the gift id its giver. The
 * base count is the total already shown for a run of the same gift, and count the number just
 * received. Ordered by last show time.
 */
public interface GiftEffectData extends Comparable {

    String getGiftCode();

    void setGiftCode(String giftCode);

    String getGiftId();

    void setGiftId(String id);

    int getCount();

    void setCount(int count);

    /**
     * How long the gift stays on screen after it was last shown or topped up, in milliseconds.
     */
    long getDuration();

    void setDuration(long duration);

    int getBaseCount();

    void setBaseCount(int baseCount);

    long getLastShowTime();

    void setLastShowTime(long millis);

    int getExtraCount();

    void setExtraCount(int extraCount);
}

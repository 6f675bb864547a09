/*
 * A row for a multi-type RecyclerView adapter. getItemType returns whatever type the static
 * factory that built the item set, and the adapter picks a layout from that value. Each factory
 * fills only the fields its row needs; the rest stay null, false or 0. The comment at each factory
 * states which type constant it sets.
 */
package com.zenmelin.wanya.module.voice.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VoiceListItem implements MultiItemEntity {

    /**
     * The adapter matches these six distinct values, 0 to 5, against getItemType.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_TIP = 2;
    public static final int TYPE_MEMBER = 3;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_MORE = 5;

    public String title;
    public String subtitle;
    public String avatarUrl;
    public String extra;
    public boolean checked;
    public int badgeCount;
    public int position;
    /**
     * This field is private and has no setter, so only the factories choose the type; an item made
     * with new VoiceListItem() reports TYPE_TITLE, because that constant is 0.
     */
    private int itemType;

    /**
     * Sets TYPE_TITLE and fills the position, avatar, title, subtitle and extra.
     */
    public static VoiceListItem ofSeat(int position, String avatarUrl, String title, String subtitle, String extra) {
        VoiceListItem item = new VoiceListItem();
        item.position = position;
        item.avatarUrl = avatarUrl;
        item.title = title;
        item.subtitle = subtitle;
        item.extra = extra;
        item.itemType = TYPE_TITLE;
        return item;
    }

    /**
     * Takes the same fields as ofSeat but sets TYPE_EMPTY, so the adapter can draw this row with a
     * different layout.
     */
    public static VoiceListItem ofSeatHighlight(int position, String avatarUrl, String title, String subtitle, String extra) {
        VoiceListItem item = new VoiceListItem();
        item.position = position;
        item.title = title;
        item.subtitle = subtitle;
        item.avatarUrl = avatarUrl;
        item.extra = extra;
        item.itemType = TYPE_EMPTY;
        return item;
    }

    /**
     * Sets TYPE_TIP; the position stays 0 and extra stays null.
     */
    public static VoiceListItem ofTitle(String avatarUrl, String title, String subtitle) {
        VoiceListItem item = new VoiceListItem();
        item.title = title;
        item.subtitle = subtitle;
        item.avatarUrl = avatarUrl;
        item.itemType = TYPE_TIP;
        return item;
    }

    /**
     * Sets TYPE_SONG and differs from ofTitle only in the type.
     */
    public static VoiceListItem ofSong(String avatarUrl, String title, String subtitle) {
        VoiceListItem item = new VoiceListItem();
        item.title = title;
        item.subtitle = subtitle;
        item.avatarUrl = avatarUrl;
        item.itemType = TYPE_SONG;
        return item;
    }


    /**
     * Sets TYPE_MEMBER and keeps the tip text in extra, not in title, alongside a badge count and
     * the checked flag.
     */
    public static VoiceListItem ofTip(boolean checked, String tip, int badgeCount) {
        VoiceListItem item = new VoiceListItem();
        item.itemType = TYPE_MEMBER;
        item.badgeCount = badgeCount;
        item.extra = tip;
        item.checked = checked;
        return item;
    }

    /**
     * Sets TYPE_MORE with the message in extra; badgeCount stays 0 and the text fields stay null.
     */
    public static VoiceListItem ofMessage(boolean checked, String message) {
        VoiceListItem item = new VoiceListItem();
        item.itemType = TYPE_MORE;
        item.extra = message;
        item.checked = checked;
        return item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

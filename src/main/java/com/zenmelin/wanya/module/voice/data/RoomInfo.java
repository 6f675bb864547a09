/*
 * Room settings exchanged as JSON through Gson: cover, name, topic, tag, password and pushFans as
 * an int, with plain setters and most getters. The tag exists both as a raw string and as a
 * TagInfo object, and getTagInfo chooses between them.
 */
package com.zenmelin.wanya.module.voice.data;

import com.google.gson.annotations.SerializedName;

public class RoomInfo {
    @SerializedName("coverUrl")
    private String coverUrl;

    @SerializedName("roomName")
    private String roomName;

    /**
     * This field has no annotation, so Gson maps it under its own field name; when JSON lacks that
     * key, it stays null.
     */
    private TagInfo tagInfo;

    @SerializedName("topic")
    private String topic;

    @SerializedName("tag")
    private String tag;

    @SerializedName("pwd")
    private String password;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @SerializedName("pushFans")
    private int pushFans;

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTagInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setPushFans(int pushFans) {
        this.pushFans = pushFans;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getRoomName() {
        return roomName;
    }

    public TagInfo getTagInfo() {
        // When no TagInfo was set, this builds a new enabled one from the raw tag on every call.
        // Changes made to the returned object are therefore not kept. For example, with tag "chat"
        // it returns a new TagInfo("chat", true) each time.
        return tagInfo == null ? new TagInfo(tag, true) : tagInfo;
    }

    public String getTopic() {
        return topic;
    }

    public int getPushFans() {
        return pushFans;
    }
}

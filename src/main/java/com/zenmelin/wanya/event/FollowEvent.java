package com.zenmelin.wanya.event;

/**
 * Someone followed the signed-in user, from the IM "followed" command. GlobalGameActivity shows
 * it as a popup when roomNo is its room.
 */
public class FollowEvent {

    private final String roomNo;
    private final String uid;
    public final String avatar;
    public final String nickname;

    public FollowEvent(String roomNo, String uid, String avatar, String nickname) {
        this.roomNo = roomNo;
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public String getRoomNo() {
        return roomNo;
    }
}

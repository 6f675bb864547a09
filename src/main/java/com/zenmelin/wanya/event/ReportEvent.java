package com.zenmelin.wanya.event;

/**
 * Request to report a player, posted by GameAvatarDialog.
 */
public class ReportEvent {

    private final String userId;
    private final String nickname;

    public ReportEvent(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }
}

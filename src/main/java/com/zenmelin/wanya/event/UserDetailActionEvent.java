package com.zenmelin.wanya.event;

import com.zenmelin.wolf.common.protocol.Live;

/**
 * An action chosen in VoiceLiveUserDetailDialog for a user and the seat position they hold.
 */
public class UserDetailActionEvent {

    public int action;
    public Live.User user;
    public Live.Position position;

    public UserDetailActionEvent(int action, Live.User user, Live.Position position) {
        this.action = action;
        this.user = user;
        this.position = position;
    }
}

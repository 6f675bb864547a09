package com.zenmelin.wanya.event;

import com.zenmelin.wolf.common.protocol.Live;

/**
 * An action chosen in the mic queue dialog (VoiceLiveSortMikeDialog), with the user it concerns
 * when there is one.
 */
public class MicActionEvent {

    public int action;
    public Live.User user;

    public MicActionEvent(int action) {
        this.action = action;
    }

    public MicActionEvent(int action, Live.User user) {
        this.action = action;
        this.user = user;
    }
}

/*
 * Pairs a seat's protocol User with an active flag, which the constructor and the setter receive
 * as haveVoice; both values can be replaced after construction.
 */
package com.zenmelin.wanya.module.voice.data;

import com.zenmelin.wolf.common.protocol.Live;

import java.io.Serializable;

public class VoiceSeatUser implements Serializable {
    private Live.User user;
    private boolean active;

    public VoiceSeatUser(Live.User user, boolean haveVoice) {
        this.user = user;
        this.active = haveVoice;
    }

    public Live.User getUser() {
        return user;
    }

    public boolean isActive() {
        return active;
    }

    public void setUser(Live.User user) {
        this.user = user;
    }

    public void setActive(boolean haveVoice) {
        this.active = haveVoice;
    }
}

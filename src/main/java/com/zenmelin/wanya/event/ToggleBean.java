package com.zenmelin.wanya.event;

/**
 * The "no more invites for 10 s" box of InvitePopup was checked or unchecked.
 */
public class ToggleBean {

    private final boolean enabled;

    public ToggleBean(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

package com.zenmelin.wanya.event;

/**
 * Closes the voice room screens. VoiceRoomMainActivity stays open when enabled is true, which
 * VoiceLiveFinishDialog posts before joining another room directly.
 */
public class EnabledPayload {

    private boolean enabled;

    public EnabledPayload() {
    }

    public EnabledPayload(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

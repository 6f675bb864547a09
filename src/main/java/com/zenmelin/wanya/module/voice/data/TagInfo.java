/*
 * A room tag name with an enabled flag, mutable and Serializable; RoomInfo builds an enabled one
 * from its raw tag string when no TagInfo has been set.
 */
package com.zenmelin.wanya.module.voice.data;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private String tagName;
    private boolean enabled;

    public TagInfo(String tagName, boolean enabled) {
        this.tagName = tagName;
        this.enabled = enabled;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

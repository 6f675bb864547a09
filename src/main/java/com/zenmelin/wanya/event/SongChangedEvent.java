package com.zenmelin.wanya.event;

/**
 * The KTV song queue changed; added is true when a song was appended.
 */
public class SongChangedEvent {

    private final boolean added;

    public SongChangedEvent(boolean added) {
        this.added = added;
    }
}

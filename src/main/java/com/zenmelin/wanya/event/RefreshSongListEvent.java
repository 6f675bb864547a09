package com.zenmelin.wanya.event;

/**
 * Asks the song list of the given type (0 shared, 1 ordered) to reload. Nothing posts it.
 */
public class RefreshSongListEvent {

    public int type;
}

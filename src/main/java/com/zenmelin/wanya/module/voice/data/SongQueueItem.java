/*
 * A song at a queue position, holding its own playback state and, when a song is attached, copying
 * each state change onto that SongHistory.
 */
package com.zenmelin.wanya.module.voice.data;

import android.support.v4.util.ObjectsCompat;

import com.zenmelin.wolf.common.protocol.Live;

public class SongQueueItem {
    public int position;
    public SongHistory song;
    private Live.SongState state = Live.SongState.INIT;

    public Live.SongState getState() {
        return state;
    }

    /**
     * Also sets song.state, so a later toSongItem on that song reports the same state; getState
     * still reads only this object's own field.
     */
    public void setState(Live.SongState state) {
        if (song != null) {
            song.state = state;
        }
        this.state = state;
    }

    /**
     * The factory always starts the item at INIT, whatever state the song already carries.
     */
    public static SongQueueItem of(int position, SongHistory song) {
        SongQueueItem songQueueItem = new SongQueueItem();
        songQueueItem.position = position;
        songQueueItem.song = song;
        songQueueItem.state =  Live.SongState.INIT;
        return songQueueItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SongQueueItem that = (SongQueueItem) o;
        // Equality and the hash use only the position, so two items at position 3 are equal even
        // when their songs or states differ.
        return position == that.position;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(position);
    }
}

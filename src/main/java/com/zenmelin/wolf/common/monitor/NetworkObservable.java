package com.zenmelin.wolf.common.monitor;

import android.content.Context;

import java.util.Observable;

/**
 * NetworkMonitor's observer list. Every notifyObservers call reaches the observers, since a
 * broadcast is a change.
 */
public class NetworkObservable extends Observable {

    /**
     * context is the application context NetworkMonitor registers its receiver with; the list does
     * not need it.
     */
    public NetworkObservable(Context context) {
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}

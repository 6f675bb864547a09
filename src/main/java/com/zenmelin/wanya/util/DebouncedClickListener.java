/*
 * A click listener that forwards a click only if more than the interval (1000 by default) has
 * passed since the last accepted click.
 */
package com.zenmelin.wanya.util;

import android.view.View;

/**
 * Prevent duplicate clicks by using this listener.
 */
public abstract class DebouncedClickListener implements android.view.View.OnClickListener {

    private long lastClickTime;
    private long intervalMillis = 1000L;

    public DebouncedClickListener() {

    }

    public DebouncedClickListener(long intervalMillis) {
        super();
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        // Ignored clicks do not update lastClickTime. With 1000, clicks at 0 and 1001 pass, while
        // a click at 1000 is dropped because the check is strictly greater.
        if (currentTime - lastClickTime > intervalMillis) {
            onDebouncedClick();
            lastClickTime = currentTime;
        }
    }

    protected abstract void onDebouncedClick();
}

/*
 * Filters AdapterView item clicks so that onThrottledItemClick fires only when more than 600 ms
 * have passed since the last accepted click of this listener instance.
 */
package com.zenmelin.wanya.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 节流点击事件监听
 */
public abstract class ThrottledAdapterItemClickListener implements AdapterView.OnItemClickListener {

    private long lastClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long current = System.currentTimeMillis();
        // For example, with a click accepted at 1000, a click at 1500 is dropped and one at 1601
        // passes; dropped clicks do not move lastClickTime.
        if (current - lastClickTime > 600) {
            onThrottledItemClick(view, position);
            lastClickTime = current;
        }
    }

    protected abstract void onThrottledItemClick(View view, int pos);
}

/*
 * Filters BaseQuickAdapter item clicks with a 600 ms window per listener. A click at 1000 blocks
 * any item until after 1600, and a dropped click does not reset the window.
 */
package com.zenmelin.wanya.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 节流 item点击事件
 */
public abstract class ThrottledItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    private long lastClickTime;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > 600) {
            onThrottledItemClick(adapter, view, position);
            lastClickTime = current;
        }
    }

    protected abstract void onThrottledItemClick(BaseQuickAdapter adapter, View view, int pos);
}

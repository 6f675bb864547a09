/*
 * Filters BaseQuickAdapter child view clicks so that onThrottledChildClick fires only when more
 * than 2000 ms have passed since the last accepted one. A single window covers all positions, and
 * lastClickTime starts at 0, so the first click passes.
 */
package com.zenmelin.wanya.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 节流点击事件监听
 */
public abstract class ThrottledChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private long lastClickTime;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > 2000) {
            onThrottledChildClick(adapter, view, position);
            lastClickTime = current;
        }
    }

    protected abstract void onThrottledChildClick(BaseQuickAdapter adapter, View view, int pos);
}

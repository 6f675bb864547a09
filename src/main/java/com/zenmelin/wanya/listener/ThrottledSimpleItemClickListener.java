/*
 * Extends the library's OnItemClickListener and overrides onSimpleItemClick so that
 * onThrottledSimpleItemClick runs only when more than 600 ms have passed since the last accepted
 * click. Rejected clicks leave lastClickTime unchanged.
 */
package com.zenmelin.wanya.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 节流 item 点击事件
 */
public abstract class ThrottledSimpleItemClickListener extends OnItemClickListener {

    private long lastClickTime;

    @Override
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > 600) {
            onThrottledSimpleItemClick(adapter, view, position);
            lastClickTime = current;
        }
    }

    protected abstract void onThrottledSimpleItemClick(BaseQuickAdapter adapter, View view, final int pos);
}

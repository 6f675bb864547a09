/*
 * A grid layout manager whose vertical scrolling can be switched off: while the flag is false it
 * reports no vertical scroll, otherwise it defers to the superclass.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean isScrollEnabled) {
        this.scrollEnabled = isScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

}

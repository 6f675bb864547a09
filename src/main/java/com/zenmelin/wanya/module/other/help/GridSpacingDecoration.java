/*
 * Gives each grid item fixed pixel gaps: 25 above and below, 20 on the right, and 20 on the left
 * when its adapter position divides evenly by the span count that getSpanCount reads from the
 * layout manager.
 */
package com.zenmelin.wanya.module.other.help;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so with 3 spans position 3 gets left 20 but position 4
        // keeps 0.
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);
        // Only the first column gets a left margin
        if (pos % getSpanCount(parent) == 0) {
            outRect.left = 20;
        }
        outRect.top = 25;
        outRect.bottom = 25;
        outRect.right = 20;
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 when the manager is null or not a grid type; any position % -1 is 0, so every
        // item then gets the left gap.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}

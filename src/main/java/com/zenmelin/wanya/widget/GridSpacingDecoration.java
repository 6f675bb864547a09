/*
 * Gives RecyclerView grid items gaps worked out from their adapter position, the span count and
 * the total item count. getItemOffsets reads the orientation from the attached GridLayoutManager
 * or StaggeredGridLayoutManager on every call. Any other layout manager is treated as horizontal.
 * Items are taken to fill spans in order, one per span, so position modulo spanCount gives an
 * item's slot within its row or column.
 */
package com.zenmelin.wanya.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    private static final int VERTICAL = RecyclerView.VERTICAL;

    private int spanCount;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int orientation;

    /**
     * Default spacing is 20
     */
    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
        setSpacing(20, 20);
        orientation = 1;
    }

    public GridSpacingDecoration(int spanCount, int orientation) {
        this.spanCount = spanCount;
        setSpacing(20, 20);
        setOrientation(orientation);
    }

    /**
     * Takes defaults from the one-argument constructor, then replaces the spacing and validates
     * the orientation.
     */
    public GridSpacingDecoration(int spanCount, int orientation, int horizontalSpacing, int verticalSpacing) {
        this(spanCount);
        setSpacing(horizontalSpacing, verticalSpacing);
        setOrientation(orientation);
    }

    /**
     * Accepts only RecyclerView.VERTICAL or RecyclerView.HORIZONTAL; any other value throws.
     */
    public void setOrientation(int orientation) {
        if (orientation != VERTICAL && orientation != HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // In vertical grids, bottom becomes the left gap: 0 for the first slot of each row,
        // horizontalSpacing otherwise. With span 3, positions 0, 3 and 6 get 0. In horizontal
        // grids, right becomes the bottom gap, 0 for the last slot of each column, which is
        // positions 2, 5 and 8 with span 3.
        int bottom = position % spanCount == 0 ? 0 : horizontalSpacing;
        int right = (position + 1) % spanCount == 0 ? 0 : verticalSpacing;

        // Vertical grids give every row a bottom gap of verticalSpacing except the last. With 7
        // items and span 3, positions 0 to 5 get the gap and position 6 does not. Horizontal grids
        // give every column a right gap of horizontalSpacing except the last.
        if (isVertical(parent)) {
            if (!isInLastRow(parent, position, spanCount, itemCount)) {
                outRect.set(bottom, 0, 0, verticalSpacing);
            } else {
                outRect.set(bottom, 0, 0, 0);
            }
        } else {
            if (!isInLastColumn(parent, position, spanCount, itemCount)) {
                outRect.set(0, 0, horizontalSpacing, right);
            } else {
                outRect.set(0, 0, 0, right);
            }
        }

    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getOrientation() == VERTICAL;
        } else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getOrientation() == VERTICAL;
        } else {
            return false;
        }
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    private boolean isInLastRow(RecyclerView parent, int position, int spanCount, int itemCount) {
        if (isVertical(parent)) {
            // A row is last when its start plus spanCount reaches itemCount. With 7 items and span
            // 3, position 4 gives 3 + 3 = 6, which is under 7, so it is not last. The horizontal
            // branch instead tests for the last slot of a column.
            return position - position % spanCount + spanCount >= itemCount;
        } else {
            return (position + 1) % spanCount == 0;
        }
    }

    private boolean isInLastColumn(RecyclerView parent, int position, int spanCount, int itemCount) {
        if (isVertical(parent)) {
            return (position + 1) % spanCount == 0;
        } else {
            // This is true when the column start plus spanCount reaches itemCount. With itemCount 7
            // and spanCount 3, position 6 gives 6 - 0 + 3 = 9, which is 7 or more, so it is true.
            return position - position % spanCount + spanCount >= itemCount;
        }
    }

}

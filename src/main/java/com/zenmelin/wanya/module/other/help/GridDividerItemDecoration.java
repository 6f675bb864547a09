/*
 * Draws grid dividers as a RecyclerView item decoration: getItemOffsets reserves space to the
 * right of and below each item, and onDraw paints the divider drawable into that space. The
 * offsets depend on where the item sits. isBottomEdge and isRightEdge work that out from the span
 * count of a GridLayoutManager or StaggeredGridLayoutManager and from the adapter's item count.
 * Drawing checks no edges: every attached child gets a bar under it and a bar to its right, sized
 * from the drawable's intrinsic width and height.
 */
package com.zenmelin.wanya.module.other.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    public GridDividerItemDecoration(Context context, int drawableRes) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = ContextCompat.getDrawable(context, drawableRes);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes run in onDraw, so the bars are painted before the children and lie beneath
        // them, showing only in the offset gaps.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * Returns the span count of either grid manager and -1 for any other manager; the edge checks
     * use the result only inside their grid branches, so -1 never reaches their modulo.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    /**
     * Paints a horizontal bar under each child, as wide as the child plus its margins, and one
     * divider width further right so it also covers the corner where it meets the bar from
     * drawHorizontal.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Paints a vertical bar to the right of each child, as tall as the child plus its top and
     * bottom margins and as wide as the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * For a grid or a vertical staggered layout, the last column is every spanCount-th position:
     * with 3 spans, positions 2, 5 and 8.
     */
    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 最后一列，没有右间距
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 是右边缘
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Finds where the last column starts; positions at or past it are in the last
                // column.
                childCount = (childCount - 1) - (childCount - 1) % spanCount;
                // 是右边缘
                if (pos >= childCount) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * In a horizontal staggered layout the spans are rows, so the last row is every spanCount-th
     * position instead, for example 2, 5 and 8 with 3 spans.
     */
    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Finds where the last row starts. For example, 7 items over 3 spans gives 6, so
            // only position 6 counts as the bottom row.
            childCount = (childCount - 1) - (childCount - 1) % spanCount;
            // 是 底部边缘
            if (pos >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) - (childCount - 1) % spanCount;
                // 是 底部边缘
                if (pos >= childCount) {
                    return true;
                }
            } else {
                // 是 底部 临界值/列数
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reserves the divider's width on the right and its height below. The bottom check runs first,
     * so an item in both the last row and the last column gets only a right gap. With 7 items over
     * 3 spans in a GridLayoutManager, position 6 gets only a right gap, positions 2 and 5 only a
     * bottom gap, and the rest get both.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPos, RecyclerView parent) {

        int spanCount = getSpanCount(parent);
        // This counts all adapter items, not only the attached children, so the parent must
        // already have an adapter when offsets are requested.
        int childCount = parent.getAdapter().getItemCount();

        if (isBottomEdge(parent, itemPos, spanCount, childCount)) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isRightEdge(parent, itemPos, spanCount, childCount)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }
}

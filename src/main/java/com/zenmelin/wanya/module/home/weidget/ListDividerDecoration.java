/*
 * Reserves space between list items for a divider drawable; it only sets item offsets and draws
 * nothing itself.
 */
package com.zenmelin.wanya.module.home.weidget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	private int orientation;
	private Drawable divider;

	public ListDividerDecoration(Drawable divider, int orientation) {
		this.orientation = orientation;
		this.divider = divider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// HORIZONTAL adds the divider's height below every item, while any other orientation adds
		// its width on the right except at adapter positions 0, 1, 3 and 5, which get no gap; a
		// null divider means no gap at all.
		if (divider == null) {
		    outRect.set(0, 0, 0, 0);
		} else if (orientation == HORIZONTAL) {
		    outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
		    int pos = parent.getChildAdapterPosition(view);
            if (pos == 0 || pos == 1 || pos == 3 || pos == 5) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
	}
}

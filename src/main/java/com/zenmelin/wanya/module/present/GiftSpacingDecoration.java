/*
 * Adds horizontal space between RecyclerView items. Every item except the one at adapter position
 * 0 gets a 12dp left offset. Gaps therefore appear only between neighbours and never before the
 * first item.
 */
package com.zenmelin.wanya.module.present;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmelin.wolf.common.util.DensityUtil;

public class GiftSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    GiftSpacingDecoration(RecyclerView recyclerView, Context context, int columns, int rows) {
        // Converted to pixels once, using the context's screen density.
        spacing = DensityUtil.dpToPx(context, 12f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(spacing, 0, 0, 0);
        }
    }
}

/*
 * Caps a RecyclerView's height: whatever height the parent offers, measuring uses an at-most limit
 * of 128 dp converted to pixels, so a short list wraps its content and a longer one is held to
 * that height.
 */
package com.zenmelin.wanya.module.present;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zenmelin.wolf.common.util.DensityUtil;

public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's heightSpec is discarded here, even when it is an exact size.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(getContext(), 128), MeasureSpec.AT_MOST));
    }
}

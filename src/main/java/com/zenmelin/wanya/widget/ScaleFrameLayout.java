/*
 * A FrameLayout that, given an exact width, derives its height from a width-to-height ratio read
 * from the scaleRadio attribute, defaulting to 1.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenmelin.wolf.common.ResourceHelper;

public class ScaleFrameLayout extends FrameLayout {

    /**
     * Width divided by height of the content area, padding excluded.
     */
    private float scaleRatio;

    public ScaleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("ScaleFrameLayout"));
        scaleRatio = typedArray.getFloat(ResourceHelper.getStyleableIndex("ScaleFrameLayout_scaleRadio"), 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width can drive the ratio; otherwise FrameLayout measures normally and the
        // ratio is ignored.
        if (widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            width = width - getPaddingLeft() - getPaddingRight();
            // Example: an exact width of 300, padding 10 on every side and ratio 1.5 give content
            // width 280, then 280 / 1.5 + 0.5 = 187.17 truncated to 187, and a measured height of
            // 207; adding 0.5 before the cast rounds to the nearest pixel.
            int height = (int) (width / scaleRatio + 0.5f);
            int measuredHeight = height + getPaddingBottom() + getPaddingTop();
            // Children are measured at exactly the content size, so each fills the ratio box.
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * A pager that cannot be swiped, jumps between pages without animation, and takes its height from
 * the current page. onMeasure measures the child at the current index with the pager's own specs,
 * then resolveHeight picks the final height from the height spec mode.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomerViewPager extends ViewPager{

    public CustomerViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = getChildAt(getCurrentItem());
        if(view != null){
            view.measure(widthMeasureSpec , heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, view));

    }

    /**
     * EXACTLY keeps the spec size. AT_MOST takes the child's height capped by the spec, so a child
     * of 600 with a limit of 400 gives 400. UNSPECIFIED takes the child's height unchanged. With
     * no child, the last two modes give 0.
     */
    private int resolveHeight(int measureSpec, View view){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specHeight = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode){
            case MeasureSpec.EXACTLY:
                result = specHeight;
                break;
            case MeasureSpec.AT_MOST:
                result = view==null ? result : view.getMeasuredHeight();
                result = Math.min(result, specHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = view==null ? result : view.getMeasuredHeight();
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods means the pager never consumes or intercepts
        // touches, so pages change only through setCurrentItem.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

}

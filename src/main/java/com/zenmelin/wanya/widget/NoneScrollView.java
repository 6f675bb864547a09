/*
 * A ScrollView that takes no touch input of its own: it never intercepts its children's touches
 * and declines the touches it gets, so children still receive them but dragging does not scroll
 * it. Any touch that reaches it hides the soft keyboard if it is showing.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wolf.common.util.DensityUtil;

public class NoneScrollView extends ScrollView {

    public NoneScrollView(Context context) {
        super(context);
    }

    public NoneScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch with the child that received it.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Uses the top BaseActivity from ActivityStack; returning false afterwards means the
        // scroll view never begins a drag.
        BaseActivity topBaseActivity = ActivityStack.getInstance().getTopBaseActivity();
        if (topBaseActivity != null && DensityUtil.isSoftInputShowing(topBaseActivity)) {
            DensityUtil.hideSoftInput(topBaseActivity);
        }
        return false;
    }

}

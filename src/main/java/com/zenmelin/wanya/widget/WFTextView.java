/*
 * An AppCompatTextView that, when the animEnable attribute is set, scales to 95% on touch down and
 * back to full size on up or cancel over 300 ms. It then always passes the event on to the normal
 * text view handling. The constructor reads the flag once.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenmelin.wolf.common.ResourceHelper;

public class WFTextView extends AppCompatTextView {

    private boolean animEnabled; // 点击动画

    public WFTextView(Context context) {
        this(context, null);
    }

    public WFTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WFTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("WFTextView"));
            // Defaults to false when the attribute is absent.
            animEnabled = a.getBoolean(ResourceHelper.getStyleableIndex("WFTextView_animEnable"), false);
        } finally {
            if (a != null) a.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no isEnabled check here, so a disabled view with the flag set still animates.
        if (!animEnabled) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animate().cancel();
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(300).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().cancel();
                animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                break;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * A FrameLayout that, when the animEnable attribute is set, shrinks to 95% on touch down and
 * returns to full size on release or cancel, each over 300 ms. The constructor reads the flag
 * once. onTouchEvent plays the animation and then hands every event to FrameLayout as usual.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenmelin.wolf.common.ResourceHelper;

public class WFFrameLayout extends FrameLayout {

    private boolean animEnabled; // 点击动画

    public WFFrameLayout(Context context) {
        this(context, null);
    }

    public WFFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WFFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("WFFrameLayout"));
            // Defaults to false, so the animation must be turned on from XML.
            animEnabled = a.getBoolean(ResourceHelper.getStyleableIndex("WFFrameLayout_animEnable"), false);
        } finally {
            if (a != null) a.recycle();
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled layout skips the animation but still gets the standard handling.
        if (!animEnabled || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling first stops any running scale animation, so the new one starts from
                // the current scale.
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

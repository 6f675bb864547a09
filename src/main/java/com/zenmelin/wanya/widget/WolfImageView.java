/*
 * An image view that can be forced square, can wrap its image in a BadgeDrawable to show a dot,
 * and can play a press-scale animation. The constructor reads attributes that switch these modes
 * on. setImageDrawable wraps an incoming image only while a dot is wanted and nothing has been
 * wrapped yet, and dotWrapped records that the wrapping happened. Hiding the view sends a
 * synthetic ACTION_CANCEL so that a pending press animation returns to full scale.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

public class WolfImageView extends AppCompatImageView {


    private boolean square; // 长宽相等
    private boolean shouldShowDot; // 右上角红点
    private boolean dotWrapped; // 图片已包装为红点图
    /**
     * Field initializers run after the superclass constructor, so getContext() is available here;
     * 5 dp is the fallback radius.
     */
    private int dotRadius = DensityUtil.dpToPx(getContext(), 5.0F);
    private boolean animEnabled; // 点击动画

    public WolfImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    public WolfImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WolfImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("WolfImageView"));
            square = a.getBoolean(ResourceHelper.getStyleableIndex("WolfImageView_square"), false);
            dotRadius = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("WolfImageView_dotRadius"), dotRadius);
            shouldShowDot = a.getBoolean(ResourceHelper.getStyleableIndex("WolfImageView_shouldShowDot"), false);

            animEnabled = a.getBoolean(ResourceHelper.getStyleableIndex("WolfImageView_animEnable"), false);

            // dotWrapped is set before setImageDrawable so the override does not wrap the drawable
            // a second time.
            if (shouldShowDot && getDrawable() != null && !dotWrapped) {
                dotWrapped = true;
                setImageDrawable(BadgeDrawable.createFromDrawable(context, dotRadius, getDrawable()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) a.recycle();
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Once dotWrapped is true, later images pass through unwrapped; while it is false and a
        // dot is wanted, every image is wrapped. During the superclass constructor shouldShowDot
        // is still false, so images set there stay unwrapped.
        if (shouldShowDot && !dotWrapped) {
            drawable = BadgeDrawable.createFromDrawable(getContext(), dotRadius, drawable);
        }
        super.setImageDrawable(drawable);
    }

    /**
     * Loads resId, wraps it in a badge and shows the view. The flags are set before
     * setImageDrawable so the already wrapped drawable passes through unchanged.
     */
    public void setDotWrapDrawable(int resId) {
        setVisibility(VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        Drawable badgeDrawable = BadgeDrawable.createFromDrawable(getContext(), dotRadius, drawable);
        dotWrapped = true;
        shouldShowDot = true;
        setImageDrawable(badgeDrawable);
    }

    public void setShowDot(boolean shouldShow) {
        // Does nothing unless the current image is a BadgeDrawable.
        if (getDrawable() instanceof BadgeDrawable) {
            if (shouldShow) {
                ((BadgeDrawable)getDrawable()).show();
            } else {
                ((BadgeDrawable)getDrawable()).hide();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square) {
            // The height spec is ignored, and both sides take the width spec's size.
            int size = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Sends a synthetic ACTION_CANCEL so that, if the view is hidden in the middle of a touch,
        // the press animation scales back to 1.
        if (visibility == GONE || visibility == INVISIBLE) {
            dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, getLeft() + 5, getTop() + 5, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }
}

/*
 * Image view that reveals its picture from the top edge downward by animating a clip level. It
 * hides itself when the animation ends or is cancelled. setImageDrawable wraps each drawable in a
 * ClipDrawable that starts fully clipped, and startReveal drives that clip from empty to full over
 * the given duration. Detaching cancels and discards the animator, so the next reveal builds a
 * fresh one.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;

public class ScratchedView extends AppCompatImageView {
    private ClipDrawable clipDrawable;
    private ValueAnimator revealAnimator;

    public ScratchedView(Context context) {
        super(context);
    }

    public ScratchedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Each drawable passed in is wrapped and starts at level 0, which draws none of it, so the
        // image stays hidden until a reveal runs.
        clipDrawable = new ClipDrawable(drawable, Gravity.TOP, ClipDrawable.VERTICAL);
        clipDrawable.setLevel(0);
        super.setImageDrawable(clipDrawable);
    }

    public void startReveal(long duration) {
        if (clipDrawable != null) {
            // Reset to fully clipped on each call, even when a reveal is already running.
            clipDrawable.setLevel(0);
            // The animator is built once while attached. The duration passed on the first call
            // after attaching is kept, and later calls reuse it.
            if (revealAnimator == null) {
                revealAnimator = ValueAnimator.ofInt(0, 100).setDuration(duration);
                revealAnimator.setInterpolator(new AccelerateInterpolator());
                revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        // ClipDrawable levels run from 0 to 10000, so the animated 0 to 100 is
                        // scaled by 100. For example, 50 gives level 5000, which shows the top
                        // half.
                        int level = value * 100;
                        clipDrawable.setLevel(level);
                    }
                });
                revealAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The view is visible only while revealing. Both cancel and normal end set
                        // it to GONE.
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(GONE);
                    }
                });
            }
            // A call made during a running reveal does not restart the animator.
            if (!revealAnimator.isRunning()) {
                revealAnimator.start();
            }
        }
    }

    public void startRevealDefault() {
        startReveal(800);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling fires onAnimationCancel, so the view is set to GONE before the listeners are
        // removed.
        if (revealAnimator != null && revealAnimator.isRunning()) {
            revealAnimator.cancel();
        }
        if (revealAnimator != null) {
            revealAnimator.removeAllListeners();
            revealAnimator.removeAllUpdateListeners();
            revealAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Pops a view: both scales start at 1.8 and settle to 1 over 300 ms. The overshoot interpolator
 * takes them briefly below 1 before they rest.
 */
package com.zenmelin.wanya.widget.gifteffects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Pops the gift count up and back each time it changes.
 */
public class GiftCountAnimator {

    public void start(View view) {
        // Each call builds a new set, so quick repeats run side by side on the same properties.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.8f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.8f, 1f));
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }
}

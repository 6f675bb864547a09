/*
 * Static factories for a gift banner's two animations: a slide-in for entry and a rise-and-fade
 * for exit. Each call builds a new object, and the Context argument is not read by either method.
 */
package com.zenmelin.wanya.widget.gifteffects;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The animations of the gift views.
 */
public class GiftAnimations {

    private GiftAnimations() {
    }

    /**
     * Slides in from the left, 500 ms.
     */
    public static Animation createAnimation(Context context) {
        // X runs from minus one parent width to zero, so the view starts just past the parent's
        // left edge and ends where it was laid out; Y does not move.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * Fades out while moving up, 400 ms.
     */
    public static AnimationSet createAnimationSet(Context context) {
        // true makes both children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // Moves up by the view's own height while its X stays fixed.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(400);
        // fillAfter leaves the view transparent and raised after the end, until its animation is
        // cleared.
        set.setFillAfter(true);
        return set;
    }
}

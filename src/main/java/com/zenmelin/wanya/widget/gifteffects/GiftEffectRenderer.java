package com.zenmelin.wanya.widget.gifteffects;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

/**
 * Binds gifts to the views PresentEffectLayout shows them in.
 */
public interface GiftEffectRenderer {

    /**
     * Fills a fresh gift view for data and returns it.
     */
    View bindGiftView(View view, ViewGroup parent, GiftEffectData data);

    /**
     * The same gift came again while on show: data holds the new count on top of its base count.
     */
    View refreshCount(View view, GiftEffectData data);

    /**
     * A copy for the layout to keep while the gift is on show, so later counts don't touch the
     * caller's object.
     */
    GiftEffectData copy(GiftEffectData data);

    /**
     * True when second tops up first instead of getting a view of its own.
     */
    boolean isSameGift(GiftEffectData first, GiftEffectData second);

    void onHide(GiftEffectData data);

    void onShow(GiftEffectData data);

    /**
     * The entry animation of a gift view just shown.
     */
    void playAnimation(View view);

    /**
     * The exit animation of a gift view.
     */
    AnimationSet createSetAnimation(View view);
}

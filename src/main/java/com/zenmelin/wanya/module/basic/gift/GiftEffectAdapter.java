/*
 * Renders GiftRecord data for the gift effect widget: the interface methods take GiftEffectData
 * and cast it to GiftRecord before delegating to typed overloads, so any other data type throws
 * ClassCastException. bindGiftView fills a view and seeds baseCount with the record's count.
 * refreshCount later adds a new count onto that running total, restarts the number animation and
 * stamps the show time. playAnimation staggers the image and number animations, and cloneGift and
 * isSameGift let the caller copy records and merge repeats of the same gift.
 */
package com.zenmelin.wanya.module.basic.gift;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.gifteffects.GiftAnimations;
import com.zenmelin.wanya.widget.gifteffects.GiftCountAnimator;
import com.zenmelin.wanya.widget.gifteffects.GiftEffectData;
import com.zenmelin.wanya.widget.gifteffects.GiftEffectRenderer;
import com.zenmelin.wolf.common.ResourceHelper;

public class GiftEffectAdapter implements GiftEffectRenderer {

    @Override
    public View bindGiftView(View view, ViewGroup parent, GiftEffectData data) {
        return bindGiftView(view, parent, (GiftRecord) data);
    }

    @Override
    public View refreshCount(View view, GiftEffectData data) {
        return refreshCount(view, (GiftRecord) data);
    }

    @Override
    public GiftEffectData copy(GiftEffectData first) {
        return cloneGift((GiftRecord) first);
    }

    @Override
    public boolean isSameGift(GiftEffectData first, GiftEffectData second) {
        return isSameGift((GiftRecord) first, (GiftRecord) second);
    }

    @Override
    public void onHide(GiftEffectData data) {
        onHide((GiftRecord) data);
    }

    @Override
    public void onShow(GiftEffectData data) {
        onShow((GiftRecord) data);
    }

    public View bindGiftView(View view, ViewGroup parent, GiftRecord giftRecord) {
        ImageView imageView = (ImageView) view.findViewById(ResourceHelper.getId("image"));
        ImageView avatarView = (ImageView) view.findViewById(ResourceHelper.getId("avatarView"));
        TextView numView = (TextView) view.findViewById(ResourceHelper.getId("numView"));
        TextView fromNickView = (TextView) view.findViewById(ResourceHelper.getId("fromNickView"));
        TextView toNickView = (TextView) view.findViewById(ResourceHelper.getId("toNickView"));
        numView.setText(CurrencyUtil.buildGiftSpannable(view.getContext(), String.valueOf(giftRecord.getCount())));
        // Seeds the running total that refreshCount adds onto.
        giftRecord.setBaseCount(giftRecord.getCount());
        ImageLoader2.loadImage(imageView, giftRecord.getImageUrl());
        fromNickView.setText(giftRecord.getFromNick());
        toNickView.setText(giftRecord.getToNick());
        ImageLoader2.loadImage(view.getContext(), avatarView, giftRecord.getAvatarUrl());
        return view;
    }

    public View refreshCount(View view, GiftRecord giftRecord) {
        ImageView imageView = (ImageView) view.findViewById(ResourceHelper.getId("image"));
        TextView numView = (TextView) view.findViewById(ResourceHelper.getId("numView"));
        // Example: a record with base 3 receiving count 2 shows 5 and stores 5 as the new base, so
        // a following refresh with count 1 shows 6.
        int totalCount = giftRecord.getBaseCount() + giftRecord.getCount();
        numView.setText(CurrencyUtil.buildGiftSpannable(view.getContext(), String.valueOf(totalCount)));
        ImageLoader2.loadImage(imageView, giftRecord.getImageUrl());
        new GiftCountAnimator().start(numView);
        giftRecord.setBaseCount(totalCount);
        // Stamps the show time that GiftRecord.compareByShowTime orders by.
        giftRecord.setLastShowTime(System.currentTimeMillis());
        view.setTag(giftRecord);
        return view;
    }

    public boolean isSameGift(GiftRecord first, GiftRecord second) {
        // Treats two records as the same gift only when code, id and type all match by equals;
        // sender and receiver are not compared.
        return first.getGiftCode().equals(second.getGiftCode())
                && first.getGiftId().equals(second.getGiftId())
                && first.getGiftType().equals(second.getGiftType());
    }

    @Override
    public void playAnimation(View view) {
        final TextView numView = (TextView) view.findViewById(ResourceHelper.getId("numView"));
        ImageView imageView = (ImageView) view.findViewById(ResourceHelper.getId("image"));
        Animation translateAnimation = GiftAnimations.createAnimation(view.getContext());
        Animation scaleAnimation = GiftAnimations.createAnimation(view.getContext());
        final GiftCountAnimator giftCountAnimator = new GiftCountAnimator();
        // The image animation starts 500 ms after the whole view's animation. The number stays
        // hidden until it ends and then runs its own count animation, so the count appears after
        // the image has finished.
        scaleAnimation.setStartOffset(500);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                numView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                numView.setVisibility(View.VISIBLE);
                giftCountAnimator.start(numView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
        imageView.startAnimation(scaleAnimation);
    }

    @Override
    public AnimationSet createSetAnimation(View view) {
        // Each call builds a new set from the view's context.
        return GiftAnimations.createAnimationSet(view.getContext());
    }

    public void onShow(GiftRecord giftRecord) {
    }

    public void onHide(GiftRecord giftRecord) {

    }

    public GiftRecord cloneGift(GiftRecord giftRecord) {
        GiftRecord newGiftRecord = null;
        try {
            newGiftRecord = (GiftRecord) giftRecord.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Returns null if cloning fails; GiftRecord implements Cloneable, so Object.clone makes a
        // shallow field copy, including baseCount and lastShowTime.
        return newGiftRecord;
    }
}

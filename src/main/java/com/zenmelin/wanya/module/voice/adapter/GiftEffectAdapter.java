/*
 * Renders one gift effect row for the gift effect widget. Each GiftEffectRenderer override casts
 * the GiftEffectData it receives to GiftEffectItem and forwards it to a typed method. bindGiftView
 * fills a new row and seeds the item's base count. refreshCount (showComboGift) adds later counts
 * onto that base and replays the count animation. playAnimation runs the entry animation, keeping
 * the number hidden until the icon animation ends.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.model.GiftEffectItem;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.gifteffects.GiftAnimations;
import com.zenmelin.wanya.widget.gifteffects.GiftCountAnimator;
import com.zenmelin.wanya.widget.gifteffects.GiftEffectData;
import com.zenmelin.wanya.widget.gifteffects.GiftEffectRenderer;

public class GiftEffectAdapter implements GiftEffectRenderer {

    /**
     * Loaded once per adapter instance and applied to the count label in bindGiftView;
     * showComboGift only changes the text, so the label keeps this face.
     */
    private final Typeface font;

    public GiftEffectAdapter(){
        font = ResourcesCompat.getFont(AppController.getContext(), R.font.impact_2);
    }

    @Override
    public View bindGiftView(View view, ViewGroup group, GiftEffectData gift) {
        // The cast throws ClassCastException if any other GiftEffectData type is passed, and the
        // same holds for every override below.
        return bindGiftView(view, group, ((GiftEffectItem) gift));
    }

    @Override
    public View refreshCount(View view, GiftEffectData gift) {
        return showComboGift(view, ((GiftEffectItem) gift));
    }

    @Override
    public GiftEffectData copy(GiftEffectData gift) {
        return cloneGift(((GiftEffectItem) gift));
    }


    @Override
    public boolean isSameGift(GiftEffectData gift, GiftEffectData lastGift) {
        return isSameGift(((GiftEffectItem) gift), ((GiftEffectItem) lastGift));
    }

    @Override
    public void onHide(GiftEffectData gift) {
        onGiftHidden(((GiftEffectItem) gift));
    }

    @Override
    public void onShow(GiftEffectData gift) {
        onGiftShown(((GiftEffectItem) gift));
    }

    /**
     * Expects the row view to contain image, fromAvatarView, fromNickView, toAvatarView,
     * toNickView and numView. The title is the sender's name, the subtitle the receiver's, picUrl
     * the sender's avatar and description the receiver's avatar.
     */
    public View bindGiftView(View view, ViewGroup group, GiftEffectItem gift){
        //礼物图标
        ImageView iconView = view.findViewById(R.id.image);
        //送礼人头像
        ImageView fromIcon = view.findViewById(R.id.fromAvatarView);
        //送礼人昵称
        TextView fromNickView = view.findViewById(R.id.fromNickView);
        //被送礼人头像
        ImageView toIcon = view.findViewById(R.id.toAvatarView);
        //被送礼人昵称
        TextView toNickView = view.findViewById(R.id.toNickView);

        //数量
        TextView numView = view.findViewById(R.id.numView);
        numView.setTypeface(font);
        numView.setText(String.valueOf(gift.getCount()));
        // Seeding the base with the first count gives showComboGift its starting point; without it
        // a combo would add onto whatever base the item already held.
        gift.setBaseCount(gift.getCount());

        //显示图标
        iconView.setImageResource(gift.getIconRes());
        //送礼人昵称
        fromNickView.setText(String.format("%s 送给", gift.getTitle()));
        //被送礼人昵称
        toNickView.setText(gift.getSubtitle());

        //加载送礼人头像
        ImageLoader2.loadImage(view.getContext(), fromIcon, gift.getPicUrl());
        //加载被送礼人头像
        ImageLoader2.loadImage(view.getContext(), toIcon, gift.getDescription());
        return view;
    }

    /**
     * The label shows base count plus current count: base 10 and count 3 shows 13. The item then
     * stores 13 as its base count, so a second gift of 2 shows 13 + 2 = 15.
     */
    public View showComboGift(View view, GiftEffectItem gift){
        //连击：累加数量并播放数字动画
        ImageView imageView = view.findViewById(R.id.image);

        TextView numView = view.findViewById(R.id.numView);
        int newCount = gift.getBaseCount() + gift.getCount();
        numView.setText(String.valueOf(newCount));
        imageView.setImageResource(gift.getIconRes());
        // A new animator is made on each refresh and run on the label that now shows the summed
        // count.
        GiftCountAnimator animator = new  GiftCountAnimator();
        animator.start(numView);

        // The item also gets the refresh time, and the row view is tagged with this item, so both
        // reflect the latest combo.
        gift.setBaseCount(newCount);
        gift.setLastShowTime(System.currentTimeMillis());
        view.setTag(gift);
        return view;
    }

    public boolean isSameGift(GiftEffectItem gift, GiftEffectItem lastGift){
        // All three values must match. equals is called on this gift's values, so a null code, id
        // or url here throws NullPointerException, while a null on lastGift yields false.
        return gift.getGiftCode().equals(lastGift.getGiftCode()) && gift.getGiftId().equals(lastGift.getGiftId()) && gift.getUrl().equals(lastGift.getUrl());
    }

    /**
     * Neither the show hook nor the hide hook below does any work.
     */
    public void onGiftShown(GiftEffectItem gift) {

    }

    public void onGiftHidden(GiftEffectItem gift) {

    }

    /**
     * If cloning throws CloneNotSupportedException, the stack trace is printed and null is
     * returned, so callers of copy get null in that case.
     */
    public GiftEffectItem cloneGift(GiftEffectItem gift) {
        GiftEffectItem newGift = null;
        try {
            newGift = (GiftEffectItem) gift.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return newGift;
    }


    @Override
    public void playAnimation(View giftView) {
        TextView numView = giftView.findViewById(R.id.numView);
        ImageView imageView = giftView.findViewById(R.id.image);

        // Two separate instances of the same animation are made: one runs on the whole row at
        // once, the other on the icon after a 500 ms start offset.
        Animation containerAnimation = GiftAnimations.createAnimation(giftView.getContext());
        Animation anim = GiftAnimations.createAnimation(giftView.getContext());
        GiftCountAnimator animator = new GiftCountAnimator();
        anim.setStartOffset(500);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The number is hidden from the icon animation's start to its end, then shown and
                // animated, so the count appears after the icon settles.
                numView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                numView.setVisibility(View.VISIBLE);
                animator.start(numView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        giftView.startAnimation(containerAnimation);
        imageView.startAnimation(anim);
    }

    @Override
    public AnimationSet createSetAnimation(View view) {
        // The view is used only for its context.
        return  GiftAnimations.createAnimationSet(view.getContext());
    }

}

/*
 * Flies an icon from one avatar to another along a curved Bezier path while scaling it from half
 * to full size over 800 ms. The constructor creates the flying image and adds it to the parent
 * layout at once, so the image stays there until the flight ends or cancel is called. start reads
 * both avatars' window positions and measured sizes, so it needs them laid out first. When the
 * animation ends, the listener is told, the image is removed and cancel clears the set's
 * listeners.
 */
package com.zenmelin.wanya.module.voice.ktv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenmelin.wanya.module.voice.widget.BezierEvaluator;
import com.zenmelin.wanya.module.voice.widget.FlightImageView;
import com.zenmelin.wanya.widget.LiveAvatarView;
import com.zenmelin.wolf.common.util.DensityUtil;

/**
 * 从一个头像飞向另一个头像的图标动画
 */
public class FlightAnimator implements Animator.AnimatorListener {
    /**
     * Caller-defined label that is only stored and returned.
     */
    private  String tag;
    private   FlightImageView  flightImage;
    private   LiveAvatarView fromView;
    private   LiveAvatarView toView;
    private   FlightEndListener listener;
    private  ViewGroup   parentLayout;

    private AnimatorSet animatorSet;

    public FlightAnimator(ViewGroup parentLayout, LiveAvatarView from, LiveAvatarView to, int drawableId) {
        this.parentLayout = parentLayout;
        this.fromView = from;
        this.toView = to;
        // flightImage 默认添加在parentLayout中
        flightImage = new FlightImageView(parentLayout.getContext());
        flightImage.setImageResource(drawableId);
        parentLayout.addView(flightImage);
    }

    public  interface FlightEndListener {void onFlightEnd(FlightAnimator flight); }

    /**
     * Returns this for chaining, as in new FlightAnimator(...).setListener(l).setTag(t).start().
     */
    public FlightAnimator setListener(FlightEndListener listener) {
        this.listener = listener;
        return this;
    }

    public FlightAnimator setTag(String tag) {
        this.tag = tag;
        return this;
    }


    public  FlightAnimator start(){

        int[] fromPos = new int[2];//获取起始点坐标
        int[] toPos = new int[2];//获取终点坐标

        fromView.getLocationInWindow(fromPos);
        toView.getLocationInWindow(toPos);

        PointF fromF = new PointF();
        PointF toF = new PointF();
        PointF control = new PointF();

        // Centres the icon's intrinsic size on each avatar: an avatar at x 100, 80 px wide, with a
        // 40 px icon gives 100 + (80 - 40)/2 = 120.
        fromF.x = fromPos[0] + (fromView.getMeasuredWidth() - flightImage.getDrawable().getIntrinsicWidth())/2f;
        fromF.y = fromPos[1]+ (fromView.getMeasuredHeight()- flightImage.getDrawable().getIntrinsicHeight())/2f;

        toF.x = toPos[0]+ (toView.getMeasuredWidth()- flightImage.getDrawable().getIntrinsicWidth())/2f;
        toF.y = toPos[1]+ (toView.getMeasuredHeight()- flightImage.getDrawable().getIntrinsicHeight())/2f;

        // At different heights, the control point is the corner at the start's height and the
        // target's x, so the path bends. At the same height, it sits midway and 60 dp higher,
        // giving an arc: from x 100 to 300 the control x is 200.
        if (fromF.y != toF.y) {
            control.y = fromF.y;
            control.x = toF.x;
        } else {
            control.x = fromF.x + (toF.x - fromF.x)/2f;
            control.y = fromF.y -  DensityUtil.dp2px(fromView.getContext(), 60);
        }

        // 设置动画
        animatorSet = new AnimatorSet();
        // Animates a "pointF" property, which ObjectAnimator sets through FlightImageView's
        // setPointF. BezierEvaluator gets the control point and interpolates between fromF and
        // toF.
        ObjectAnimator animation = ObjectAnimator.ofObject(flightImage, "pointF", new BezierEvaluator(control), fromF, toF);
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(flightImage, "scaleX", 0.5f, 1);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(flightImage, "scaleY",0.5f, 1);


        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Duration set on the set applies to each child, so the move and both scales run 800 ms
        // together.
        animatorSet.setDuration(800);
        animatorSet.addListener(this);
        animatorSet.playTogether(animation,rotate1, rotate2);
        animatorSet.start();
        return this;
    }

    /**
     * Listeners are removed before cancelling, so the set's cancel does not trigger onAnimationEnd
     * and the flight-end listener is not called. Calling it more than once is allowed.
     */
    public void cancel() {
        if (animatorSet != null){
            animatorSet.removeAllListeners();
            if (animatorSet.isStarted() || animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
        // The null check covers the call from onAnimationEnd, which has already removed and nulled
        // the image.
        if (flightImage != null) {
            flightImage.setVisibility(View.GONE);
            parentLayout.removeView(flightImage);
        }
        listener = null;
    }



    @Override
    public void onAnimationStart(Animator animation) {
        flightImage.setVisibility(View.VISIBLE);
        // Starts the image at the 0.5 scale that both scale animators begin from.
        flightImage.setScaleX(0.5f);
        flightImage.setScaleY(0.5f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        flightImage.setVisibility(View.GONE);
        // The listener is notified if set; the image is then removed and nulled in either case.
        if (listener != null) {
            listener.onFlightEnd(this);
        }
        parentLayout.removeView(flightImage);
        flightImage = null;
        // Clears the set's listeners and the listener reference; the image is already null, so it
        // is not removed a second time.
        cancel();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Returns null once the flight has ended.
     */
    public FlightImageView getFlightImage() {
        return flightImage;
    }

    public String getTag() {
        return tag;
    }

    public LiveAvatarView getFromView() {
        return fromView;
    }

    public LiveAvatarView getToView() {
        return toView;
    }
}

/*
 * A draggable floating icon with a close button, built on FloatingMagnetView's touch handling. The
 * constructor inflates its layout into this view and forwards close taps to the inherited
 * listener. The icon spins once every nine seconds for as long as the view is attached to a
 * window, and its image comes from either a drawable resource or a URL loaded through
 * ImageLoader2.
 */
package com.zenmelin.wanya.widget.floatingview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.Logger;

public class EnFloatingView extends FloatingMagnetView {

    private final ImageView iconView;
    private final ImageView closeButton;
    private ObjectAnimator rotateAnimator;

    public EnFloatingView(@NonNull Context context) {
        super(context, null);
        Logger.log("EnFloatingView", (Object) "新建了一个EnFloatingView");
        inflate(context, R.layout.layout_vr_floating_view, this);
        iconView = (ImageView) findViewById(R.id.floating_image_view);
        closeButton = (ImageView) findViewById(R.id.floating_btn_close);
        // The listener field is read on each tap, so a listener set after construction is still
        // used, and with none set the tap does nothing.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built once and kept across detach and reattach. Rotating 0 to 360 over 9000 ms, linear
        // and restarting, gives a steady endless spin.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 360);
            rotateAnimator.setDuration(9 * 1000L);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // The running and started checks keep a repeated attach from restarting an animator that
        // is already going.
        if (rotateAnimator != null && !rotateAnimator.isRunning() && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the infinite animator while the view is off screen, and the
        // next attach starts it again from 0 degrees.
        if (rotateAnimator != null && (rotateAnimator.isRunning() || rotateAnimator.isStarted())) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setIconImage(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setImageUrl(String url) {
        ImageLoader2.loadImage(getContext(), iconView, url);
    }
}

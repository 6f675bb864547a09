/*
 * Frame layout that draws four concentric stroked rings around its avatar child to show voice
 * activity. startAnimation plays four endlessly repeating pairs of animators, each growing one
 * ring's radius from half of circleRadius to maxCircleRadius while fading its alpha to zero, with
 * periods of 1000, 1300, 1600 and 2000 ms so the rings drift apart. The animators write the fields
 * through setters found by name, and onDraw paints the rings only while animating is true. Each
 * start or restartAnimation pushes back a 600 ms timeout on the main-thread handler that calls
 * stopAnimation, so the waves last only while the caller keeps reporting activity.
 */
package com.zenmelin.wanya.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.zenmelin.wanya.R;
import com.zenmelin.wolf.common.util.DensityUtil;

/**
 * 说话音频波动显示
 */

public class CircleVoiceWaveView extends FrameLayout {

    private int maxCircleRadius;
    private int outerRedCircleRadius;
    private int innerRedCircleRadius;
    private int innerWhiteCircleRadius;
    private int waveCircleRadius;
    private int outerRedCircleAlpha;
    private int innerRedCircleAlpha;
    private int innerWhiteCircleAlpha;
    private int waveCircleAlpha;
    private float circleRadius;
    private FrameLayout avatarLayout;
    private AnimatorSet animatorSet;
    private boolean animating;
    private int outerStrokeWidth;
    private int innerStrokeWidth;
    private int waveStrokeWidth;

    private Paint paint;

    public CircleVoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it on so the rings are painted.
        setWillNotDraw(false);
        paint = new Paint();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the child with id avatarLayout so onSizeChanged can size it; if there is none,
        // children keep their own layout.
        for (int i = 0; i < getChildCount(); i++) {
            View sub = getChildAt(i);
            if (sub.getId() == R.id.avatarLayout) {
                avatarLayout = (FrameLayout) sub;
            }
        }
    }

    /**
     * The animator set is built once, on the first call, from circleRadius and maxCircleRadius as
     * they are then, so later size changes don't alter the ring range; call this after layout.
     */
    public void startAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        animating = true;
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            AnimatorSet s1 = new AnimatorSet();
            s1.playTogether(
                    createRadiusAnimator("outerRedCircleRadius"),
                    createAlphaAnimator("outerRedCircleAlpha", 255)
            );
            s1.setDuration(1000);
            AnimatorSet s2 = new AnimatorSet();
            s2.playTogether(
                    createRadiusAnimator("innerWhiteCircleRadius"),
                    createAlphaAnimator("innerWhiteCircleAlpha", 200)
            );
            s2.setDuration(1300);
            AnimatorSet s3 = new AnimatorSet();
            s3.playTogether(
                    createRadiusAnimator("waveCircleRadius"),
                    createAlphaAnimator("waveCircleAlpha", 100)
            );
            s3.setDuration(1600);
            AnimatorSet s4 = new AnimatorSet();
            s4.playTogether(
                    createRadiusAnimator("innerRedCircleRadius"),
                    createAlphaAnimator("innerRedCircleAlpha", 220)
            );
            s4.setDuration(2000);
            animatorSet.playTogether(s1, s2, s3, s4);
            animatorSet.setInterpolator(new LinearInterpolator());
        }
        animatorSet.start();
        resetTimeout();
    }

    /**
     * Endless restart from half of circleRadius, the avatar's edge, out to half the view's longer
     * side; e.g. side 200 runs from 71 to 100.
     */
    private ObjectAnimator createRadiusAnimator(String name) {
        ObjectAnimator animator = ObjectAnimator.ofInt(
                CircleVoiceWaveView.this, name,
                (int) (circleRadius / 2), maxCircleRadius
        );
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    private ObjectAnimator createAlphaAnimator(String name, int maxAlpha) {
        ObjectAnimator animator = ObjectAnimator.ofInt(CircleVoiceWaveView.this, name, maxAlpha, 0);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    /**
     * Any message with what 0 ends the animation; resetTimeout and cancelTimeout keep at most one
     * pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            stopAnimation();
        }
    };

    private void resetTimeout() {
        cancelTimeout();
        // 600 ms without another start or restartAnimation call stops the waves.
        handler.sendMessageDelayed(handler.obtainMessage(0), 600);
    }

    private void cancelTimeout() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
    }

    public void stopAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            // cancel leaves the fields at their last values; postInvalidate then redraws with
            // animating false, so no rings are painted.
            animatorSet.cancel();
        }
        animating = false;
        postInvalidate();
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
    }

    /**
     * Extends the timeout and reports whether the waves are still running, so the caller can start
     * them afresh when this returns false.
     */
    public boolean restartAnimation() {
        resetTimeout();
        return animatorSet != null && animatorSet.isRunning();
    }

    @Keep
    public void setOuterRedCircleRadius(int outerRedCircleRadius) {
        this.outerRedCircleRadius = outerRedCircleRadius;
        invalidate();
    }

    @Keep
    public void setInnerRedCircleRadius(int innerRedCircleRadius) {
        this.innerRedCircleRadius = innerRedCircleRadius;
    }

    @Keep
    public void setInnerWhiteCircleRadius(int innerWhiteCircleRadius) {
        this.innerWhiteCircleRadius = innerWhiteCircleRadius;
    }

    @Keep
    public void setWaveCircleRadius(int waveCircleRadius) {
        this.waveCircleRadius = waveCircleRadius;
    }

    @Keep
    public void setOuterRedCircleAlpha(int outerRedCircleAlpha) {
        this.outerRedCircleAlpha = outerRedCircleAlpha;
    }

    @Keep
    public void setInnerRedCircleAlpha(int innerRedCircleAlpha) {
        this.innerRedCircleAlpha = innerRedCircleAlpha;
    }

    @Keep
    public void setInnerWhiteCircleAlpha(int innerWhiteCircleAlpha) {
        this.innerWhiteCircleAlpha = innerWhiteCircleAlpha;
    }

    @Keep
    public void setWaveCircleAlpha(int waveCircleAlpha) {
        this.waveCircleAlpha = waveCircleAlpha;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerStrokeWidth = DensityUtil.dp2px(getContext(), 1F);
        innerStrokeWidth = DensityUtil.dp2px(getContext(), 0.75F);

        // Sizes come from the longer side; e.g. side 200 gives maxCircleRadius 100, a wave stroke
        // of 18 and circleRadius 142, which becomes the avatar's width and height, so its edge
        // lies at 71, where the rings start.
        int side = Math.max(w, h);
        maxCircleRadius = side / 2;
        waveStrokeWidth = (int) (side * 0.09);
        circleRadius = side * 0.71f;
        if (avatarLayout != null) {
            int avatarRadius = (int) circleRadius;
            LayoutParams params = ((LayoutParams) avatarLayout.getLayoutParams());
            params.width = avatarRadius;
            params.height = avatarRadius;
            avatarLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;

            //曲线内部图形,红色部分
            paint.setColor(0xFFEF465F);
            paint.setAlpha(innerRedCircleAlpha);
            paint.setStrokeWidth(innerStrokeWidth);
            // Half the stroke is taken off so the ring's outer edge sits on the animated radius;
            // setAlpha after setColor replaces the colour's own alpha.
            canvas.drawCircle(centerX, centerY, innerRedCircleRadius - (innerStrokeWidth >> 1), paint);

            //曲线内部图形,白色部分
            paint.setColor(Color.WHITE);
            paint.setAlpha(innerWhiteCircleAlpha);
            paint.setStrokeWidth(innerStrokeWidth);
            canvas.drawCircle(centerX, centerY, innerWhiteCircleRadius - (innerStrokeWidth >> 1), paint);

            //中间波纹
            paint.setColor(0xFFEF465F);
            paint.setAlpha(waveCircleAlpha);
            paint.setStrokeWidth(waveStrokeWidth);
            canvas.drawCircle(centerX, centerY, waveCircleRadius - (waveStrokeWidth >> 1), paint);

            //外部圆圈
            paint.setColor(0xFFEF465F);
            paint.setAlpha(outerRedCircleAlpha);
            paint.setStrokeWidth(outerStrokeWidth);
            canvas.drawCircle(centerX, centerY, outerRedCircleRadius - (outerStrokeWidth >> 1), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending timeout so stopAnimation does not run after detach, and cancels the
        // endless animators.
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}

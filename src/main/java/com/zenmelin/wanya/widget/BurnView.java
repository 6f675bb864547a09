/*
 * Shows its drawable as if it burns away: the image is copied into an offscreen bitmap, and each
 * draw erases a wedge of that bitmap growing clockwise from twelve o'clock. startBurn drives
 * burnPosition from 0 to 360 degrees through an ObjectAnimator that calls setBurnPosition by name,
 * and each invalidate leads to draw, which cuts the current wedge out of the bitmap and paints
 * what remains. The erasure builds up in the bitmap, so the image only comes back when resetBitmap
 * redraws the drawable at the start of a run. onSizeChanged must run first, since it creates the
 * bitmap and the wedge rectangle.
 */
package com.zenmelin.wanya.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

/**
 * 以图片为模板的燃烧效果
 */

public class BurnView extends AppCompatImageView {

    private int viewWidth;

    private int viewHeight;

    private int radius;

    private int burnPosition;

    private ObjectAnimator burnAnimator;

    private Canvas bitmapCanvas;

    private Bitmap burnBitmap;

    private Canvas drawCanvas;

    private boolean delayStart = true;

    public BurnView(Context context) {
        this(context, null);
    }

    public BurnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Half the diagonal, so a circle of this radius around the centre covers all four corners;
        // e.g. 300x400 gives a diagonal of 500, radius 250 and arcRect (-100,-50,400,450).
        radius = (int) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) / 2;
        arcRect.set(w/2 - radius, h/2 - radius, w/2 + radius, h/2 + radius);
        getDrawable().setBounds(0, 0, viewWidth, viewHeight);
        // The offscreen copy that draw erases; it is recreated on every size change and stays
        // empty until resetBitmap draws the image into it.
        burnBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(burnBitmap);

        Log.d("BurnView", "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
    }

    @Keep
    public void setBurnPosition(int position) {
        this.burnPosition = position;
        invalidate();
    }

    private Paint paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();

    /**
     * delayStart starts true and is never set to false in this class, so each start is posted to
     * run 300 ms later.
     */
    public void startBurn(final long duration) {
        if (delayStart) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runBurnAnimation(duration);
                }
            }, 300);
        } else {
            runBurnAnimation(duration);
        }
    }

    /**
     * Redraws the full image first so each run burns from an intact picture; a running animation
     * is ended, and the single animator is built once and reused with the new duration.
     */
    private void runBurnAnimation(long duration) {
        resetBitmap();
        if (burnAnimator != null && burnAnimator.isRunning()) {
            burnAnimator.end();
        }
        if (burnAnimator == null) {
            burnAnimator = ObjectAnimator.ofInt(this, "burnPosition", 0, 360);
            burnAnimator.setInterpolator(new LinearInterpolator());
            burnAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pins the final value so the whole circle is erased once the run finishes or
                    // is ended.
                    setBurnPosition(360);
                }
            });
        }
        burnAnimator.setDuration(duration);
        burnAnimator.start();
    }

    public void stopBurn() {
        if (burnAnimator != null && burnAnimator.isRunning()) {
            burnAnimator.end();
        }
    }

    private void resetBitmap() {
        setBurnPosition(360);
        if (bitmapCanvas != null) {
            // CLEAR wipes the old, partly erased pixels so the fresh copy of the drawable is
            // complete again.
            bitmapCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            getDrawable().draw(bitmapCanvas);
        }
        getDrawable().setBounds(0, 0, viewWidth, viewHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBurn();
        super.onDetachedFromWindow();
    }

    /**
     * DST_OUT removes bitmap pixels wherever the opaque default paint colour is drawn, which is
     * how the wedge erases the image.
     */
    PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        drawCanvas = canvas;
        if (burnBitmap != null && !burnBitmap.isRecycled()) {
            paint.setXfermode(clearMode);
            // Angles start at -90, the top, and sweep clockwise by burnPosition degrees; useCenter
            // true makes a pie wedge, which with the half-diagonal radius reaches the corners.
            bitmapCanvas.drawArc(arcRect, -90, burnPosition, true, paint);
            // The xfermode is removed so the bitmap itself is composited normally onto the view's
            // canvas.
            paint.setXfermode(null);
            canvas.drawBitmap(burnBitmap, 0, 0, paint);
        }
    }
}

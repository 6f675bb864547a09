/*
 * Draws a circular countdown ring in one of two modes. Progress mode shows a filled mask disc, an
 * arc that shrinks as progress grows, and a centred icon; wait mode shows only an arc in a fixed
 * color. Both progress values are stored as sweep angles in degrees, converted from raw counts by
 * their setters using max or waitMax. setSpeakCountdownTime prepares an ObjectAnimator that drives
 * setProgress by property name at 20 steps per second, and startCountdown and endCountdown run or
 * finish it. Width alone decides the size, so the view is square.
 */
package com.zenmelin.wanya.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenmelin.wolf.common.ResourceHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpeakProgressView extends View {

    /**
     * Raw units for wait mode; waitProgress holds degrees once it has been set through
     * setWaitProgress.
     */
    private int waitMax = 60;
    private int waitProgress = 0;
    private int activeColor = Color.parseColor("#3dcbff");

    private int progressWidth = 10;
    private int progressColor = Color.YELLOW;
    private int maskColor = 0x86222222;
    /**
     * Holds degrees from 0 to 360 after setProgress, not the raw count; max is the raw count that
     * maps to a full circle.
     */
    private int progress = 0;
    private int max = 60;
    private RectF rect;
    private Paint progressPaint, waitPaint, maskPaint;
    private Drawable icon;
    @StatusDef private int status;

    @IntDef({STATUS_PROGRESS, STATUS_WAIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusDef{}
    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_WAIT = 1;
    @TypeDef private int type;

    private ObjectAnimator countdownAnimator;

    @IntDef({TYPE_RING, TYPE_ARC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDef{}
    public static final int TYPE_RING = 0;
    public static final int TYPE_ARC = 1;

    public SpeakProgressView(Context context) {
        this(context, null);
    }

    public SpeakProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("SpeakProgressView"));
            progressColor = array.getColor(ResourceHelper.getStyleableIndex("SpeakProgressView_progressColor"), progressColor);
            icon = array.getDrawable(ResourceHelper.getStyleableIndex("SpeakProgressView_android_src"));
            // When the attribute is missing, status keeps its field value 0, which is
            // STATUS_PROGRESS.
            status = array.getInt(ResourceHelper.getStyleableIndex("SpeakProgressView_status"), status);
            maskColor = array.getColor(ResourceHelper.getStyleableIndex("SpeakProgressView_maskColor"), maskColor);
            progressWidth = array.getDimensionPixelSize(ResourceHelper.getStyleableIndex("SpeakProgressView_progressWidth"), progressWidth);
            max = array.getInt(ResourceHelper.getStyleableIndex("SpeakProgressView_android_max"), max);
            // max is read before progress, and both before the conversion below, since setProgress
            // divides by max.
            progress = array.getInt(ResourceHelper.getStyleableIndex("SpeakProgressView_android_progress"), progress);
            type = array.getInt(ResourceHelper.getStyleableIndex("SpeakProgressView_type"), TYPE_ARC);
        } finally {
            if (array != null) array.recycle();
        }
        rect = new RectF();
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        waitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        waitPaint.setColor(activeColor);
        waitPaint.setStrokeWidth(progressWidth);
        waitPaint.setStyle(Paint.Style.STROKE);
        waitPaint.setStrokeCap(Paint.Cap.ROUND);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeWidth(0f);
        // Converts the raw value read from attributes into degrees for whichever mode is active;
        // in wait mode waitProgress is 0 and stays 0.
        if (status == STATUS_PROGRESS) {
            setProgress(progress);
        } else {
            setWaitProgress(waitProgress);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float start = progressWidth;
        // Insets the arc bounds by the stroke width on every side so the round-capped stroke stays
        // inside the view.
        rect.set(start, start, w - start, h - start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status == STATUS_PROGRESS) {
            // The mask disc uses the width for both centre coordinates and the radius, relying on
            // the view being square; it is drawn first so the arc and icon sit on top.
            canvas.drawCircle(getWidth() / 2f, getWidth() / 2f, getWidth() / 2f - 5, maskPaint);
            // Starts at the top (-90) and sweeps a negative angle, that is counter-clockwise, of
            // 360 minus progress degrees; at progress 90 it covers the remaining 270 degrees, and
            // at 360 nothing is drawn.
            canvas.drawArc(rect, -90, progress - 360, false, progressPaint);
            if (icon != null) {
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicHeight();
                int dx = (getWidth() - intrinsicWidth) / 2;
                int dy = (getHeight() - intrinsicHeight) / 2;
                // Bounds at the origin plus a canvas translation centre the icon at its intrinsic
                // size; save and restore undo the translation for later drawing.
                icon.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                canvas.save();
                canvas.translate(dx, dy);
                icon.draw(canvas);
                canvas.restore();
            }
        } else if (status == STATUS_WAIT) {
            canvas.drawArc(rect, -90, waitProgress - 360, false, waitPaint);
        }
    }


    public void setMax(int max) {
        this.max = max;
    }

    // progress is stored as a sweep angle in degrees
    @Keep
    public void setProgress(int progress) {
        // Integer arithmetic multiplies before dividing so small values are not lost; with max
        // 200, a raw 50 becomes 90 degrees. max must not be zero.
        this.progress = progress * 360/ max;
        // postInvalidate lets this be called from a non-UI thread as well.
        postInvalidate();
    }

    public void setWaitMax(int max) {
        this.waitMax = max;
    }

    public synchronized void setWaitProgress(int waitProgress) {
        // Example: waitMax 10 and waitProgress 4 give 144 degrees; values above waitMax are
        // clamped to a full circle.
        this.waitProgress = waitProgress * 360/ waitMax;
        if (this.waitProgress > 360) {
            this.waitProgress = 360;
        }
        invalidate();
    }

    public void setStatus(@StatusDef int status) {
        if (this.status != status) {
            this.status = status;
            invalidate();
        }
    }

    public void setSpeakCountdownTime(int sec) {
        // The raw scale is 20 units per second, so a 10 second countdown uses max 200, and each
        // raw unit is about 1.8 degrees.
        setMax(sec* 20);
        cancelCountdown();
        if (countdownAnimator == null) {
            // The property name "progress" makes the animator call setProgress by reflection,
            // which is why that setter carries @Keep, so code shrinking does not remove it; it
            // animates from 1 up to the full count over sec seconds.
            countdownAnimator = ObjectAnimator.ofInt(this, "progress", 1, sec * 20);
        } else {
            countdownAnimator.setIntValues(1, sec * 20);
        }
        countdownAnimator.setDuration(sec * 1000);
    }

    public void setWaitCountdownTime(int sec) {
        // Only sets the scale for wait mode and stops any speak countdown; the wait arc itself
        // moves only through setWaitProgress.
        setWaitMax(sec);
        cancelCountdown();
    }

    public void startCountdown() {
        if (countdownAnimator != null) {
            // Cancelling first stops a running countdown before it is started again from its start
            // value.
            countdownAnimator.cancel();
            countdownAnimator.start();
        }
    }

    public void endCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            // end() after cancel sets the property to its end value, so progress reaches 360
            // degrees and no arc remains; nothing happens if setSpeakCountdownTime was never
            // called.
            countdownAnimator.end();
        }
    }

    public void reset() {

    }

    /**
     * Besides storing the value, either type only cancels a running countdown.
     */
    public void setType(@TypeDef int type) {
        this.type = type;
        switch (type) {
            case TYPE_RING:
                cancelCountdown();
                break;
            case TYPE_ARC:
                cancelCountdown();
                break;
        }
    }

    private void cancelCountdown() {
        if (countdownAnimator != null) countdownAnimator.cancel();
    }
}

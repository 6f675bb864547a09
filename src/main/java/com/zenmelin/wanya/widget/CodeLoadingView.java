/*
 * Circular loading spinner drawn as one round-capped arc. In rotate mode a fixed-length arc spins
 * once every 800 ms; in sweep mode the arc grows to full length over 2000 ms and the endless
 * rotation starts after that same delay. The animators set sweepAngle and canvasRotateAngle
 * through the named setters, each of which invalidates, and onDraw rotates the canvas about the
 * centre before drawing the arc. Colour, stroke width, mode and gap come from styled attributes in
 * the constructor.
 */
package com.zenmelin.wanya.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenmelin.wolf.common.ResourceHelper;

/**
 * code loading view
 */

public class CodeLoadingView extends View {

    // rotate模式：固定长度的弧随canvas旋转

    // sweep模式：弧的长度递增，延迟后canvas开始旋转

    private static final int MODE_ROTATE = 0;
    private static final int MODE_SWEEP = 1;

    private int color = 0xFF000000;
    private int strokeWidth = 6;

    private int mode = 1;
    private int radius = 0;

    // 弧之间间隔
    private int angleGap = 40;
    /**
     * Computed from the default gap of 40 before attributes are read: -90 is the top, so the arc
     * starts at -70 and with a 320 degree sweep ends at -110, leaving the gap centred on the top.
     */
    private int startAngle = angleGap / 2 - 90;

    // 按默认间隔计算，不受属性中angleGap影响
    int maxSweepAngle = 360 - angleGap;
    
    private int sweepAngle = 0;
    
    private int canvasRotateAngle = 0;
    
    private RectF arcBounds;
    private Paint paint;
    
    public CodeLoadingView(Context context) {
        this(context, null);
    }
    
    public CodeLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CodeLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        TypedArray typedArray = null;
        try {
            // Each attribute falls back to the field's current default when absent, and the array
            // is recycled even if a lookup throws.
            typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("CodeLoadingView"));
            color = typedArray.getColor(ResourceHelper.getStyleableIndex("CodeLoadingView_clv_color"), color);
            strokeWidth = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("CodeLoadingView_clv_strokeWidth"), strokeWidth);
            mode = typedArray.getInt(ResourceHelper.getStyleableIndex("CodeLoadingView_clv_mode"), mode);
            angleGap = typedArray.getInteger(ResourceHelper.getStyleableIndex("CodeLoadingView_clv_angleGap"), angleGap);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        arcBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Rotate mode shows the full-length arc at once; sweep mode begins with no arc. Any other
        // mode value leaves it at 0, and startAnimation then starts nothing.
        if (mode == MODE_ROTATE) {
            sweepAngle = maxSweepAngle;
        } else {
            sweepAngle = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Forces a square from the width, so the height follows the width whatever the layout
        // asks.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Keeps the round-capped stroke inside the view; e.g. w=100 and stroke 6 gives radius 48
        // and bounds 3..97.
        radius = (w - strokeWidth / 2) / 2;
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, w - strokeWidth / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);

        paint.setStyle(Paint.Style.STROKE);
        canvas.save();

        // Rotating about the centre turns the arc without changing arcBounds.
        canvas.rotate(canvasRotateAngle, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        canvas.restore();
    }

    @Keep
    public synchronized void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    @Keep
    public synchronized void setCanvasRotateAngle(int canvasRotateAngle) {
        this.canvasRotateAngle = canvasRotateAngle;
        invalidate();
    }

    private ObjectAnimator rotateAnimator;
    private ObjectAnimator sweepAnimator;

    /**
     * Animators are built once; mode is fixed after construction, so later calls reuse the ones
     * this branch made on the first call.
     */
    public void startAnimation() {
        if (mode == MODE_ROTATE) {

            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofInt(this, "canvasRotateAngle", 0,360);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setDuration(800);
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            rotateAnimator.start();

        } else if (mode == MODE_SWEEP) {

            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofInt(this, "canvasRotateAngle", 0,360);
                rotateAnimator.setDuration(800);
                // The delay equals the sweep duration, so rotation begins once the arc has reached
                // full length.
                rotateAnimator.setStartDelay(2000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                
                sweepAnimator =  ObjectAnimator.ofInt(this, "sweepAngle", 0, maxSweepAngle);
                sweepAnimator.setInterpolator(new LinearInterpolator());
                sweepAnimator.setDuration(2000);
            }
            rotateAnimator.start();
            sweepAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void stopAnimation() {
        // isStarted is used because during its start delay the rotation is started but not yet
        // running, and must still be cancelled.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
        }
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
        }
    }
}

/*
 * Draws a microphone icon whose inner capsule fills from the bottom in proportion to a level out
 * of MAX_LEVEL, and animates that level as a short rise-and-fall pulse. The constructor reads
 * sizes and colors from styled attributes. onMeasure derives the base bar width and the fill
 * height from the measured size. onDraw stacks the shapes upward from the bottom edge: base bar,
 * handle, a U-shaped arc with straight sides, then the outlined capsule and its clipped fill.
 * setLevel drives micLevel through one reused ValueAnimator, which onDetachedFromWindow stops.
 */
package com.zenmelin.wanya.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenmelin.wolf.common.ResourceHelper;

public class VoiceInputView extends View {

    /**
     * Full-scale level: a micLevel of 90 fills the capsule to its top and 45 fills half.
     * VoiceRecordView also divides by it.
     */
    public static final int MAX_LEVEL = 90;

    private int arcWidth = 15; // 弧的宽度
    private int bottomLineHeight = 25; // 底部长条的高度
    private int bottomLineWidth; // 底部长条长度
    private float bottomLineWidthRadio = 0.5f; //底部长条长度相对于控件宽度的比例，(0,1)
    private int handleHeight = 40; // 竖向手柄的高度
    private int handleWidth = 25; // 竖向手柄的宽度
    private int micGap = 5; //微视大弯钩两边的间距
    private int arcExtraHeight = 30; // 半圆形往上延伸的距离
    private int micBoundWidth = 15;
    /**
     * Current fill level, normally 0..MAX_LEVEL; the animator writes it each frame and onDraw
     * reads it.
     */
    private int micLevel;
    /**
     * Height in pixels that maps to MAX_LEVEL; it equals the capsule's outer bottom edge, measured
     * from the view top.
     */
    private float waveHeight;

    private int micColor = 0xFFFFFF00;
    private int normalColor = 0xFFFFFFFF;

    private ValueAnimator levelAnimator;

    private int measuredWidth;
    private int measuredHeight;

    private Paint normalPaint;
    private Paint micPaint;
    private Rect rect;
    private RectF rectF;
    private Path clipPath;

    public VoiceInputView(Context context) {
        this(context, null);
    }

    public VoiceInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute is looked up by name through ResourceHelper, with the field's initial
        // value as the fallback; dimension fallbacks are taken as raw pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("VoiceInputView"));

        arcWidth = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_arcWidth"), arcWidth);
        bottomLineHeight = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_bottomLineHeight"), bottomLineHeight);
        handleHeight = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_handleHeight"), handleHeight);
        micGap = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_micGap"), micGap);
        handleWidth = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_handleWidth"), handleWidth);
        arcExtraHeight = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_arcExtraHeight"), arcExtraHeight);
        micBoundWidth = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceInputView_micBoundWidth"), micBoundWidth);
        micLevel = a.getInt(ResourceHelper.getStyleableIndex("VoiceInputView_micLevel"), micLevel);
        bottomLineWidthRadio = a.getFloat(ResourceHelper.getStyleableIndex("VoiceInputView_bottomLineWidthRadio"), bottomLineWidthRadio);

        micColor = a.getColor(ResourceHelper.getStyleableIndex("VoiceInputView_micColor"), micColor);
        normalColor = a.getColor(ResourceHelper.getStyleableIndex("VoiceInputView_normalColor"), normalColor);
        a.recycle();

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        normalPaint.setColor(normalColor);

        micPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        micPaint.setColor(micColor);

        clipPath = new Path();
        rect = new Rect();
        rectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Example: a 200 px wide view with ratio 0.5 gives a 100 px base bar.
        bottomLineWidth = (int) (measuredWidth * bottomLineWidthRadio);
        waveHeight = measuredHeight - bottomLineHeight - handleHeight - arcWidth - micGap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint settings persist between draws, and the capsule outline leaves normalPaint as a
        // thick stroke, so stroke width and style are reset before the filled bars.
        normalPaint.setStrokeWidth(0);
        {
            // 底部长条
            int xSize = (measuredWidth - bottomLineWidth)/2;
            int ySize = measuredHeight - bottomLineHeight;
            rect.set(xSize, ySize, xSize + bottomLineWidth, measuredHeight);
            normalPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, normalPaint);
        }

        {
            // 竖向手柄
            int x = (measuredWidth - handleWidth)/2;
            int y = measuredHeight - bottomLineHeight - handleHeight;
            rect.set(x, y, x+handleWidth, y+handleHeight);

            // Still uses the FILL style set for the base bar.
            canvas.drawRect(rect, normalPaint);
        }

        {
            // 弯钩(圆弧)
            normalPaint.setStyle(Paint.Style.STROKE);
            normalPaint.setStrokeWidth(arcWidth);
            // The arc spans the full width. Its centre is one radius above the handle top, so the
            // lowest point of the arc meets the handle.
            int radius = measuredWidth/2;
            int centerX = radius;
            int centerY = measuredHeight - bottomLineHeight - handleHeight - radius;
            // Stroke is centred on the path, so shrinking the radius by half the stroke keeps the
            // outer edge inside the view width.
            int innerRadius = radius - arcWidth/2;
            rectF.set(centerX-innerRadius, centerY-innerRadius, centerX + innerRadius, centerY + innerRadius);
            // Angles run clockwise from 3 o'clock, so 0 to 180 sweeps the lower half and forms the
            // U under the capsule.
            canvas.drawArc(rectF, 0, 180, false, normalPaint);

            // 上下的线(看起来圆弧的两边是直线)
            normalPaint.setStrokeWidth(0);
            normalPaint.setStyle(Paint.Style.FILL);
            // Side bars run from arcExtraHeight above the arc centre, less half a stroke, down to
            // the centre line where the arc begins.
            int y = centerY - arcExtraHeight + arcWidth/2;
            rect.set(0, y, 0+arcWidth, centerY);
            canvas.drawRect(rect, normalPaint);

            // Reduces to measuredWidth - arcWidth, which puts the right bar flush with the right
            // edge.
            int left = 0 + arcWidth - arcWidth + measuredWidth - arcWidth;
            rect.set(left, y, left + arcWidth, centerY);
            canvas.drawRect(rect, normalPaint);
        }

        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(micBoundWidth);
        float left = 0 + arcWidth + micGap;
        float right = measuredWidth - 0 - arcWidth - micGap;
        // The capsule sits micGap inside the side bars and micGap above the inner edge of the
        // arc's bottom; this equals the waveHeight computed in onMeasure.
        float bottom = measuredHeight - bottomLineHeight - handleHeight - arcWidth - micGap;
        rectF.set(left, 0, right, bottom);
        rectF.inset(micBoundWidth/2f, micBoundWidth/2f); // 根据线宽缩小绘制的矩形，因为stroke的线是居中对齐。

        // The inset rectangle is micBoundWidth shorter than the onMeasure value, so with a
        // non-negative stroke width this keeps the onMeasure value.
        waveHeight = Math.max(rectF.height(), waveHeight);
        // A radius of half the width turns both ends into semicircles.
        canvas.drawRoundRect(rectF, rectF.width()/2, rectF.width()/2, normalPaint);

        // 音量条
        clipPath.reset();
        clipPath.addRoundRect(rectF, rectF.width()/2, rectF.width()/2, Path.Direction.CW);
        // The clip stays in force for the rest of this draw, so the fill rectangle below is cut to
        // the capsule shape.
        canvas.clipPath(clipPath);
        // Example: waveHeight 200 and micLevel 45 give top = 200 - 45*200/90 = 100, which fills
        // the lower half. A level above 90 gives a negative top, but the clip still limits the
        // fill to the capsule.
        float top = waveHeight - (micLevel*waveHeight)/MAX_LEVEL;
        rectF.set(left, top, right, bottom);
        canvas.drawRect(rectF, micPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending or running pulse so that its listener no longer redraws a detached view.
        if (levelAnimator != null && levelAnimator.isRunning()) {
            levelAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Plays a 500 ms linear pulse 0 -> level -> 0 after a 100 ms delay. A second call during a
     * pulse cancels it and restarts from 0 with the new peak. The first call builds the animator
     * and its listener; later calls only swap the values.
     */
    public void setLevel(int level) {
        if (levelAnimator == null) {
            levelAnimator = ValueAnimator.ofInt(0, level, 0);
            levelAnimator.setInterpolator(new LinearInterpolator());
            levelAnimator.setStartDelay(100);
            levelAnimator.setDuration(500);
            levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    micLevel = (Integer) animation.getAnimatedValue();
                    // Schedules onDraw so it picks up the new micLevel.
                    postInvalidate();
                }
            });
            levelAnimator.start();
        } else {
            if (levelAnimator.isRunning()) {
                levelAnimator.cancel();
            }
            levelAnimator.setIntValues(0, level, 0);
            levelAnimator.start();
        }
    }
}

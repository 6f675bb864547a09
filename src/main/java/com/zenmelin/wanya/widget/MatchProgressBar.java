/*
 * Draws a two-layer rounded bar: a full-size background and an inset progress rectangle whose
 * right edge scales with progress/max. Colors, insets, corner radii and max come from the
 * MatchProgressBar styleable, looked up by name through ResourceHelper, with the field values as
 * defaults. onSizeChanged caches the bounds and onDraw builds the progress rectangle from them.
 * setMax and setProgress only store the value and request a redraw.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenmelin.wolf.common.ResourceHelper;

public class MatchProgressBar extends View {

    private int backgroundColor = Color.BLUE;
    private int progressColor = Color.GREEN;
    /**
     * Inset in pixels applied on both the left and right of the progress rectangle; insertHeight
     * does the same for top and bottom.
     */
    private int insertWidth = 10;
    private int insertHeight = 10;
    private int progressRoundSize = 15;
    private int backgroundRoundSize = 10;
    private int max = 9;
    private int progress = 3;

    /**
     * innerWidth and innerHeight are the far edges of the progress area, w - insertWidth and h -
     * insertHeight, not its size.
     */
    private int innerWidth;
    private int innerHeight;
    private Paint paint;
    private RectF backgroundRect;
    private RectF progressRect;

    public MatchProgressBar(Context context) {
        this(context, null);
    }

    public MatchProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            // Each attribute falls back to its field's initial value when absent; recycling in
            // finally returns the array even if a lookup throws.
            typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("MatchProgressBar"));
            max = typedArray.getInt(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_max"), max);
            backgroundColor = typedArray.getColor(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_backgroundColor"), backgroundColor);
            progressColor = typedArray.getColor(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_progressColor"), progressColor);
            insertWidth = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_insertWidth"), insertWidth);
            insertHeight = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_insertHeight"), insertHeight);
            progressRoundSize = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_progressRoundSize"), progressRoundSize);
            backgroundRoundSize = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("MatchProgressBar_mpb_backgroundRoundSize"), backgroundRoundSize);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressRect = new RectF();
        backgroundRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change so the background always fills the view.
        backgroundRect.set(0, 0, w, h);
        innerWidth = w - insertWidth;
        innerHeight = h - insertHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, backgroundRoundSize, backgroundRoundSize, paint);

        // A max of 0 skips the progress layer, which avoids a division by zero; only the
        // background is drawn.
        if (max != 0) {
            // Integer math, e.g. w 200, insertWidth 10, progress 3, max 9: 10 + 180 * 3 / 9 = 70, used
            // as the right edge.
            int progress = insertWidth + (innerWidth - insertWidth) * this.progress / max;
            // With progress equal to max, e.g. 9 of 9 at w 200, the right edge is 10 + 180 = 190 =
            // innerWidth, the same inset as on the left; values are not clamped, so progress
            // outside 0..max extends past that range.
            progressRect.set(insertWidth, insertHeight, progress, innerHeight);
            paint.setColor(progressColor);
            canvas.drawRoundRect(progressRect, progressRoundSize, progressRoundSize, paint);
        }
    }

    /**
     * Takes effect on the next draw; no size change is needed because the progress edge is
     * computed in onDraw.
     */
    public synchronized void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}

/*
 * Draws a circular progress dial: a grey disc with a black pie wedge that grows clockwise from 12
 * o'clock as progress nears the maximum. onMeasure forces a square, onSizeChanged sizes the arc
 * bounds, and setProgress converts progress to degrees and redraws.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class WaitView extends View {

    private int viewSize;
    private int maxProgress = 60;
    private int sweepAngle = 0;
    private Paint paint;
    private int backgroundColor;
    private int progressColor;
    private RectF arcRect;

    public WaitView (Context context) {
        this(context, null);
    }

    public WaitView (Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        backgroundColor = Color.parseColor("#dfdfdf");
        progressColor = Color.BLACK;

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With zero width, the superclass height is kept and the view is not made square.
        if (width == 0) {
            return;
        }
        int finalDimension = Math.min(width, height);
        setMeasuredDimension(finalDimension, finalDimension);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width alone sets the size, which relies on onMeasure having made the view square.
        this.viewSize = w;
        arcRect.set(0, 0, viewSize, viewSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(viewSize/2f, viewSize/2f, viewSize/2f, paint);
        paint.setColor(progressColor);
        // With useCenter set to true, a filled pie wedge is drawn rather than a bare arc.
        canvas.drawArc(arcRect, -90, sweepAngle, true, paint);
    }

    /**
     * Takes effect at the next setProgress call; it does not redraw.
     */
    public void setMax(int max) {
        this.maxProgress = max;
    }

    public synchronized void setProgress(int progress) {
        // Example with the default max of 60: progress 15 gives 360*15/60 = 90 degrees, a quarter
        // circle. Multiplying first keeps integer precision, and a max of 0 throws
        // ArithmeticException.
        this.sweepAngle = 360* progress/maxProgress;
        invalidate();
    }
}

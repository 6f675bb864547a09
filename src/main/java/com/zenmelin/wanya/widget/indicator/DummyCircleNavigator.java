/*
 * A plain View used as a magicindicator navigator that draws page dots. Setters store a value and
 * request a redraw, and onDraw recomputes the whole row from those fields. Only onPageSelected
 * moves the highlight, so the filled dot jumps on selection instead of following the swipe. There
 * is no onMeasure override, so the size comes from the layout params.
 */
package com.zenmelin.wanya.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page dots: one stroked circle per page, the current page's filled.
 */
public class DummyCircleNavigator extends View implements IPagerNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleColor;
    /**
     * Zero or less draws nothing.
     */
    private int circleCount;
    private int circleSpacing;
    private int radius;
    private int strokeWidth;
    private int currentIndex;

    public DummyCircleNavigator(Context context) {
        super(context);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) return;
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        // The row of dots is centred in the view.
        int rowWidth = circleCount * radius * 2 + (circleCount - 1) * circleSpacing;
        // Example: 3 dots of radius 5 and spacing 10 give rowWidth 30 + 20 = 50; in a 150-wide
        // view the centres are at 55, 75 and 95.
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // An index past the last dot leaves every dot stroked.
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            // Subtracting half the stroke keeps it inside the radius: radius 5 with stroke 2 draws
            // at 4, and the stroke reaches 5.
            canvas.drawCircle(x, y, radius - strokeWidth / 2f, paint);
            x += radius * 2 + circleSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored as given, with no range check.
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }
}

/*
 * Line indicator for magicindicator's CommonNavigator. The navigator passes title bounds to
 * onPositionDataProvide. Each onPageScrolled call computes the line's rectangle between the
 * current and next tab from those bounds, the mode and the two interpolators, then redraws, and
 * onDraw only paints the stored rectangle. Setters don't redraw, so changes show at the next
 * scroll callback. Until the first scroll with bounds, the rectangle is empty and nothing visible
 * is drawn.
 */
package com.zenmelin.wanya.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Rounded line under the current tab that slides to the next one while the pager scrolls. Mode 0
 * spans the whole title, mode 2 is lineWidth wide and centred under it.
 */
public class HXLinePagerIndicator extends View implements IPagerIndicator {
    /**
     * Only MODE_EXACTLY is tested; any other value behaves as MODE_MATCH_EDGE.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> positions = new ArrayList<>();
    private int colors[];

    public HXLinePagerIndicator(Context context) {
        super(context);
        // Defaults are 3 dp tall and 10 dp wide, converted with the display density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        // This colour is used until colours are set.
        paint.setColor(0xFF252525);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // A null argument falls back to linear, so the interpolator is never null.
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /**
     * One colour per tab; the line takes the colour of the tab it is under.
     */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no bounds yet, the line keeps its last place.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indexes clamp to the last tab, so on the last page next equals current and the line
        // stays put.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        if (colors != null && colors.length > 0) {
            // The colour follows position only and switches at once, not blended; with fewer
            // colours than tabs, later tabs use the last colour.
            paint.setColor(colors[Math.min(position, colors.length - 1)]);
        }
        float currentLeft;
        float currentRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_EXACTLY) {
            // Example: a tab centred at 100 with lineWidth 20 gives 90 to 110.
            currentLeft = current.centerX() - lineWidth / 2;
            currentRight = current.centerX() + lineWidth / 2;
            nextLeft = next.centerX() - lineWidth / 2;
            nextRight = next.centerX() + lineWidth / 2;
        } else {
            currentLeft = current.left;
            currentRight = current.right;
            nextLeft = next.left;
            nextRight = next.right;
        }
        // Example: moving from 90..110 to 190..210 at offset 0.5 gives 140..160 with linear
        // interpolators; with accelerate on the left and decelerate(2) on the right it gives
        // 115..203.75.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // The line sits lineHeight tall along the bottom of this view.
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        invalidate();
    }

    /**
     * Nothing to do here: movement arrives through onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        // Kept by reference and used from the next scroll callback.
        positions = titleBounds;
    }
}

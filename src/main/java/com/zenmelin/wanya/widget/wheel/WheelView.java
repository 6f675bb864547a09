/*
 * Vertical text wheel. onDraw places each item at a multiple of itemHeight from the centre, plus
 * the drag offset, and finds items through indexAt, which wraps around the list unless
 * cycleDisable is set. While dragging, onTouchEvent adds the finger's movement to offset. Each
 * time offset passes half an item, it moves selectedIndex by one and takes a whole item off
 * offset. Releasing zeroes offset, and a release without a drag selects the item under the finger.
 * No listener is called; callers read getSelectedIndex.
 */
package com.zenmelin.wanya.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical wheel of text items: the selected item sits in the middle between two divider lines,
 * two items show above and below it. Dragging scrolls the wheel and it settles on the nearest
 * item; tapping an item above or below selects it.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private String[] items = new String[0];
    private int selectedIndex;
    /**
     * False by default, so the wheel wraps around.
     */
    private boolean cycleDisable;
    private float lineSpaceMultiplier = 2f;
    private int textColorNormal = 0xffbdbdbd;
    private int textColorFocus = 0xff000000;
    private DividerConfig dividerConfig = new DividerConfig();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Drag offset in pixels from the selected item; positive when dragged down.
     */
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
    }

    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        // The previous index is kept while the new array still has it.
        if (selectedIndex >= this.items.length) {
            selectedIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectedIndex = index;
            // Drops any drag offset so that the new item is drawn exactly centred.
            offset = 0;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * True stops the wheel at its first and last item instead of wrapping around.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
        // The measured height is five item heights, so a new multiplier needs a new layout.
        requestLayout();
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        // The constructor calls this with 16, which sets the default size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
    }

    /**
     * Shares the width of a horizontal LinearLayout equally with its weighted siblings.
     */
    public void setUseWeight(boolean useWeight) {
        // Works only once the view has LinearLayout params, that is, after it is added to a
        // LinearLayout; otherwise, or when useWeight is false, nothing changes.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (useWeight && params instanceof LinearLayout.LayoutParams) {
            params.width = 0;
            ((LinearLayout.LayoutParams) params).weight = 1f;
            setLayoutParams(params);
        }
    }

    public void setTextColor(int normalColor, int focusColor) {
        this.textColorNormal = normalColor;
        this.textColorFocus = focusColor;
        invalidate();
    }

    private float itemHeight() {
        // With a 48 px text size and the default multiplier of 2, an item is 96 px tall and the
        // wanted height is 480 px.
        return textPaint.getTextSize() * lineSpaceMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps this height unless the parent's spec limits it; the width is the size
        // the spec gives.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Index shown at the given distance from the selected one, or -1 when there is none.
     */
    private int indexAt(int distance) {
        if (items.length == 0) {
            return -1;
        }
        int index = selectedIndex + distance;
        if (cycleDisable) {
            return index >= 0 && index < items.length ? index : -1;
        }
        // Wraps negative indices too: with 5 items, selection 0 and distance -2, index -2 becomes
        // ((-2 % 5) + 5) % 5 = 3.
        return ((index % items.length) + items.length) % items.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Three items on each side, one more than fits, so an item sliding in from the edge during
        // a drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int d = -half; d <= half; d++) {
            int index = indexAt(d);
            if (index < 0) {
                continue;
            }
            float y = centerY + d * itemHeight + offset;
            // Whichever item lies within half an item of the centre gets the focus colour, so the
            // colour follows the drag.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? textColorFocus : textColorNormal);
            canvas.drawText(items[index], centerX, y + baselineShift, textPaint);
        }
        if (dividerConfig.visible) {
            dividerPaint.setColor(dividerConfig.color);
            dividerPaint.setStrokeWidth(dividerConfig.thickness);
            // With ratio 0.1 and width 400, the lines run from 40 to 360.
            float inset = getWidth() * dividerConfig.ratio;
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(inset, top, getWidth() - inset, top, dividerPaint);
            canvas.drawLine(inset, bottom, getWidth() - inset, bottom, dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.length == 0) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Moving more than a quarter item from the down point makes the gesture a drag,
                // which blocks the tap selection on release.
                if (Math.abs(event.getY() - downY) > itemHeight / 4f) {
                    dragged = true;
                }
                // Every whole item dragged past moves the selection by one.
                while (offset >= itemHeight / 2f && indexAt(-1) >= 0) {
                    // With itemHeight 96 and offset 150, two steps move the selection back by two
                    // and leave offset at -42.
                    selectedIndex = indexAt(-1);
                    offset -= itemHeight;
                }
                // Where there is no next or previous item, as at either end with cycleDisable, the
                // loop stops and offset grows past half an item until release.
                while (offset <= -itemHeight / 2f && indexAt(1) >= 0) {
                    selectedIndex = indexAt(1);
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragged && event.getAction() == MotionEvent.ACTION_UP) {
                    // Rounds the tap's distance from the centre to whole items: with height 480
                    // and itemHeight 96, a tap at y 100 gives round(-1.46) = -1, the item above.
                    int distance = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    int index = indexAt(distance);
                    if (index >= 0) {
                        selectedIndex = index;
                    }
                }
                // Zeroing offset snaps the wheel onto selectedIndex; a cancel keeps whatever
                // selection the drag had already made.
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The two lines around the selected item. ratio is the share of the width left free at each
     * end (0 draws them across the whole width); thickness is in pixels.
     */
    public static class DividerConfig {
        /**
         * Defaults: shown, across the full width and one pixel thick.
         */
        private boolean visible = true;
        private int color = 0xffeaeaea;
        private float ratio;
        private float thickness = 1f;

        /**
         * Each setter returns this, so calls can be chained.
         */
        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setThickness(float thickness) {
            this.thickness = thickness;
            return this;
        }
    }
}

/*
 * Base of a horizontal picker with three slots: the selected item sits in the middle, and
 * subclasses draw each item. A drag shifts every item by the finger's distance from the down
 * point. On release, that distance becomes whole item steps, the selection is clamped to the list
 * and the listener is told. setSelectedPosition then zeroes the offset, so the drawing snaps to
 * the slot.
 */
package com.zenmelin.wanya.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动选择器：左右拖动切换，松手后停在最近的一项并回调选中位置
 */
public abstract class ScrollPickerView<T> extends View {

    /**
     * 可见的项数，选中项居中
     */
    private static final int VISIBLE_ITEM_COUNT = 3;

    /**
     * Kept as given, without copying; a null list becomes an empty one.
     */
    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private boolean scrollEnable = true;
    private OnSelectedListener listener;

    private float downX;
    private float moveLength;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // The old selection is kept as long as it is still in range for the new data.
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        invalidate();
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= data.size()) return;
        selectedPosition = position;
        moveLength = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    protected int getItemWidth() {
        return getWidth() / VISIBLE_ITEM_COUNT;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views when scrolling is off, the list is
        // empty or the view has no width yet.
        if (!scrollEnable || data.isEmpty() || getItemWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point rather than from the last move, so it holds the
                // whole drag so far.
                moveLength = event.getX() - downX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 向左拖动一项宽度选中下一项，超出两端时停在端点
                int position = selectedPosition - Math.round(moveLength / getItemWidth());
                // With an item width of 100, a drag of -160 rounds to -2 steps, so the position
                // rises by 2 before clamping. The listener is called even when the position did
                // not change.
                setSelectedPosition(Math.max(0, Math.min(data.size() - 1, position)));
                if (listener != null) {
                    listener.onSelected(this, selectedPosition);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemWidth = getItemWidth();
        if (itemWidth == 0) return;
        // Left edge of the middle slot, moved by the current drag: with width 300 the item width
        // is 100, so the selected item starts at 100 and the next one at 200.
        float center = (getWidth() - itemWidth) / 2f + moveLength;
        for (int i = 0; i < data.size(); i++) {
            float left = center + (i - selectedPosition) * itemWidth;
            // Items lying wholly outside the view are skipped.
            if (left + itemWidth < 0 || left > getWidth()) continue;
            drawItem(canvas, data.get(i), left, itemWidth, i == selectedPosition);
        }
    }

    /**
     * 在 [left, left + width) 里画一项
     */
    protected abstract void drawItem(Canvas canvas, T item, float left, int width, boolean selected);

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }
}

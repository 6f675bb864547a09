/*
 * Horizontal picker of strings: each item is drawn centred in its slot at 14sp, in selectedColor
 * when it is selected and in normalColor otherwise.
 */
package com.zenmelin.wanya.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 文字项的横向选择器，选中项与其他项用两种颜色
 */
public class StringScrollPicker extends ScrollPickerView<String> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * Until this is called, the colours are black for the selected item and gray for the rest.
     */
    public void setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    @Override
    protected void drawItem(Canvas canvas, String item, float left, int width, boolean selected) {
        paint.setColor(selected ? selectedColor : normalColor);
        // Moving the baseline by half of ascent plus descent puts the middle of the text on the
        // view's vertical centre.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(item, left + width / 2f, baseline, paint);
    }
}

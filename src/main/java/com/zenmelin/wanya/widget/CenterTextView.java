/*
 * Centres a left compound drawable together with its text by shifting the canvas right before the
 * normal text drawing.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 文字和icon居中显示
 */

public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable compoundDrawable = getCompoundDrawables()[0];
        if (compoundDrawable != null) {
            int text_w = (int) (compoundDrawable.getIntrinsicWidth() + getCompoundDrawablePadding() +
                    getPaint().measureText(getText().toString()));
            // Half the spare width; e.g. a view 200 wide with icon 24, padding 8 and text 88 gives
            // content 120 and a shift of 40 px. Without a left drawable the canvas is not moved.
            int dx = (getWidth() - text_w) / 2;
            canvas.translate(dx, 0);
        }
        super.onDraw(canvas);
    }
}

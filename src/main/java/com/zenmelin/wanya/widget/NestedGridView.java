/*
 * A GridView that always measures to the full height of all its rows, for placing inside another
 * scrolling container.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NestedGridView extends GridView {

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedGridView(Context context) {
        super(context);
    }

    public NestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    /**
     * The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits,
     * so the size must fit in the remaining 30 bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Measure with an unbounded height so every row is shown inside a scrolling parent
        final int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}

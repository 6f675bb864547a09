/*
 * A FlexboxLayout subclass that adds no behaviour; each constructor passes its arguments straight
 * to the matching superclass constructor.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

public class WFFlexBoxLayout extends FlexboxLayout {

    public WFFlexBoxLayout(Context context) {
        super(context);
    }

    public WFFlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WFFlexBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

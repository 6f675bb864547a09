/*
 * Text view that shows a single number, centred, in large white text.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 座位上踢人倒计时的大号数字。
 */
public class WordArtView extends AppCompatTextView {

    public WordArtView(Context context) {
        this(context, null);
    }

    public WordArtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // The size is in sp, so it follows the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    }

    public void setWordArtNum(int num) {
        // Only the bare number is shown: 5 shows as 5, and a negative number keeps its minus sign.
        setText(String.valueOf(num));
    }
}

/*
 * Text view that shows the game's day number and whether it is day or night.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 游戏进行到第几天，白天还是黑夜。
 */
public class GameDayTimeBoard extends AppCompatTextView {

    public GameDayTimeBoard(Context context) {
        this(context, null);
    }

    public GameDayTimeBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int dayNum, boolean night) {
        // setState(3, true) shows 第3天 黑夜, and setState(3, false) shows 第3天 白天; the locale only
        // affects how the number is written.
        setText(String.format(Locale.getDefault(), "第%d天 %s", dayNum, night ? "黑夜" : "白天"));
    }
}

/*
 * Image view that fills its bounds with the game background and switches between the day and night
 * pictures.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 游戏房间的背景，白天和黑夜两张图。
 */
public class GameAnimationBGView extends AppCompatImageView {

    public GameAnimationBGView(Context context) {
        this(context, null);
    }

    public GameAnimationBGView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // Shows the day picture until setNight is called.
        setNight(false);
    }

    public void setNight(boolean night) {
        // Both drawables are looked up by name through ResourceHelper rather than through R ids.
        setImageResource(ResourceHelper.getDrawableId(night ? "ui_bg_game_night" : "ui_bg_game_day"));
    }
}

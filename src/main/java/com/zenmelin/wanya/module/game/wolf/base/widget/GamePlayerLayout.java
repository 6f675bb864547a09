/*
 * Stacks seat views in a vertical column where each seat has weight 1 out of a weight sum, so each
 * seat takes 1/divider of the height. With the default of 6, three seats fill half the column and
 * the rest stays empty.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 一列座位。每个座位占列高的 1/divider，默认按 6 个座位分配。
 */
public class GamePlayerLayout extends LinearLayout {

    private static final int DEFAULT_DIVIDER = 6;

    public GamePlayerLayout(Context context) {
        this(context, null);
    }

    public GamePlayerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWeightSum(DEFAULT_DIVIDER);
    }

    public void addPlayerView(PlayerView playerView) {
        // A height of 0 with weight 1 lets the weight sum, not the content, decide each seat's
        // height.
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 按 divider 个座位分配列高
     */
    public void setDivider(int divider) {
        setWeightSum(divider);
        requestLayout();
    }
}

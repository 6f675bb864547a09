/*
 * Builds a fixed 2×2 grid of WerewolfVideoView cells in the constructor. There are two
 * equal-weight rows, each split into two equal-weight columns, so each cell takes a quarter of the
 * view. videoViews keeps the cells in row-major order (top-left, top-right, bottom-left,
 * bottom-right) for callers to fill, and findVideoView finds a cell by the number it reports.
 */
package com.zenmelin.wanya.module.game.wolf.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 狼人夜间讨论的视频格子，两行两列共 4 格，每格一个狼人座位。
 */
public class WerewolfDiscussView extends LinearLayout {

    private static final int ROWS = 2;
    private static final int COLUMNS = 2;

    private final List<WerewolfVideoView> videoViews = new ArrayList<>(ROWS * COLUMNS);

    public WerewolfDiscussView(Context context) {
        this(context, null);
    }

    public WerewolfDiscussView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int column = 0; column < COLUMNS; column++) {
                WerewolfVideoView videoView = new WerewolfVideoView(context);
                videoView.reset();
                rowLayout.addView(videoView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                videoViews.add(videoView);
            }
        }
    }

    public List<WerewolfVideoView> getVideoViews() {
        return videoViews;
    }

    /**
     * 显示 num 号座位的格子，没有时为 null
     */
    @Nullable
    public WerewolfVideoView findVideoView(int num) {
        for (WerewolfVideoView videoView : videoViews) {
            // The first matching cell wins, so a second cell with the same number is never
            // returned. null means no cell holds that seat.
            if (videoView.getNum() == num) {
                return videoView;
            }
        }
        return null;
    }
}

/*
 * Frame layout whose visibility changes also apply to each direct child.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VideoSurfaceView extends FrameLayout {
    public VideoSurfaceView(@NonNull Context context) {
        super(context);
    }

    public VideoSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every direct child gets the same value, so a child hidden earlier is shown again when
        // the frame becomes visible. Grandchildren are not touched.
        for (int i = 0; i < getChildCount(); i ++) {
            View child = getChildAt(i);
            child.setVisibility(visibility);
        }
    }


}

/*
 * Shows one of two frame images in an ImageView inflated from layout_player_background, chosen by
 * setBackgroundState.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wolf.common.ResourceHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerBackgroundView extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {STATE_01, STATE_02})
    public @interface BackgroundState {

    }

    public static final int STATE_01 = 0;
    public static final int STATE_02 = 1;

    private ImageView backgroundView;
    /**
     * Starts at -1, which matches neither constant, so the first setBackgroundState call always
     * sets an image.
     */
    private @BackgroundState int state = -1;

    public PlayerBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_player_background"), this);
        backgroundView = (ImageView) findViewById(ResourceHelper.getViewId("backgroundView"));
    }

    public void setBackgroundState(@BackgroundState int state) {
        // Repeated calls with the same state do nothing; STATE_01 shows ui_frame_play02 and any
        // other value shows ui_frame_play01.
        if (this.state != state) {
            this.state = state;
            if (state == STATE_01) {
                backgroundView.setImageResource(ResourceHelper.getDrawableId("ui_frame_play02"));
            } else {
                backgroundView.setImageResource(ResourceHelper.getDrawableId("ui_frame_play01"));
            }
        }
    }
}

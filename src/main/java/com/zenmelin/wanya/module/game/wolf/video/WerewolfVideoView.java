/*
 * Builds one player tile for the werewolf game: a container for a video surface, a close icon, a
 * dead overlay and a seat-number badge, all inflated from a layout that ResourceHelper looks up by
 * name. Callers fill getVideoArea() with video and drive the badge through setNum, setDead and
 * setNumView. Those three share the badge background: the dead overlay's visibility and a Boolean
 * tag on the badge together pick one of three drawables. reset() returns the tile to the state the
 * constructor leaves it in.
 */
package com.zenmelin.wanya.module.game.wolf.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wanya.widget.OutlineTextView;
import com.zenmelin.wolf.common.ResourceHelper;

public class WerewolfVideoView extends ConstraintLayout {
    private FrameLayout videoArea;
    private ImageView videoCloseView;
    private ImageView deadView;
    private OutlineTextView numView;
    private int num;

    public WerewolfVideoView(@NonNull Context context) {
        this(context, null);
    }

    public WerewolfVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WerewolfVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int layout = ResourceHelper.getLayoutId("layout_werewolf_video");
        inflate(context, layout, this);
        videoArea = findViewById(ResourceHelper.getViewId("video_area"));
        videoCloseView = findViewById(ResourceHelper.getViewId("videoCloseView"));
        deadView = findViewById(ResourceHelper.getViewId("deadView"));
        numView = findViewById(ResourceHelper.getViewId("numView"));

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("WerewolfVideoView"));
        // A missing attribute yields -1, which matches neither branch of setGravity, so the badge
        // keeps the constraints from the layout file.
        final int gravity = typedArray.getInt(ResourceHelper.getStyleableIndex("WerewolfVideoView_num_gravity"), -1);
        setGravity(gravity);
        typedArray.recycle();
        // No tag has been set yet, so this hides the overlay and gives the badge the plain
        // background.
        setDead(false);
    }

    public FrameLayout getVideoArea() {
        return videoArea;
    }

    public void setVideoCloseVisible(boolean visible) {
        videoCloseView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setGravity(int gravity) {
        final ConstraintLayout.LayoutParams lp = (LayoutParams) numView.getLayoutParams();
        // 0 pins the badge top-left and 1 pins it top-right. The opposite horizontal constraint is
        // cleared because a view tied to both parent sides is centred between them.
        if (gravity == 0) {
            lp.rightToRight = LayoutParams.UNSET;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.leftToLeft = LayoutParams.PARENT_ID;
        } else if (gravity == 1){
            lp.leftToLeft = LayoutParams.UNSET;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.rightToRight = LayoutParams.PARENT_ID;
        }
        numView.setLayoutParams(lp);
    }

    /**
     * Dead always wins. The selected tag only matters while alive: true picks background 03, and
     * false or no tag picks 01.
     */
    public void setDead(boolean isDie) {
        deadView.setVisibility(isDie ? VISIBLE : GONE);

        if (isDie) {
            setNumViewBG(ResourceHelper.getDrawableId("ui_frame_player_num_02"));
        } else {
            Boolean tag = null;
            if (numView.getTag() instanceof Boolean) {
                tag = (Boolean) numView.getTag();
            }
            if (tag == null || !tag) {
                setNumViewBG(ResourceHelper.getDrawableId("ui_frame_player_num_01"));
            } else if (tag) {
                setNumViewBG(ResourceHelper.getDrawableId("ui_frame_player_num_03"));
            }
        }
    }

    /**
     * The value is stored even when negative, so getNum returns it while the badge is hidden.
     */
    public void setNum(int num) {
        this.num = num;

        if (num >= 0) {
            numView.setVisibility(VISIBLE);
            numView.setText(String.valueOf(num));
        } else {
            numView.setVisibility(GONE);
        }

    }

    public int getNum() {
        return num;
    }

    /**
     * No dead flag is kept in a field. The overlay's visibility is read back so the background is
     * recomputed for the current state with the new selection.
     */
    public void setNumView(boolean selected) {
        numView.setTag(selected);
        setDead(deadView.getVisibility() == VISIBLE);
    }

    public void setNumViewBG(@DrawableRes int resId) {
        numView.setBackgroundResource(resId);
    }

    public void reset() {
        // -100 is only a negative value that hides the badge; getNum returns -100 afterwards.
        setNum(-100);
        setNumView(false);
        setDead(false);
        setVideoCloseVisible(true);
    }
}

/*
 * Header board for a room. It combines a narrator message, a countdown, a day/time board, a top
 * image that cross-fades between two states and an animated blessing banner. Most methods forward
 * to the ActionTimeView or GameDayTimeBoard found after inflating the layout. The only state kept
 * here is broadShown, which lets setTopImageActive run the image transition once per change of
 * state.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.widget.ActionTimeView;
import com.zenmelin.wanya.widget.GameDayTimeBoard;
import com.zenmelin.wolf.common.ResourceHelper;

public class RoomHeaderBroadView extends ConstraintLayout {

    private final ImageView topImage;
    private final TextView godSayView;
    private final ActionTimeView actionTimeView;
    private final GameDayTimeBoard dayTimeBoard;
    private final TextView blessingView;

    /**
     * Records which end the top image transition was last driven to. It starts false.
     */
    private boolean broadShown;


    public RoomHeaderBroadView(Context context) {
        this(context, null);
    }

    public RoomHeaderBroadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomHeaderBroadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_room_header_broad"), this);
        topImage = findViewById(ResourceHelper.getViewId("topImage"));
        godSayView = findViewById(ResourceHelper.getViewId("tv_god_say"));
        actionTimeView = findViewById(ResourceHelper.getViewId("tv_action_time"));
        dayTimeBoard = findViewById(ResourceHelper.getViewId("daytimeBoard"));
        blessingView = findViewById(ResourceHelper.getViewId("blessingView"));
    }

    public void setGodMessage(String message) {
        godSayView.setText(message);
    }


    /**
     * Repeated calls with the same value return early, so a running transition is not restarted.
     * Because broadShown starts false, a first call with false does nothing.
     */
    public void setTopImageActive(boolean active) {
        if (broadShown == active) {
            return;
        }
        broadShown = active;
        // The top image must hold a TransitionDrawable or no drawable. A null drawable skips the
        // animation but broadShown is still updated.
        TransitionDrawable transitionDrawable = (TransitionDrawable) topImage.getDrawable();
        if (transitionDrawable != null) {
            if (active) {
                // Both directions take 1200 ms.
                transitionDrawable.startTransition(1200);
            } else {
                transitionDrawable.reverseTransition(1200);
            }
        }
    }

    public void hideActionTime() {
        actionTimeView.reset();
    }

    public void startActionTime(long time) {
        // Sets the time and then stops the countdown. setActionTimeMode instead sets the time and
        // starts the countdown in the given mode.
        actionTimeView.setActionTime(time).stop();
    }

    public void setActionTimeMode(int mode, long time) {
        actionTimeView.setActionTime(time).start(mode);
    }

    /**
     * Passes the local correction to addActionTime and returns its result unchanged.
     */
    public long getRemainingTime(long localReviseTime) {
        return actionTimeView.addActionTime(localReviseTime);
    }

    public void setActionDownCallback(ActionTimeView.ActionCallback callback) {
        actionTimeView.setActionDownCallback(callback);
    }

    public void setActionTime(long time) {
        actionTimeView.setActionTime(time);
    }

    public void setDayTimeBoardState(int state, boolean visible) {
        dayTimeBoard.setState(state, visible);
    }

    public void setDayTimeBoardVisible(boolean visible) {
        dayTimeBoard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showBlessing(String title, String blessing) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        int titleLength = builder.length();
        // Only the title range is coloured. With a 3-character title the span covers 0 to 3, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended blessing text from taking on the colour.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ResourceHelper.getColorId("blessing_title_color"))), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(blessing);
        blessingView.setText(builder);
        // The delayed transition must begin before the visibility change so that the change is
        // captured and animated as a slide from the top plus a fade-in.
        TransitionManager.beginDelayedTransition(this, new EnterTransition());
        blessingView.setVisibility(VISIBLE);
    }

    public void hideBlessing() {
        // The text clearing and the hiding both happen after the transition has begun, so the exit
        // animation covers them.
        TransitionManager.beginDelayedTransition(this, new ExitTransition());
        blessingView.setText(null);
        blessingView.setVisibility(GONE);
    }

    /**
     * Plays a slide from the top and a fade-in at the same time for the appearing banner.
     */
    private static class EnterTransition extends TransitionSet {

        public EnterTransition() {
            initTransitions();
        }

        public EnterTransition(Context context, AttributeSet attrs) {
            super(context, attrs);
            initTransitions();
        }

        private void initTransitions() {
            setOrdering(TransitionSet.ORDERING_TOGETHER);
            addTransition(new Slide(Gravity.TOP))
                    .addTransition(new Fade(Fade.IN));
        }
    }

    /**
     * Same as EnterTransition but with a fade-out, used when the banner disappears.
     */
    private static class ExitTransition extends TransitionSet {

        public ExitTransition() {
            initTransitions();
        }

        public ExitTransition(Context context, AttributeSet attrs) {
            super(context, attrs);
            initTransitions();
        }

        private void initTransitions() {
            setOrdering(TransitionSet.ORDERING_TOGETHER);
            addTransition(new Slide(Gravity.TOP))
                    .addTransition(new Fade(Fade.OUT));
        }
    }
}

/*
 * Shows a fixed weak-network icon and text in a row; start makes only the icon blink and stop ends
 * the blinking.
 */
package com.zenmelin.wanya.module.game.wolf.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 网络较差的提示：图标和文字，start 后闪烁，stop 停止。
 */
public class WeakNetworkView extends LinearLayout {

    private final ImageView iconView;

    public WeakNetworkView(Context context) {
        this(context, null);
    }

    public WeakNetworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setImageResource(ResourceHelper.getDrawableId("ui_icon_weak_network"));
        addView(iconView);
        TextView textView = new TextView(context);
        textView.setText("当前网络较差");
        addView(textView);
    }

    public void start() {
        // The icon fades from full to 0.2 alpha over 600 ms and back again; REVERSE with INFINITE
        // repeats gives a 1.2 s blink cycle until stop.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        // Calling start again replaces the running animation instead of stacking a second one.
        iconView.startAnimation(animation);
    }

    public void stop() {
        // clearAnimation returns the icon to normal, fully opaque drawing.
        iconView.clearAnimation();
    }
}

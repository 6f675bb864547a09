/*
 * Overlays the local player's identity image in the centre and their seat number in the top-start
 * corner. The view starts GONE. setIdentity fills both child views without changing visibility,
 * show makes the view visible, and any tap on it hides it again. Call setIdentity before show, or
 * the card appears with stale content.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wolf.common.protocol.Defined;

import java.util.Locale;

/**
 * 自己的身份牌：身份图和座位号。show 后显示，点击收起。
 */
public class IdentityCardView extends FrameLayout {

    private final ImageView identityView;
    private final TextView numberView;

    public IdentityCardView(Context context) {
        this(context, null);
    }

    public IdentityCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        identityView = new ImageView(context);
        addView(identityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        numberView = new TextView(context);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setIdentity(Defined.ActorType type, int number) {
        // Uses the image from getIdentityInfo, not the small icon that IdCardView draws.
        identityView.setImageResource(WolfGameUtil.getIdentityInfo(type).getImageRes());
        // Locale.getDefault formats the number in the device's digits, so seat 3 shows as 3号.
        numberView.setText(String.format(Locale.getDefault(), "%d号", number));
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}

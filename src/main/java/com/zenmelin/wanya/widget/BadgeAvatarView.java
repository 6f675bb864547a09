/*
 * Adds a badge image to NumberAvatarView that is shown from construction onward. The badge view is
 * created once, lazily, as a 17 by 16.5 dp image pinned to bottom center, and later calls only
 * switch its visibility.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

public class BadgeAvatarView extends NumberAvatarView {

    private ImageView badgeView;

    public BadgeAvatarView(Context context) {
        this(context, null);
    }

    public BadgeAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * showBadge runs after the parent constructor, so the badge is added after any children that
     * constructor creates.
     */
    public BadgeAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showBadge();
    }

    public void showBadge() {
        // A badge that is already a child is made visible. A null badge is built and added last so
        // it draws above earlier children.
        if (badgeView != null && indexOfChild(badgeView) > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            if (badgeView == null) {
                badgeView = new ImageView(getContext());
                badgeView.setImageResource(ResourceHelper.getDrawableId("ui_icon_jinghui"));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 17f), DensityUtil.dpToPx(getContext(), 16.5f));
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                badgeView.setLayoutParams(lp);
                addView(badgeView);
            } else {
                if (indexOfChild(badgeView) >= 0) {
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uses GONE, and does nothing before the badge has been created or while it is not a child.
     */
    public void hideBadge() {
        if (badgeView != null) {
            if (indexOfChild(badgeView) >= 0) {
                if (indexOfChild(badgeView) >= 0) {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setBadgeVisible(boolean visible) {
        if (visible) {
            showBadge();
        } else {
            hideBadge();
        }
    }
}

/*
 * Builds a column of room function buttons and forwards message, invite, setting, help and report
 * taps to one optional ItemViewClickListener. The more button instead toggles a secondary bottom
 * panel inside the view. It also records in AppConfig that it has been tapped, and updateMoreDot
 * reads that flag to decide whether the more icon shows its dot. The listener is dropped when the
 * view leaves the window, so taps after that do nothing until setOnItemViewClick is called again.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmelin.wanya.util.AppConfig;
import com.zenmelin.wanya.widget.WolfImageView;
import com.zenmelin.wolf.common.ResourceHelper;

public class RoomBaseFunctionRightView extends LinearLayout {

    private final LinearLayout messageLayout;
    private final LinearLayout inviteLayout;
    private final LinearLayout moreLayout;
    private final LinearLayout settingLayout;
    private final LinearLayout helpLayout;
    private final LinearLayout reportLayout;
    private final LinearLayout bottomMoreLayout;
    private final WolfImageView messageIcon;
    private final WolfImageView moreIcon;
    /**
     * Null until setOnItemViewClick runs, and null again after detach. Every forwarding handler
     * checks it first.
     */
    private ItemViewClickListener itemViewClickListener;

    public RoomBaseFunctionRightView(Context context) {
        this(context, null);
    }

    public RoomBaseFunctionRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBaseFunctionRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_room_base_function_right"), this);
        messageLayout    = findViewById(ResourceHelper.getViewId("ll_room_message"));
        inviteLayout = findViewById(ResourceHelper.getViewId("ll_room_invite"));
        moreLayout   = findViewById(ResourceHelper.getViewId("ll_room_more"));
        settingLayout= findViewById(ResourceHelper.getViewId("ll_room_setting"));
        helpLayout= findViewById(ResourceHelper.getViewId("ll_room_help"));
        reportLayout= findViewById(ResourceHelper.getViewId("ll_room_report"));

        bottomMoreLayout = findViewById(ResourceHelper.getViewId("ll_room_bottom_more"));

        messageIcon = findViewById(ResourceHelper.getViewId("room_message_iv"));
        moreIcon = findViewById(ResourceHelper.getViewId("room_more_iv"));

        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onMessageClick();
                }
            }
        });
        inviteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onInviteClick();
                }
            }
        });
        // Handled locally with no listener call. It toggles the bottom panel between visible and
        // gone, then persists the tap so later updateMoreDot calls keep the dot cleared.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMoreLayout.getVisibility() == VISIBLE) {
                    bottomMoreLayout.setVisibility(GONE);
                } else {
                    bottomMoreLayout.setVisibility(VISIBLE);
                }
                AppConfig.getInstance().markRoomMoreClicked();
                moreIcon.setShowDot(false);
            }
        });
        settingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onSettingClick();
                }
            }
        });
        helpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onHelpClick();
                }
            }
        });
        reportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onReportClick();
                }
            }
        });
    }


    /**
     * Replaces any previous listener. Passing null turns every forwarded tap into a no-op.
     */
    public void setOnItemViewClick(ItemViewClickListener listener) {
        itemViewClickListener = listener;
    }

    /**
     * Shows the dot only until the more button has been tapped once, as recorded by
     * markRoomMoreClicked.
     */
    public void updateMoreDot() {
        moreIcon.setShowDot(!AppConfig.getInstance().isRoomMoreClicked());
    }

    public void setMessageDot(boolean dotState) {
        messageIcon.setShowDot(dotState);
    }

    /**
     * A disabled view does not fire its click listener, so onInviteClick is not delivered while
     * this is false.
     */
    public void setInviteBtnClick(boolean state) {
        inviteLayout.setEnabled(state);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the super call, so the view holds no reference to the listener once
        // detached.
        itemViewClickListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Receiver for the five forwarded taps. The more button has no callback here.
     */
    public interface ItemViewClickListener {
        public void onMessageClick();

        public void onInviteClick();

        public void onSettingClick();

        public void onHelpClick();

        public void onReportClick();
    }
}

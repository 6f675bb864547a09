/*
 * Vertical view with two fixed conversation rows, one filled through the plain setters and one
 * through the Sys setters, each showing avatar, nickname, last message, time and an unread badge.
 * Tapping either row calls the matching ConversationClickCallback method, and with no callback set
 * a tap does nothing. Both unread badges go through formatCount, which hides the badge at zero or
 * below and caps its text at 99+.
 */
package com.zenmelin.wanya.module.home.weidget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.Locale;

public class ConversationItemView extends LinearLayout {

    CircleImageView avatarView;
    CircleImageView sysAvatarView;
    /**
     * Kept for the ImageLoader2 calls, which take the context explicitly.
     */
    private Context context;
    private final TextView nicknameView;
    private final TextView contentView;
    private final TextView timeView;
    private final TextView unreadView;

    private final TextView sysNicknameView;
    private final TextView sysTimeView;
    private final TextView sysUnreadView;
    private final TextView sysContentView;
    private final ConstraintLayout sysLayout;
    private final ConstraintLayout wolfLayout;

    /**
     * onWolfClick fires for the wolf_rl row and onSysClick for the sys_rl row.
     */
    public interface ConversationClickCallback {
        void onWolfClick();
        void onSysClick();
    }

    private ConversationClickCallback clickCallback;

    public ConversationItemView(Context context) {
        this(context, null);
    }

    public ConversationItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        // Child views are resolved by name through ResourceHelper after the layout is inflated
        // into this view, so inflation must come first.
        inflate(context, ResourceHelper.getLayoutId("layout_conversation_head_item"), this);
        wolfLayout = (ConstraintLayout) this.findViewById(ResourceHelper.getViewId("wolf_rl"));
        sysLayout = (ConstraintLayout) this.findViewById(ResourceHelper.getViewId("sys_rl"));
        // The listeners read clickCallback at tap time, so they can be attached here, before
        // setClickCallback is ever called.
        wolfLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onWolfClick();
                }
            }
        });

        sysLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onSysClick();
                }
            }
        });
        avatarView = (CircleImageView) this.findViewById(ResourceHelper.getViewId("ease_msg_avatar"));
        nicknameView = (TextView) this.findViewById(ResourceHelper.getViewId("ease_msg_nickname"));
        contentView = (TextView) this.findViewById(ResourceHelper.getViewId("ease_conversation_txt_content"));
        timeView = (TextView) this.findViewById(ResourceHelper.getViewId("ease_msg_timestamp"));
        unreadView = (TextView) this.findViewById(ResourceHelper.getViewId("ease_conversation_unread"));

        sysNicknameView = (TextView) this.findViewById(ResourceHelper.getViewId("sys_msg_nickname"));
        sysAvatarView = (CircleImageView) this.findViewById(ResourceHelper.getViewId("sys_msg_avatar"));
        this.sysContentView = (TextView) this.findViewById(ResourceHelper.getViewId("sys_conversation_txt_content"));
        sysTimeView = (TextView) this.findViewById(ResourceHelper.getViewId("sys_msg_timestamp"));
        sysUnreadView = (TextView) this.findViewById(ResourceHelper.getViewId("sys_conversation_unread"));
    }

    /**
     * Replaces the earlier callback; passing null turns off taps on both rows.
     */
    public void setClickCallback(ConversationClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Loads by URL for the wolf row; the system row has only the resource-id form in setSysAvatar.
     */
    public void setAvatar(String url) {
        ImageLoader2.loadImage(context, avatarView, url);
    }

    public void setAvatar(@DrawableRes int resId) {
        ImageLoader2.loadImageRes(context, avatarView, resId);
    }

    public void setSysAvatar(@DrawableRes int resId) {
        ImageLoader2.loadImageRes(context, sysAvatarView, resId);
    }

    public void setNickname(String nick) {
        nicknameView.setText(nick);
    }

    public void setSysNickname(String nick) {
        sysNicknameView.setText(nick);
    }

    public void setMessageContent(String txt) {
        contentView.setText(txt);
    }

    public void setSysMessageContent(String txt) {
        sysContentView.setText(txt);
    }

    /**
     * Overload for styled text such as spans; a plain String argument picks the String overload,
     * and both end in setText.
     */
    public void setMessageContent(CharSequence spannable) {
        contentView.setText(spannable);
    }

    /**
     * time is milliseconds since the epoch, as java.util.Date expects, and
     * TimeUtils.formatDateSmart chooses the display form.
     */
    public void setMessageTime(long time) {
        timeView.setText(TimeUtils.formatDateSmart(new Date(time)));
    }

    public void setSysMessageTime(long time) {
        sysTimeView.setText(TimeUtils.formatDateSmart(new Date(time)));
    }

    /**
     * Visibility follows formatCount, but the background is chosen from the raw count: 9 gets
     * ui_frame_xiaoxi, 10 or more gets ui_frame_xiaoxi02, and the background is set even when the
     * badge is hidden.
     */
    public void setMessageCount(int count) {
        String val = formatCount(count);
        if (val == null) {
            unreadView.setVisibility(GONE);
        } else {
            unreadView.setVisibility(VISIBLE);
            unreadView.setText(val);
        }
        if (count > 9) {
            unreadView.setBackgroundResource(R.drawable.ui_frame_xiaoxi02);
        } else {
            unreadView.setBackgroundResource(R.drawable.ui_frame_xiaoxi);
        }
    }

    /**
     * Same rules as setMessageCount, applied to the system row's badge.
     */
    public void setSysMessageCount(int count) {
        String val = formatCount(count);
        if (val == null) {
            sysUnreadView.setVisibility(GONE);
        } else {
            sysUnreadView.setVisibility(VISIBLE);
            sysUnreadView.setText(val);
        }
        if (count > 9) {
            sysUnreadView.setBackgroundResource(R.drawable.ui_frame_xiaoxi02);
        } else {
            sysUnreadView.setBackgroundResource(R.drawable.ui_frame_xiaoxi);
        }
    }

    /**
     * Maps 1 to 99 to their digits in the default locale and anything above 99 to "99+" (150 gives
     * "99+"); zero or a negative number gives null, which both callers treat as hide.
     */
    private String formatCount(int count) {
        if (count > 0 && count <= 99) {
            return String.format(Locale.getDefault(), "%d", count);
        } else if (count > 99) {
            return "99+";
        } else {
            return null;
        }
    }
}

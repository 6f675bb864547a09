/*
 * Drives the room's bottom bar from a single state number. setCurrentState picks which of the red,
 * center and leave buttons are shown and with what text, and also shows or hides the spectator
 * image, the voice button and the item count. Clicks and push-to-talk touches all go to one
 * BottomBarListener. The red button and the voice callbacks pass a value taken from the current
 * state, and the host interprets it. The muted flag blocks push-to-talk in two ways: it disables
 * the button and it makes the touch listener ignore touches.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.Locale;

/**
 * 房间底部操作栏：聊天输入、按住说话、主按钮（开始/准备/取消准备/结束发言）、下座和上座。
 * 状态：0 房主，1 房主（有上局战绩），2 未准备，3 未准备（有上局战绩），4 座位上（可下座），5 已准备，
 * 10 自己发言中，12 游戏中等待，13 视频发言中，15/16 结算，21 狼人讨论，24 游戏中观战，25/26 观众（可上座）。
 */
public class BottomOperationBar extends LinearLayout {

    /**
     * 加时卡
     */
    private static final String ADD_TIME_CARD = "11001";

    private final View startButton;
    private final TextView voiceButton;
    private final TextView redButton;
    private final TextView centerEndButton;
    private final TextView leaveButton;
    private final ImageView watchImage;
    private final TextView itemCountView;

    private BottomBarListener listener;
    /**
     * Stays -1 until setCurrentState is first called; getRedButtonAction passes -1 through
     * unchanged.
     */
    private int currentState = -1;
    private boolean muted;

    public BottomOperationBar(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public BottomOperationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Views are found by resource name through ResourceHelper. The layout must contain
        // btn_input, btn_voice, btn_red, btn_center_end, btn_leave, iv_watch and tv_item_count,
        // otherwise findViewById leaves the matching field null.
        inflate(context, ResourceHelper.getLayoutId("layout_bottom_operation_bar"), this);
        startButton = findViewById(ResourceHelper.getViewId("btn_input"));
        voiceButton = findViewById(ResourceHelper.getViewId("btn_voice"));
        redButton = findViewById(ResourceHelper.getViewId("btn_red"));
        centerEndButton = findViewById(ResourceHelper.getViewId("btn_center_end"));
        leaveButton = findViewById(ResourceHelper.getViewId("btn_leave"));
        watchImage = findViewById(ResourceHelper.getViewId("iv_watch"));
        itemCountView = findViewById(ResourceHelper.getViewId("tv_item_count"));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler reads the listener field at click time, so a later
                // setListener or removeListener takes effect at once. With no listener set, clicks
                // are dropped.
                if (listener != null) {
                    listener.onStartButtonClick(v);
                }
            }
        });
        redButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomButtonClick(v, getRedButtonAction());
                }
            }
        });
        centerEndButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterEndButtonClick(v);
                }
            }
        });
        leaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeaveButtonClick(v);
                }
            }
        });
        // 按下说话，松开结束
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch go unhandled when there is no listener or the mic
                // is muted, so the button never shows a pressed state.
                if (listener == null || muted) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        // The current state is sent with each event so the host can tell ordinary
                        // speech from a speaking turn. The boolean results of both callbacks are
                        // not used here.
                        listener.onVoiceEnabled(currentState);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        listener.onVoiceDisabled(currentState);
                        return true;
                    // Move and other events are consumed so that the gesture keeps arriving until
                    // up or cancel.
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * 主按钮发给监听者的动作：0 开始游戏，2 准备，1 取消准备；游戏中为当前状态
     */
    private int getRedButtonAction() {
        // For example, state 3 (not ready) sends 2, state 5 (ready) sends 1, and state 10 is
        // passed through as 10.
        switch (currentState) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 2;
            case 5:
                return 1;
            default:
                return currentState;
        }
    }

    public void setListener(BottomBarListener listener) {
        this.listener = listener;
    }

    public void removeListener(BottomBarListener listener) {
        // Clears the listener only when the caller is the current one, so an older owner cannot
        // remove a newer listener.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int state) {
        currentState = state;
        // Re-enabled on every state change, so disabling it through setRedButtonEnable(false)
        // lasts only until the next state is set.
        setRedButtonEnable(true);
        switch (state) {
            case 0:
            case 1:
                // States 0 and 1, like 2 and 3, show the same buttons; the two states differ only
                // in the value kept in currentState.
                showButtons("开始游戏", "下座围观", null);
                break;
            case 2:
            case 3:
                showButtons("准备", "下座围观", null);
                break;
            case 5:
                showButtons("取消准备", "下座围观", null);
                break;
            case 4:
                // State 4 puts the step-down label on the leave button instead of the center
                // button.
                showButtons(null, null, "下座围观");
                break;
            case 10:
                showButtons("结束发言", null, null);
                break;
            case 25:
            case 26:
                showButtons(null, null, "上座");
                break;
            default:
                // 12、13、21 等游戏中的状态只留聊天和按住说话
                showButtons(null, null, null);
                break;
        }
        // Spectating states 24, 25 and 26 show the watch image. Only 24 also hides push-to-talk,
        // so an audience member in 25 or 26 can still press it.
        boolean watching = state == 24 || state == 25 || state == 26;
        watchImage.setVisibility(watching ? VISIBLE : GONE);
        voiceButton.setVisibility(state == 24 ? GONE : VISIBLE);
        // The add-time card count shows only while the user is speaking (state 10).
        itemCountView.setVisibility(state == 10 ? VISIBLE : GONE);
    }

    private void showButtons(@Nullable String red, @Nullable String centerEnd, @Nullable String leave) {
        redButton.setVisibility(red != null ? VISIBLE : GONE);
        // The text is set even when the button is hidden; null leaves it empty.
        redButton.setText(red);
        centerEndButton.setVisibility(centerEnd != null ? VISIBLE : GONE);
        centerEndButton.setText(centerEnd);
        leaveButton.setVisibility(leave != null ? VISIBLE : GONE);
        leaveButton.setText(leave);
    }

    /**
     * 游戏中座位上的玩家：等待环节
     */
    public void showReadyState() {
        setCurrentState(12);
    }

    /**
     * 回到游戏中的等待状态，取消静音
     */
    public void reset() {
        // Unmutes before switching state, so the voice button is enabled when state 12 shows it.
        setMuted(false);
        showReadyState();
    }

    /**
     * 静音时按住说话无效
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        // Disabling the view and the muted check in the touch listener both stop push-to-talk.
        voiceButton.setEnabled(!muted);
    }

    public void setRedButtonEnable(boolean enable) {
        redButton.setEnabled(enable);
    }

    /**
     * 刷新加时卡数量
     */
    public void refresh() {
        // Reads the inventory count for ADD_TIME_CARD at call time. onResume calls this, so the
        // count is read again whenever the host forwards onResume.
        itemCountView.setText(String.format(Locale.getDefault(), "加时卡 x%d",
                UserManager.getInstance().getInventory().getItemCount(ADD_TIME_CARD)));
    }

    public void onResume() {
        refresh();
    }

    public void setWatchImageUrl(String url) {
        // Loads the image into iv_watch; whether it is visible is still controlled by
        // setCurrentState.
        ImageLoader2.loadImage(getContext(), watchImage, url);
    }

    public interface BottomBarListener {
        /**
         * @param state 0 开始游戏，1 取消准备，2 准备；游戏中为当前状态
         */
        void onBottomButtonClick(View view, int state);

        /**
         * 打开聊天输入
         */
        void onStartButtonClick(View view);

        void onCenterEndButtonClick(View view);

        void onLeaveButtonClick(View view);

        /**
         * 按下说话，返回 true 表示已处理
         */
        boolean onVoiceEnabled(int status);

        /**
         * 松开说话
         */
        boolean onVoiceDisabled(int status);
    }
}

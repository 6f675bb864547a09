/*
 * Popup shown at the top of the screen that invites the user to a game room. It builds an HTML
 * message from the inviter's nickname, a game name chosen from the invite's game type, and the
 * player-count number when the invite carries one. Accept and reject both dismiss it, post an
 * EventBus event (room number, password and 1 on accept; a new CardBean on reject) and report the
 * choice to EventTracker. Showing it posts the start of an 11-second timer that rewrites the
 * reject label on each tick and dismisses the popup at the end; onDismiss cancels the timer. The
 * checkbox posts a ToggleBean with its state on every change.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelin.wanya.event.CardBean;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.event.ToggleBean;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wanya.widget.WFTextView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class InvitePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private final SimpleAvatarView avatarView;
    private final TextView messageView;
    private final CheckBox checkBox;
    private final WFTextView cancelButton;

    private final Home.SInviteMsg invite;
    private Context context;

    public InvitePopup(Context context, Home.SInviteMsg invite) {
        super(context);
        this.invite = invite;
        this.context = context;
        // Inflated with a null parent, so the size comes from setWidth and setHeight below, not
        // from the layout root.
        View contentView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("window_invite_user"), null);
        setContentView(contentView);

        messageView = contentView.findViewById(ResourceHelper.getViewId("text"));
        avatarView = contentView.findViewById(ResourceHelper.getViewId("iv_user_avatar"));
        checkBox = contentView.findViewById(ResourceHelper.getViewId("invite_time_cb"));
        cancelButton = contentView.findViewById(ResourceHelper.getViewId("btn_cancel"));
        // Both buttons share this object's onClick, which tells them apart by their resource id.
        cancelButton.setOnClickListener(this);
        contentView.findViewById(ResourceHelper.getViewId("btn_sure")).setOnClickListener(this);

        setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceHelper.getDrawableId("bg_yaoqing")));
        setWidth(DensityUtil.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(ResourceHelper.getStyleId("InvitePushStyle"));

        // gameName stays null for any game type not listed in the switch, and that null is passed
        // into the message format as is.
        String gameName = null;
        switch (invite.getGameType()) {
            case WOLF_HUNTER:
                gameName = "狼人杀狼猎";
                break;
            case SINGLE:
                gameName = "狼人杀标准";
                break;
            case RANDOM:
                gameName = "狼人杀随机事件";
                break;
            case DOUBLE:
                gameName = "狼人杀双身份";
                break;
            case CSI:
                gameName = "CSI";
                break;
            case DRAW:
                gameName = "传情画意";
                break;
        }
        // With a count, the format string gets three arguments: nickname, game name and the
        // count's number. Without one, a different string resource takes only the first two.
        if (invite.hasNumType()) {
            messageView.setText(Html.fromHtml(context.getString(ResourceHelper.getStringId("user_invite_message"),
                    invite.getNickname(), gameName, invite.getNumType().getNumber())));
        } else {
            messageView.setText(Html.fromHtml(context.getString(ResourceHelper.getStringId("user_invite_message_without_num"),
                    invite.getNickname(), gameName)));
        }

        setOnDismissListener(this);
        // Every change posts a ToggleBean carrying the new checked state, but only checking is
        // reported to EventTracker.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ToggleBean toggleBean = new ToggleBean(isChecked);
                EventBus.getDefault().post(toggleBean);
                if (isChecked) {
                    EventTracker.reportInviteUserButton("10s内不再弹出");
                }
            }
        });
        ImageLoader2.loadAvatar(context, avatarView, invite.getAvatar());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        if (messageView != null) {
            // The timer is created in a runnable posted to the message view, so it starts after
            // showAtLocation returns.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    countDown = new InviteCountDownTimer(InvitePopup.this);
                    countDown.start();
                }
            });
        }
    }

    public void show(View anchorView) {
        int gravity = Gravity.CENTER | Gravity.TOP;
        showAtLocation(anchorView, gravity, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also cancels the timer through onDismiss, before the chosen action is
        // handled.
        dismiss();
        if (v.getId() == ResourceHelper.getViewId("btn_sure")) {
            // Both animation resources are anim_none, applied to the topmost activity from
            // ActivityStack.
            ActivityStack.getInstance().getTopBaseActivity().overridePendingTransition(ResourceHelper.getAnimId("anim_none"),
                    ResourceHelper.getAnimId("anim_none"));
            // The accept event carries the invite's room number and password along with the
            // constant 1.
            EventBus.getDefault().post(new MessageInfo(invite.getRoomNo(), invite.getPwd(), 1));
            EventTracker.reportInviteUserButton("接受邀请");
        } else if (v.getId() == ResourceHelper.getViewId("btn_cancel")) {
            EventBus.getDefault().post(new CardBean());
            EventTracker.reportInviteUserButton("拒绝邀请");
        }
    }

    @Override
    public void onDismiss() {
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Each show replaces this with a new timer. The field is read in onDismiss.
     */
    private InviteCountDownTimer countDown;

    // Counts down on the reject button and dismisses the popup when time runs out.
    private static final class InviteCountDownTimer extends CountDownTimer {
        /**
         * A weak reference, so the running timer does not keep a dismissed popup reachable.
         */
        private WeakReference<InvitePopup> ownerRef;

        InviteCountDownTimer(InvitePopup popup) {
            // Runs for 11000 ms with a tick every 1000 ms, updating the reject label on each tick.
            super(11000, 1000);
            this.ownerRef = new WeakReference<InvitePopup>(popup);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            InvitePopup popup = ownerRef.get();
            if (popup != null) {
                // Integer division truncates to whole seconds. For example, 10999 ms left gives 10
                // and 999 ms gives 0.
                popup.updateCancelText((int) (millisUntilFinished/1000));
            }
        }

        @Override
        public void onFinish() {
            InvitePopup popup = ownerRef.get();
            if (popup != null) {
                // Any exception from dismiss is printed and swallowed, so it does not escape the
                // timer callback.
                try {
                    popup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the remaining seconds on the reject button.
     */
    private void updateCancelText(int time) {
        if (cancelButton != null) {
            // For a time of 7, the label becomes 拒绝(7s). %d is formatted with the default locale.
            cancelButton.setText("拒绝"+"("+String.format(Locale.getDefault(), "%ds", time)+")");
        }
    }
}

/*
 * Shows a profile card for one room user: avatar, nickname with a gender icon, and a set of action
 * buttons. Each tap is posted on the default EventBus as a UserDetailActionEvent carrying a
 * numeric action code, the user and their seat. initViews sizes the four top-row buttons to share
 * the dialog width and labels the mic button from the seat's microphone state. initData then
 * chooses which buttons are visible. It decides from whether the card shows the viewer, the
 * viewer's role in VoiceRoomManager, and the isManager and showControls flags. onClick maps view
 * ids to codes and dismisses the dialog for most of them.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.UserDetailActionEvent;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class VoiceLiveUserDetailDialog extends CompatDialog implements View.OnClickListener {
    private final Live.User user;
    /**
     * Seat of the shown user; it may be null. Every method call on it is guarded by a null check,
     * and events pass it along as is.
     */
    private final Live.Position position;
    /**
     * Caller-supplied flag read only in initData. Together with the viewer's role, it widens which
     * controls appear for another user and decides whether the dou button shows.
     */
    private final boolean isManager;
    /**
     * Caller-supplied flag that gates the mic controls on the viewer's own card and, together with
     * isManager, the dou button on other users' cards.
     */
    private final boolean showControls;

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView atButton;
    private TextView douButton;
    private TextView followButton;
    private ImageView presentButton;
    private View otherLayout;
    private TextView downButton;
    private TextView forbidButton;
    private TextView closeButton;
    private TextView kickButton;
    private ImageView moreButton;

    public VoiceLiveUserDetailDialog(Context context, @NonNull Live.User user, Live.Position position, boolean isManager, boolean showControls) {
        super(context);
        this.position = position;
        this.user = user;
        this.isManager = isManager;
        this.showControls = showControls;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vr_user_detail;
    }

    @Override
    protected void initViews(View contentView) {
        avatarView = (ImageView) contentView.findViewById(R.id.avatar);
        nickNameView = (TextView) contentView.findViewById(R.id.nick_name);
        atButton = (TextView) contentView.findViewById(R.id.btn_at);
        douButton = (TextView) contentView.findViewById(R.id.btn_dou);
        followButton = (TextView) contentView.findViewById(R.id.btn_follow);
        presentButton = (ImageView) contentView.findViewById(R.id.btn_present);
        downButton = (TextView) contentView.findViewById(R.id.btn_down);
        // 禁麦
        forbidButton = (TextView) contentView.findViewById(R.id.btn_forbid);
        // 闭麦
        closeButton = (TextView) contentView.findViewById(R.id.btn_close);
        // 踢出
        kickButton = (TextView) contentView.findViewById(R.id.btn_kick);
        moreButton = (ImageView) contentView.findViewById(R.id.btnMore);

        otherLayout = contentView.findViewById(R.id.ll_other);
        // The label follows the current state: ban when the seat's mic is open, otherwise open,
        // which includes the no-seat case. onClick uses the same test to choose code 6 or 11.
        forbidButton.setText(position != null && position.getMicrophoneOpen() ? "禁麦" : "开麦");
        // Uses the same 77% width that applyWindowStyle gives the window, minus 58 dp, split four
        // ways. On a 1080-pixel screen where 58 dp is 174 pixels, (831 - 174) / 4 gives 164 pixels
        // per button.
        int width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.77f);
        int buttonWidth = (width - DensityUtil.dp2px(getContext(), 58)) / 4;
        ViewGroup.LayoutParams params1 = atButton.getLayoutParams();
        params1.width = buttonWidth;
        atButton.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = douButton.getLayoutParams();
        params2.width = buttonWidth;
        douButton.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = followButton.getLayoutParams();
        params3.width = buttonWidth;
        followButton.setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = presentButton.getLayoutParams();
        params4.width = buttonWidth;
        presentButton.setLayoutParams(params4);
    }

    @Override
    protected void initData() {
        ImageLoader2.loadImage(getContext(), avatarView, user.getAvatar());
        nickNameView.setText(user.getNickName());
        nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, VoiceLiveHelper.INSTANCE.asGenderDrawableId(user.getSex()), 0);

        // Hidden by default; only the room-owner branch for another user shows it.
        moreButton.setVisibility(View.GONE);

        String userId = UserManager.getInstance().getUserId();
        // Own card: of the top row only the at button stays, widened to 120 dp, while dou, follow
        // and present are hidden.
        if (user.getUserId().equals(userId)) {
            atButton.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = atButton.getLayoutParams();
            params.width = DensityUtil.dp2px(getContext(), 120);
            atButton.setLayoutParams(params);

            douButton.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            presentButton.setVisibility(View.GONE);
            // With controls on: a viewer for whom isCurrentUserManaged is true gets forbid, close
            // and down. A room owner gets no control row. Anyone else gets only down. Kick never
            // appears on one's own card.
            if (showControls) {
                if (VoiceRoomManager.getInstance().isCurrentUserManaged()) {
                    otherLayout.setVisibility(View.VISIBLE);
                    forbidButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    kickButton.setVisibility(View.GONE);
                    downButton.setVisibility(View.VISIBLE);
                } else if (VoiceRoomManager.getInstance().isRoomOwner()) {
                    otherLayout.setVisibility(View.GONE);
                } else {
                    otherLayout.setVisibility(View.VISIBLE);
                    forbidButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    kickButton.setVisibility(View.GONE);
                    downButton.setVisibility(View.VISIBLE);
                }
            } else {
                otherLayout.setVisibility(View.GONE);
            }
        } else {
            // Room owner viewing someone else: more, at, the control row and kick are always
            // shown. isManager adds forbid, close, dou and down.
            if (VoiceRoomManager.getInstance().isRoomOwner()) {
                // 主播
                moreButton.setVisibility(View.VISIBLE);
                atButton.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                if (isManager) {
                    // 管理
                    forbidButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    kickButton.setVisibility(View.VISIBLE);
                    douButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                } else {
                    forbidButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    kickButton.setVisibility(View.VISIBLE);
                    douButton.setVisibility(View.GONE);
                    downButton.setVisibility(View.GONE);
                }
            } else if (VoiceRoomManager.getInstance().isCurrentUserManaged()) {
                // 麦上
                if (position == null || position.getType() != Live.PositionType.POSITION_ANCHOR) {
                    if (isManager) {
                        // 管理
                        if (VoiceRoomManager.getInstance().isRoomNo(user.getUserId()) || VoiceRoomManager.getInstance().isManaged(user.getUserId())) {
                            otherLayout.setVisibility(View.VISIBLE);
                            forbidButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);
                            kickButton.setVisibility(View.GONE);
                            downButton.setVisibility(View.VISIBLE);
                        } else {
                            otherLayout.setVisibility(View.VISIBLE);
                            forbidButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);
                            kickButton.setVisibility(View.VISIBLE);
                            downButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        otherLayout.setVisibility(View.GONE);
                    }
                } else {
                    otherLayout.setVisibility(View.GONE);
                }
                // Dou shows only when both showControls and isManager hold; the plain-viewer
                // branch below uses the same test.
                douButton.setVisibility(showControls && isManager ? View.VISIBLE : View.GONE);
            } else {
                // Plain viewer: all mic controls are hidden and at stays visible.
                otherLayout.setVisibility(View.GONE);
                forbidButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                kickButton.setVisibility(View.GONE);
                downButton.setVisibility(View.GONE);
                atButton.setVisibility(View.VISIBLE);

                douButton.setVisibility(isManager && showControls ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void applyWindowStyle(Dialog target, Window window) {
        super.applyWindowStyle(target, window);
        // The window gets the same 77% width that initViews assumes when sizing the four buttons,
        // so the two must change together.
        target.setCancelable(true);
        target.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.77f);
        window.setAttributes(params);
    }

    @Override
    protected void initListeners() {
        // Every button, hidden ones included, routes to this dialog. Hidden views receive no taps,
        // so visibility alone decides what can be pressed.
        atButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        presentButton.setOnClickListener(this);
        douButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        forbidButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        kickButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes: 0 for avatar or name, 1 at, 2 dou, 3 follow, 4 present, 5 down, 6 or 11 forbid, 7
        // close, 8 kick, 9 more. Avatar, name and follow leave the dialog open; all the others
        // dismiss it.
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.nick_name:
                EventBus.getDefault().post(new UserDetailActionEvent(0, user, position));
                break;
            case R.id.btn_at:
                EventBus.getDefault().post(new UserDetailActionEvent(1, user, position));
                dismiss();
                break;
            case R.id.btn_dou:
                EventBus.getDefault().post(new UserDetailActionEvent(2, user, position));
                dismiss();
                // The click is reported after the event is posted and the dialog is dismissed.
                EventTracker.reportVoiceRoomClick("逗一下");
                break;
            case R.id.btn_follow:
                EventBus.getDefault().post(new UserDetailActionEvent(3, user, position));
                break;
            case R.id.btn_present:
                EventBus.getDefault().post(new UserDetailActionEvent(4, user, position));
                dismiss();
                break;
            case R.id.btn_down:
                EventBus.getDefault().post(new UserDetailActionEvent(5, user, position));
                dismiss();
                break;
            case R.id.btn_forbid:
                // Same test as the label in initViews: code 6 when the seat's mic is open, 11 when
                // it is closed or there is no seat.
                if (position != null && position.getMicrophoneOpen()) {
                    EventBus.getDefault().post(new UserDetailActionEvent(6, user, position));
                } else {
                    EventBus.getDefault().post(new UserDetailActionEvent(11, user, position));
                }
                dismiss();
                break;
            case R.id.btn_close:
                EventBus.getDefault().post(new UserDetailActionEvent(7, user, position));
                dismiss();
                break;
            case R.id.btn_kick:
                EventBus.getDefault().post(new UserDetailActionEvent(8, user, position));
                dismiss();
                break;
            case R.id.btnMore:
                EventBus.getDefault().post(new UserDetailActionEvent(9, user, position));
                dismiss();
                break;
        }
    }
}

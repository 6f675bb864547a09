/*
 * Seat menu for a voice room with four text options, whose labels and visibility depend on whether
 * the seat is open and whether its microphone is on. Each option closes the dialog and posts a
 * SeatSettingClickEvent, carrying an action code and the seat, to the default EventBus. The seat
 * comes from the arguments Bundle written by newInstance. The host activity, held weakly from
 * onAttach, decides whether the fourth option appears and how it is labelled. Changing the seat
 * itself is left to the subscribers of those events.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.SeatSettingClickEvent;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.data.MicSeat;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wanya.widget.BaseBottomDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class VoiceSeatSettingDialog extends BaseBottomDialog {

    /**
     * Held weakly so the dialog does not keep a finished activity alive. initView calls get() on
     * this field, so the dialog must be attached to a VoiceRoomMainActivity.
     */
    private WeakReference<VoiceRoomMainActivity> activityRef;
    /**
     * Stays false unless the live activity reports that the current user already sits on a seat.
     * It picks the label of the fourth option.
     */
    private boolean onSeat;
    private MicSeat position;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VoiceRoomMainActivity) {
            activityRef = new WeakReference<>((VoiceRoomMainActivity) context);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vr_seat_setting;
    }

    @Override
    protected void initView(View view) {
        firstText = (TextView) view.findViewById(R.id.text1);
        secondText = (TextView) view.findViewById(R.id.text2);
        thirdText = (TextView) view.findViewById(R.id.text3);
        fourthText = (TextView) view.findViewById(R.id.text4);

        Bundle bundle = getArguments();
        // The arguments must hold a MicSeat under the key position, which newInstance guarantees.
        position = (MicSeat) bundle.getSerializable("position");

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        Live.Position p = position.getPosition();
        VoiceRoomMainActivity activity = activityRef.get();
        // The fourth option shows only when the activity is still alive, VoiceRoomManager reports
        // the current user as managed, and the seat is open.
        fourthText.setVisibility(activity != null && VoiceRoomManager.getInstance().isCurrentUserManaged() && p.getOpen() ? View.VISIBLE : View.GONE);
        if (activity != null) {
            onSeat = activity.resetFollowBusy().isSelfOnSeat();
        }
        fourthText.setText(onSeat ? "换座" : "上座");
        // Labels reflect the seat state when the view is built: the second option toggles the
        // microphone and the third opens or closes the seat.
        secondText.setText(p.getMicrophoneOpen() ? "禁麦" : "开麦");
        thirdText.setText(p.getOpen() ? "关闭位置" : "开启位置");

        // The microphone option is hidden while the seat is closed.
        secondText.setVisibility(!p.getOpen() ? View.GONE : View.VISIBLE);

        firstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Code 0 is posted without any state check.
                EventBus.getDefault().post(new SeatSettingClickEvent(0, position));
            }
        });

        secondText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // The handlers read the seat state again at click time instead of relying on the
                // labels. Code 1 goes with an open microphone and code 2 with a closed one, which
                // matches the label chosen in initView.
                if (position.getPosition().getMicrophoneOpen()) {
                    EventBus.getDefault().post(new SeatSettingClickEvent(1, position));
                } else {
                    EventBus.getDefault().post(new SeatSettingClickEvent(2, position));
                }
            }
        });

        thirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Code 3 is posted for an open seat and code 4 for a closed one.
                if (position.getPosition().getOpen()) {
                    EventBus.getDefault().post(new SeatSettingClickEvent(3, position));
                } else {
                    EventBus.getDefault().post(new SeatSettingClickEvent(4, position));
                }
            }
        });

        fourthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // The dialog is already dismissed, so a seat that is closed at click time only
                // produces a toast and no event.
                if (!position.getPosition().getOpen()) {
                    ToastUtils.showCenter("位置被关闭");
                    return;
                }

                VoiceRoomMainActivity activity = activityRef.get();
                // Code 5 is posted only while the activity is still alive.
                if (activity != null) {
                    EventBus.getDefault().post(new SeatSettingClickEvent(5, position));
                }
            }
        });
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    public static VoiceSeatSettingDialog newInstance(MicSeat seat) {
        Bundle bundle = new Bundle();
        VoiceSeatSettingDialog dialog = new VoiceSeatSettingDialog();
        // Stores the seat under the key that initView reads.
        bundle.putSerializable("position", seat);
        dialog.setArguments(bundle);
        return dialog;
    }
}

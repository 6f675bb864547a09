/*
 * Lets the user choose 0, 4 or 8 seats for the current voice room and saves the choice when
 * leaving through the title bar's back view. The count passed to start preselects a radio button.
 * On back, an unchanged choice just closes, an active room refuses 0, and any other choice sends a
 * seat-setting request that closes the screen only on success. An EnabledPayload event closes the
 * screen as well.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRoomSeatSettingActivity extends WanYaBaseActivity {

    public static void start(Context context, int seatCount) {
        Intent intent = new Intent(context, VoiceRoomSeatSettingActivity.class);
        intent.putExtra("seat_count", seatCount);
        context.startActivity(intent);
    }

    private RadioGroup seatGroup;
    private int seatCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_seat_setting;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        seatGroup = findViewById(R.id.group);
        // A missing extra reads as 8. A count other than 0, 4 or 8 checks no button. Back then
        // falls to the default of 8 below, so a count of 6 sends 8.
        seatCount = getIntent().getIntExtra("seat_count", 8);
        switch (seatCount) {
            case 0:
                seatGroup.check(R.id.rb_report_01);
                break;
            case 4:
                seatGroup.check(R.id.rb_report_02);
                break;
            case 8:
                seatGroup.check(R.id.rb_report_03);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced. seatCount and the checked button are read in
        // initToolbar and are not refreshed here.
        setIntent(intent);
    }

    @Override
    protected void initViews() {
        getTitleView().setupBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8 is both the value for rb_report_03 and the fallback when no button is checked.
                int newSeatCount = 8;
                switch (seatGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_report_01:
                        newSeatCount = 0;
                        break;
                    case R.id.rb_report_02:
                        newSeatCount = 4;
                        break;
                }
                // Comparing with the count the screen opened with avoids sending a request when
                // nothing changed.
                if (newSeatCount == seatCount) {
                    finish();
                } else {
                    // Zero is refused only while VoiceRoomManager reports the room active. The
                    // screen then stays open and shows the toast.
                    if (VoiceRoomManager.getInstance().isActive() && newSeatCount == 0) {
                        showToast("排麦模式下位置数量不能设置为0");
                    } else {
                        saveSeatCount(newSeatCount);
                    }
                }
            }
        });
    }

    /**
     * Sends the new count for the room keyed by the session key. A true result closes the screen
     * unless it is already finishing. A false result or an error shows the same toast and leaves
     * the screen open, so the user can pick again.
     */
    @SuppressLint("CheckResult")
    private void saveSeatCount(int newSeatCount) {
        NettyManager.send(Live.CSeatSetting.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setNum(newSeatCount)
                .setType(Live.PositionType.POSITION_SEAT)
                .build())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            if (!isFinishing()) {
                                finish();
                            }
                        } else {
                            showToast("房间位置设置失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("房间位置设置失败");
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Closes this screen when an EnabledPayload event is posted on the main thread; the
     * isFinishing check avoids finishing twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload payload) {
        if (!isFinishing()) {
            finish();
        }
    }
}

/*
 * A menu screen for the current voice room that opens the room info editor, the administrator list
 * or the blacklist. It closes itself when an EnabledPayload event arrives.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.module.voice.ui.admin.AdministratorListActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间功能设置，设置房间名称、话题、设置管理员等
 */
public class VoiceRoomSettingActivity extends WanYaBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceRoomSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_setting;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The three click handlers each take a View, the form needed by a handler named in a layout's
     * onClick attribute. Each one only starts the next screen, and this screen stays open.
     */
    public void onRoomSettingClick(View view) {
        VoiceRoomInfoSettingActivity.start(activity);
    }

    public void onRoomManagerClick(View view) {
        AdministratorListActivity.start(activity);
    }

    public void onBlackListClick(View view) {
        VoiceRoomBlackListActivity.start(activity);
    }

    @Override
    protected boolean useEventBus() {
        // true opts into EventBus so that onFinishLiveRoomEvent below is delivered.
        return true;
    }

    /**
     * Runs on the main thread and finishes the screen unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload payload) {
        if (!isFinishing()) {
            finish();
        }
    }
}

/*
 * Shows the voice room blacklist by hosting VoiceBlackListFragment under the tag "BlackMan" with a
 * fixed title, and closes itself on any EnabledPayload event.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.EnabledPayload;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRoomBlackListActivity extends WanYaBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceRoomBlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getTitleView().setTitle("黑名单（0/100）");
        // The tag lookup keeps a recreated activity, which already has its fragment restored, from
        // adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag("BlackMan") == null) {
            VoiceBlackListFragment fragment = VoiceBlackListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentView, fragment, "BlackMan")
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_voice_room_user_common_refresh_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload event) {
        // isFinishing guards against finishing twice when the event arrives while the screen is
        // already closing.
        if (!isFinishing()) {
            finish();
        }
    }
}

/*
 * Hosts AdminListFragment for the room's administrators under a fixed title, with an add icon that
 * opens AddAdministratorActivity. The fragment is added once by tag so recreation does not
 * duplicate it, and any EnabledPayload event closes the activity.
 */
package com.zenmelin.wanya.module.voice.ui.admin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.EnabledPayload;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的管理员
 */
public class AdministratorListActivity extends WanYaBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AdministratorListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_voice_room_user_common_refresh_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title text is fixed here, and nothing in this class updates the count.
        getTitleView().setTitle("我的管理员（0/10）");
        getTitleView().setupRightImage(R.drawable.ui_icon_add_friends, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAdministratorActivity.start(activity);
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // The tag check keeps a recreated activity from adding a second list fragment over the one
        // the fragment manager restores.
        if (fm.findFragmentByTag("AdminList") == null) {
            // The argument becomes the fragment's list type.
            AdminListFragment fragment = AdminListFragment.newInstance(2);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.contentView, fragment, "AdminList");
            ft.commit();
        }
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

    /**
     * Closes the screen on any EnabledPayload event, the same way AddAdministratorActivity does;
     * the isFinishing check avoids closing it twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload e) {
        if (!isFinishing()) finish();
    }
}

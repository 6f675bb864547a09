/*
 * Shows the voice room list in a ViewPager and adds a create action to the title bar. The pager
 * holds a single VoiceRoomListFragment. The create action sends certified users to
 * CreateVoiceRoomActivity and points all other users to AuthenticationActivity.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.adapter.FragmentListPagerAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceHintContract.VoiceHintActionView;
import com.zenmelin.wanya.module.voice.presenter.VoiceBasePresenter;
import com.zenmelin.wanya.module.voice.ui.authentication.AuthenticationActivity;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class VoiceRoomListActivity extends WanYaBaseMvpActivity implements VoiceHintActionView {

    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceRoomListActivity.class);
        context.startActivity(intent);
    }

    private ViewPager pager;

    @Override
    public Presenter createPresenter() {
        // The base activity takes its presenter from this override, and the presenter is bound to
        // this activity as its view.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        pager = findViewById(R.id.view_pager);
        // Only users with real-name certification reach CreateVoiceRoomActivity. Others get a
        // dialog whose confirm opens AuthenticationActivity and whose cancel just closes the
        // dialog. The layout's title bar has no right view of its own, so it gets its text here.
        getTitleView().setupRightView("创建");
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at the moment of the tap, so certification reflects the state
                // then. This assumes UserManager already holds a user.
                if (!UserManager.getInstance().getUser().certification) {
                    DialogHelper.showWanyaAlertDialog(activity,
                            true,
                            null,
                            "实名认证后才能直播哦！\n快去认证吧，很快呢~",
                            "确定",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AuthenticationActivity.start(activity);
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    CreateVoiceRoomActivity.start(activity);
                    // The create click is reported to EventTracker only for certified users, after
                    // the create screen has been started. The certification dialog sends no event.
                    EventTracker.reportVoiceRoomClick("创建语音房");
                }
            }
        });

        // There is a single page, with the list fragment created with argument 1, so the pager has
        // nothing to swipe to.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(VoiceRoomListFragment.newInstance(1));
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
    }

    /**
     * All setup, including the pager, is done in initToolbar; initViews and initData add nothing.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * createPresenter calls this, so each call builds a new presenter.
     */
    public VoiceBasePresenter newPresenter() {
        return new VoiceBasePresenter(this);
    }
}

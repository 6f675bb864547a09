package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseMvpActivity;
import com.zenmelin.wanya.event.NamePayload;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.PermissionHints;
import com.zenmelin.wanya.module.home.adapter.FragmentListPagerAdapter;
import com.zenmelin.wanya.module.home.contract.MainContract;
import com.zenmelin.wanya.module.home.presenter.HomePresenter2;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

/**
 * 主页: the home, message and mine tabs over a pager that only the tab bar turns. HomePresenter2
 * runs the start gate (maintenance, forced update), loads the bagpack and reports push clicks.
 */
public class MainActivity extends BaseMvpActivity<MainContract.Presenter> implements MainContract.View2 {

    private ViewPager viewPager;
    private View[] tabViews;
    private View messageDot;

    private InviteDispatcher inviteDispatcher;

    /**
     * The push type the app was opened from, or null/empty when it was not opened from a push.
     */
    private String pushType;

    public static void start(Context context, String pushType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pushType", pushType);
        context.startActivity(intent);
    }

    @Override
    public MainContract.Presenter createPresenter() {
        return new HomePresenter2(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        pushType = intent.getStringExtra("pushType");
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.main_view_pager);
        messageDot = findViewById(R.id.main_tab_message_dot);
        // Same order as the pages below.
        tabViews = new View[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_message),
                findViewById(R.id.main_tab_mine)};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        // Keeps all three tabs alive, so switching does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        selectTab(0);
    }

    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    /**
     * Runs after the presenter is created: starts the start gate and reports the push the app was
     * opened from.
     */
    @Override
    protected void initData() {
        inviteDispatcher = new InviteDispatcher();
        presenter.checkUpdate(this);
        if (!TextUtils.isEmpty(pushType)) {
            presenter.reportPushClick(pushType);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestore(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (inviteDispatcher != null) {
            inviteDispatcher.release();
        }
        super.onDestroy();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Called by the chat list when mail or comment counts change: the home presenter recomputes
     * the message dot (HomeFragment hears NamePayload) and shows it through showUnreadDot.
     */
    public void refreshUnreadCount() {
        EventBus.getDefault().post(new NamePayload());
    }

    /**
     * The dot on the message tab.
     */
    public void showUnreadDot(boolean show) {
        messageDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * HomeFragment and the home game list post TagBean when the five permissions are needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionsNeeded(TagBean event) {
        MainPermissionHelper.checkPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainPermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * All five permissions are granted; the screens that need them go on by themselves.
     */
    void onStorageAllowed() {
    }

    void onPermissionRationale(final PermissionRequest request) {
        DialogHelper.showConfirmDialog(this, "权限申请",
                "为了确保游戏体验，请务必开启存储、录音、摄像头和通话权限，请前往手机设置>应用权限管理>" + ResourceHelper.getString("app_name") + "，将所需权限打开",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.proceed();
                    }
                });
    }

    /**
     * Denied with "never ask again": only the system settings can grant them now.
     */
    void onPermissionDenied() {
        PermissionHints.showPermissionSnackbar(this, "权限被拒绝，若需要，请在设置中打开~");
    }

    void showStoragePermissionHint() {
        showToast("请打开存储、麦克风、摄像头和通话权限~");
    }

    @Override
    public void showUpdate(UpdateResponse.Update update) {
        DialogHelper.showUpdateDialog(this, update);
    }

    /**
     * The maintenance notice; like the login screen's, its only button ends the process.
     */
    @Override
    public void showNotice(BannerResult.NoticeItem notice) {
        DialogHelper.showWanyaSingleButtonDialog(this, notice.title, notice.content,
                "退出客户端", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppHelper.forceKill();
                    }
                });
    }

    @Override
    public void showBagpack(UserBagResponse.BagContent content) {
        InventoryManager.getInstance().load(content);
        // the balance views read the new totals
        EventBus.getDefault().post(new SoundBean());
        EventBus.getDefault().post(new TagListBean());
    }

    /**
     * Called with the retry count while the start gate retries; like the login screens' showRetry,
     * nothing is shown.
     */
    @Override
    public void showRetry(int retryCount) {
    }
}

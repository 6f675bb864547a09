/*
 * Settings screen that links to the notification, blacklist, protocol and about pages, lets the
 * user log out, and checks for app updates. A version check sets checkingUpdate and asks
 * AppUpdateManager for an update. The answer arrives as a sticky UpdateState event, which is acted
 * on only while that flag is set. The event is removed after each delivery.
 * AppConstants.initialized is true from initToolbar until onDestroy.
 */
package com.zenmelin.wanya.module.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.UpdateState;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.AppUpdateManager;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.home.BlackListActivity;
import com.zenmelin.wanya.module.other.contract.SettingContract;
import com.zenmelin.wanya.module.other.presenter.SettingPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.dialog.OptionUpdateDialog;
import com.zenmelin.wolf.common.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends WanYaBaseMvpActivity implements SettingContract.SettingView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    private View newVersionDot;
    private boolean checkingUpdate;
    private OptionUpdateDialog updateDialog;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        newVersionDot = findViewById(R.id.iv_new_version);

        AppConstants.initialized = true;
        // The dot shows only while AppUpdateManager reports that an update prompt is pending.
        newVersionDot.setVisibility(AppUpdateManager.getInstance().isUpdatePrompted() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_settings;
    }

    @Override
    protected void initViews() {

        View logoutView = findViewById(R.id.btn_logout);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoutClick(v);
            }
        });
        // On the huawei channel the logout button is hidden, and the channel name is matched
        // ignoring case.
        if ("huawei".equalsIgnoreCase(AppHelper.getChannelName())) {
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    public SettingPresenterImpl newPresenter() {
        return new SettingPresenterImpl(this);
    }

    public void onNotificationClick(View view) {
        NotificationSettingActivity.start(activity);
    }

    public void onBlackClick(View view) {
        BlackListActivity.start(activity);
    }

    public void onProtocolClick(View view) {
        WebViewActivity.start(activity, "用户协议", ServerUrls.getInstance().getWanyaUrl("user_protocol.html"));
    }


    public void onAboutClick(View view) {
        AboutActivity.start(activity);
    }


    public void onVersionCheckClick(View view) {
        //检查更新
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(activity);
        // Without network no check starts and checkingUpdate stays false, so any UpdateState event
        // delivered afterwards is only removed.
        if (hasNetwork) {
            checkingUpdate = true;
            AppUpdateManager.getInstance().checkForUpdate();
        } else {
            showToast(AppConstants.getNetworkErrorText());
        }

    }

    public void onLogoutClick(View view) {
        DialogHelper.showWanyaConfirmDialog(this, null, "确定退出玩呀", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading("正在退出...");
                AppHelper.logout(activity);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Because the event is sticky, an UpdateState posted before this screen registered is
     * delivered on registration. With checkingUpdate false at that point, the event is only
     * removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateEvent(UpdateState state) {
        if (checkingUpdate) {
            if (state.hasUpdate) {
                // Saving the ignored version and clearing the prompted flag hides the new-version
                // dot, both here and where initToolbar reads it.
                AppUpdateManager.getInstance().saveVersion(AppUpdateManager.getInstance().getLatestVersion());
                AppUpdateManager.getInstance().setUpdatePrompted(false);
                newVersionDot.setVisibility (View.GONE);
                // The dialog appears when an update is available or when there is no access token;
                // otherwise the user is told the app is current. The isShowing check stops
                // repeated checks from stacking dialogs.
                if (state.update.updateAvailable || TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                    if (updateDialog == null || !updateDialog.isShowing()) {
                        updateDialog = DialogHelper.showUpdateDialog(activity, state.update);
                    }
                } else {
                    showToast("当前是最新版本");
                }
            } else {
                // A false hasUpdate is reported as a failed fetch, not as being up to date.
                showToast("获取更新信息失败");
            }
        }
        // Removing the sticky event and resetting the flag on every delivery means each check acts
        // on at most one answer. An old event is not replayed to the next subscriber.
        EventBus.getDefault().removeStickyEvent(state);
        checkingUpdate = false;
    }

    @Override
    protected void onDestroy() {
        AppConstants.initialized = false;
        super.onDestroy();
    }

    @Override
    public Presenter createPresenter() {
        // The presenter is built through newPresenter, which passes this activity to
        // SettingPresenterImpl.
        return newPresenter();
    }
}

/*
 * Acts as the launch screen: it may show a user-agreement dialog, then opens MainActivity if a
 * user is logged in and LoginActivity otherwise. pushType comes from the launch intent: from the
 * MiPushMessage extra map on the "xiaomi" vendor, otherwise from a plain string extra. The value
 * is forwarded to the next screen. initWindow finishes the splash early when the launch only
 * brought an existing task to the front or when PushManager still tracks other activities.
 * Otherwise onPostCreate schedules the agreement check after a short delay. navigateNext finishes
 * the splash after starting the next screen. The LoginContract callbacks are all empty, and back
 * presses are ignored.
 */
package com.zenmelin.wanya.module.loginv2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.app.push.PushManager;
import com.zenmelin.app.push.PushProviderFactory;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.contract.LoginContract;
import com.zenmelin.wanya.module.loginv2.presenter.LoginPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wolf.common.communication.netty.DeviceIdFactory;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.UUID;

public class SplashActivity extends BaseMvpActivity implements LoginContract.LoginView {

    @Override
    public Presenter createPresenter() {
        return newLoginPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Holds the delayed subscription; onDestroy disposes it so the check does not run after the
     * activity is gone.
     */
    private CompositeDisposable subscription;
    private String pushType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String vendor = PushProviderFactory.getVendorName(activity, AppHelper.getChannelName());
        if ("xiaomi".equals(vendor)) {
            // On Xiaomi the push payload arrives as a serialized MiPushMessage under
            // "key_message". pushType stays null when that extra is absent.
            MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            if (message != null) {
                pushType = message.getExtra().get("pushType");
            }
        } else {
            pushType = getIntent().getStringExtra("pushType");
        }
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // AppController's tracker has already added this splash; only the other activities count.
        PushManager.getInstance().removeActivity(this);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means the system resumed an existing task, so the splash
        // closes and the user returns to it. Both finish branches return false without calling
        // super.initWindow.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else if (PushManager.getInstance().hasActivities()) {
            finish();
        } else {
            return super.initWindow(savedInstanceState);
        }
        return false;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The null check makes a repeated onPostCreate reuse the existing container.
        if (subscription == null) {
            subscription = new CompositeDisposable();
        }
        // Runs the check from the AppHelper.delayedTicks(1) emission rather than inline in
        // onPostCreate.
        subscription.add(AppHelper.delayedTicks(1).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                checkProfileAndProceed();
            }
        }));
    }

    private void checkProfileAndProceed() {
        boolean showPrivacy = ProfileStorageUtil.isAppShowPrivacy();
        // Only the dialog button clears the stored flag, so the dialog appears on each launch
        // until the user presses it.
        if (showPrivacy) {
            // 显示用户协议同意弹窗
            DialogHelper.showUserAgreementDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ProfileStorageUtil.clearAppShowPrivacy();
                    navigateNext();
                }
            });
        } else {
            navigateNext();
        }
    }

    private void navigateNext() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            gotoMain();
        } else {
            gotoLogin();
        }
        // Finishes the splash in both branches, after the next screen's intent has been sent.
        finish();
    }

    public LoginContract.LoginPresenter newLoginPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void gotoMain() {
        MainActivity.start(activity, pushType);
    }

    private void gotoLogin() {
        LoginActivity.startWithPushType(activity, pushType);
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
        // Writes the device id to standard output only when DeviceIdFactory returns a non-null
        // UUID.
        UUID uuid = DeviceIdFactory.getInstance(this).getDeviceId();
        if (uuid != null) {
            System.out.println(String.format("UNIQUE->device identification id is <%s> use for mttq wanya", uuid.toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void showRetry(int errCode) {

    }

    @Override
    public void showNotice(BannerResult.NoticeItem notice) {

    }

    @Override
    public void showForceUpdate(UpdateResponse.Update update) {

    }

    @Override
    public void showLoginResult(boolean success, String errMsg) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showCountdown(Integer currentCountdown) {

    }

    @Override
    public void onLoginComplete() {

    }

    @Override
    public void onAuthFailed() {

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The empty override keeps back from closing the splash while it decides where to go.
     */
    @Override
    public void onBackPressed() {

    }
}

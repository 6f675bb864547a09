/*
 * Presents the login entry screen (WeChat, QQ and phone) and drives the login presenter through
 * the LoginContract view callbacks. onCreate shows a loading message and asks the presenter to
 * auto-login. The presenter then answers through showNotice, showLoginResult, showMessage or
 * onLoginComplete. These dismiss the loading and either open MainActivity, show a dialog whose
 * button kills the process, or unlock the buttons. The protocolAccepted flag gates every login
 * button: it starts false, turns true when the presenter reports a notice or completion, and from
 * then on follows the agreement checkbox. pushType comes from the launching intent and is passed
 * to whichever screen opens next.
 */
package com.zenmelin.wanya.module.loginv2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.app.push.PushProviderFactory;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.AppSessionManager;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.pay.wx.WxPayStrategy;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.contract.LoginContract;
import com.zenmelin.wanya.module.loginv2.presenter.LoginPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ClickSpan;
import com.zenmelin.wanya.util.DebouncedClickListener;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginActivity extends WanYaBaseMvpActivity implements LoginContract.LoginView {

    /**
     * Read from the "pushType" extra in both initToolbar and handleIntent and forwarded unchanged.
     * It is null when the extra is absent and "" after startAfterLogout.
     */
    private String pushType;
    private ImageView phoneLoginIv;
    private TextView protocolText;
    private CheckBox protocolCheckBox;
    /**
     * Checked by all three login click listeners. Only showNotice and onLoginComplete set it true;
     * after onLoginComplete it mirrors the checkbox.
     */
    private boolean protocolAccepted;
    private ImageView wechatLoginIv, qqLoginIv;

    @Override
    public Presenter createPresenter() {
        return newLoginPresenter();
    }

    /**
     * NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP finishes any activities
     * above an existing LoginActivity in the task instead of stacking a second one.
     */
    public static void startWithPushType(Context context, String pushType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pushType", pushType);
        context.startActivity(intent);
    }

    /**
     * Finishes every activity tracked by ActivityStack first, so the login screen ends up alone.
     * setFlags replaces any prior flags, and NEW_TASK is added only when newTask is true, which
     * startActivity needs when the context is not an Activity.
     */
    public static void startAfterLogout(Context context, boolean newTask) {
        ActivityStack.getInstance().finishAllActivities();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Passes an empty string rather than null, so MainActivity later receives "" as pushType.
        intent.putExtra("pushType", "");
        context.startActivity(intent);
    }

    public LoginContract.LoginPresenter newLoginPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_v2;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        Intent intent = getIntent();
        // Binds the views that initViews and updateLoginButtons dereference, so it must run before
        // either of them.
        pushType = intent.getStringExtra("pushType");
        phoneLoginIv = findViewById(R.id.phone_login_iv);
        protocolText = findViewById(R.id.protocol_text);
        protocolCheckBox = findViewById(R.id.check_protocol);
        wechatLoginIv = findViewById(R.id.wechat_login);
        qqLoginIv = findViewById(R.id.qq_login);
        setupProtocolText();
        // Icons start in the enabled look even though protocolAccepted is still false, so taps
        // before the presenter answers only show the agreement toast.
        updateLoginButtons(true);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        // Replaces the pushType read in initToolbar with the extra from the intent handed in here.
        pushType = intent.getStringExtra("pushType");
    }

    private void setupProtocolText() {
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickSpan ranges.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString("注册/登录即代表你已阅读并同意用户协议和隐私政策");
        // Each term is four characters, so a span runs from lastIndexOf to start + 4 and covers
        // exactly "用户协议", and later "隐私政策". The sentence literal appears three times, so changing
        // the wording means updating every copy or the offsets drift.
        int userAgreementStart = "注册/登录即代表你已阅读并同意用户协议和隐私政策".lastIndexOf("用户协议");
        spannableString.setSpan(new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity, "用户协议",
                        ServerUrls.getInstance().getWanyaUrl("user_protocol.html"));
            }
        }, 0xff73adc0, true), userAgreementStart, userAgreementStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int policyStart = "注册/登录即代表你已阅读并同意用户协议和隐私政策".lastIndexOf("隐私政策");
        spannableString.setSpan(new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity, "隐私政策",
                        ServerUrls.getInstance().getWanyaUrl("privacy_policy_WY.html"));
            }
        }, 0xff73adc0, true), policyStart, policyStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        // A transparent highlight hides the background that is normally drawn behind a tapped
        // link.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading message stays until one of the presenter's view callbacks calls
        // dismissLoading.
        showLoading("正在拉取配置信息...");
        ((LoginContract.LoginPresenter) presenter).autoLogin(activity);
    }

    /**
     * Only swaps the icon drawables; the views stay clickable, and the real gate is
     * protocolAccepted.
     */
    private void updateLoginButtons(boolean enabled) {
        if (enabled) {
            wechatLoginIv.setImageResource(R.drawable.ui_icon_login_wechat);
            qqLoginIv.setImageResource(R.drawable.ui_icon_login_qq);
            phoneLoginIv.setImageResource(R.drawable.ui_icon_login_phone);
        } else {
            wechatLoginIv.setImageResource(R.drawable.ui_icon_login_wechat_disable);
            qqLoginIv.setImageResource(R.drawable.ui_icon_login_qq_disable);
            phoneLoginIv.setImageResource(R.drawable.ui_icon_login_phone_disable);
        }
    }

    @Override
    protected void initViews() {
        phoneLoginIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                // Every button repeats this gate; while it is false the click only shows the
                // agreement toast.
                if (protocolAccepted) {
                    PhoneLoginActivity.startWithPushType(LoginActivity.this, pushType);
                } else {
                    ToastUtils.showCenter("请先勾选服务协议");
                }
            }
        });
        wechatLoginIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                if (protocolAccepted) {
                    // WeChat availability is checked before showLoading, so no spinner is left
                    // open when WeChat is absent.
                    if (!WxPayStrategy.getInstance().isWxAvailable()) {
                        ToastUtils.showCenter("未安装微信");
                    } else {
                        showLoading("正在登录...");
                        // The loading shown here is cleared by onAuthFailed or showLoginResult.
                        EventTracker.reportPfLoginClick("微信");
                        ((LoginContract.LoginPresenter) presenter).thirdPartyAuth(LoginActivity.this, SHARE_MEDIA.WEIXIN);
                    }
                } else {
                    ToastUtils.showCenter("请先勾选服务协议");
                }
            }
        });
        qqLoginIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                if (protocolAccepted) {
                    showLoading("正在登录...");
                    EventTracker.reportPfLoginClick("QQ");
                    ((LoginContract.LoginPresenter) presenter).thirdPartyAuth(LoginActivity.this, SHARE_MEDIA.QQ);
                } else {
                    ToastUtils.showCenter("请先勾选服务协议");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Resets the GameSession singleton each time this screen initialises its data.
        GameSession.getInstance().reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the authorization started by thirdPartyAuth
        // receives its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts at 0, so the first back press always sees a gap above 2000 ms and only shows the
     * toast.
     */
    long lastBackTime = 0;

    @Override
    public void showRetry(int errCode) {

    }

    @Override
    public void showNotice(BannerResult.NoticeItem notice) {
        // Marks the protocol accepted, but the dialog's only button calls forceKill, so login
        // never continues from here.
        protocolAccepted = true;
        dismissLoading();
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
    public void showForceUpdate(UpdateResponse.Update update) {
        DialogHelper.showUpdateDialog(this, update);
    }

    @Override
    public void showLoginResult(boolean success, String errMsg) {
        dismissLoading();
        if (success) {
            // On success, Oppo devices bind an alias first, then every device binds the push
            // channel before MainActivity opens.
            if (PushProviderFactory.isOppo()) {
                ((LoginContract.LoginPresenter) presenter).bindAlias();
            }
            ((LoginContract.LoginPresenter) presenter).bindPushChannel();
            MainActivity.start(activity, pushType);
            // Finishes only this activity, unlike PhoneLoginActivity, which closes all login
            // activities.
            finish();
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void showMessage(String message) {
        dismissLoading();
        // Every message leads to a dialog whose only button kills the process.
        DialogHelper.showWanyaSingleButtonDialog(activity, "公告", message, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppHelper.forceKill();
            }
        });
    }

    @Override
    public void showCountdown(Integer currentCountdown) {
        // no op
    }

    @Override
    public void onLoginComplete() {
        dismissLoading();
        updateLoginButtons(true);
        protocolAccepted = true;
        // The listener is attached only here, so checkbox changes made before completion do not
        // affect protocolAccepted. protocolAccepted is set true whatever the box currently shows.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateLoginButtons(true);
                    protocolAccepted = true;
                } else {
                    updateLoginButtons(false);
                    protocolAccepted = false;
                }
            }
        });
    }

    @Override
    public void onAuthFailed() {
        dismissLoading();
    }

    /**
     * Exit needs two presses within 2000 ms, for example at 10000 and 11500, which records 1500
     * and exits the app through AppSessionManager. super is never called, so back alone never
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackTime > 2000) {
            ToastUtils.showCenterAt(null, "再按一次退出玩呀");
            lastBackTime = curTime;
        } else {
            AppSessionManager.getInstance().recordExit(curTime - lastBackTime);
        }
    }

}

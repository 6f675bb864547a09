/*
 * Runs phone-number and SMS-code login, with WeChat and QQ shortcuts that have no agreement check.
 * Text watchers on both fields keep the login button enabled only while the number passes
 * ValidateUtils.isValidPhone and the code has at least four characters. The get-code button is
 * enabled only while a valid number is entered and no countdown is running. The codeRequested flag
 * links the get-code click, the phone watcher and showCountdown: it is set when a code is
 * requested and cleared when the countdown reaches 0. A successful login opens MainActivity with
 * pushType and closes the login activities through ActivityStack.
 */
package com.zenmelin.wanya.module.loginv2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.app.push.PushProviderFactory;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.pay.wx.WxPayStrategy;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.contract.LoginContract;
import com.zenmelin.wanya.module.loginv2.presenter.LoginPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DebouncedClickListener;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.zenmelin.wolf.common.util.ValidateUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PhoneLoginActivity extends WanYaBaseMvpActivity implements LoginContract.LoginView {

    private EditText phoneEdit;
    private EditText authCodeEdit;
    private TextView authCodeButton;
    /**
     * Written by the get-code click (trimmed) and by the phone watcher (raw text); the code
     * watcher reads it, and it stays null until one of those runs.
     */
    private String phoneNumber;
    /**
     * Written only by the code watcher and read by the phone watcher; it is null until the code
     * field first changes.
     */
    private String authCode;
    /**
     * While true, the phone watcher leaves the get-code button alone, so typing cannot re-enable
     * it during a countdown.
     */
    private boolean codeRequested;
    private TextView loginButton;
    private String pushType;
    private ImageView wechatLoginIv, qqLoginIv;

    @Override
    public Presenter createPresenter() {
        return newLoginPresenter();
    }

    /**
     * No flags are set, so this screen stacks on top of whatever launched it.
     */
    public static void startWithPushType(Context context, String pushType) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("pushType", pushType);
        context.startActivity(intent);
    }

    public LoginContract.LoginPresenter newLoginPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        Intent intent = getIntent();
        pushType = intent.getStringExtra("pushType");
        authCodeButton = findViewById(R.id.get_auth_code);
        phoneEdit = findViewById(R.id.tel_login_tel_edit);
        authCodeEdit = findViewById(R.id.auth_code_edit);
        loginButton = findViewById(R.id.tel_login_btn);
        wechatLoginIv = findViewById(R.id.wechat_login);
        qqLoginIv = findViewById(R.id.qq_login);
        // Both buttons start disabled until the text watchers see valid input.
        loginButton.setEnabled(false);
        authCodeButton.setEnabled(false);
        authCodeButton.setTextColor(getResources().getColor(R.color.white));
        wechatLoginIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                if (!WxPayStrategy.getInstance().isWxAvailable()) {
                    ToastUtils.showCenter("未安装微信");
                } else {
                    showLoading("正在登录...");
                    ((LoginContract.LoginPresenter) presenter).thirdPartyAuth(PhoneLoginActivity.this, SHARE_MEDIA.WEIXIN);
                    // Here the click is reported after thirdPartyAuth is called, the reverse of
                    // LoginActivity's order.
                    EventTracker.reportPfLoginClick("微信");
                }
            }
        });
        qqLoginIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                showLoading("正在登录...");
                ((LoginContract.LoginPresenter) presenter).thirdPartyAuth(PhoneLoginActivity.this, SHARE_MEDIA.QQ);
                EventTracker.reportPfLoginClick("QQ");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before validation, so surrounding spaces do not block
                // sending.
                phoneNumber = phoneEdit.getText().toString().trim();
                if (!ValidateUtils.isValidPhone(phoneNumber)) {
                    showToast("请输入正确的手机号码");
                } else {
                    ((LoginContract.LoginPresenter) presenter).sendAuthCode(phoneNumber);
                    // Set before startCountdown, so the phone watcher stops changing the button
                    // while the presenter drives it through showCountdown.
                    codeRequested = true;
                    ((LoginContract.LoginPresenter) presenter).startCountdown();
                    EventTracker.reportPhoneLoginClick("获取验证码");
                }
            }
        });

        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                // Re-validates in order (empty phone, invalid phone, empty code), each with its
                // own toast. Code length is not checked here, only that the code is not empty.
                String phone = phoneEdit.getText().toString().trim();
                String code = authCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请先输入手机号码");
                } else if (!ValidateUtils.isValidPhone(phone)) {
                    showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请先输入验证码");
                } else {
                    showLoading("正在登录...");
                    ((LoginContract.LoginPresenter) presenter).phoneLogin(code, phone);
                    EventTracker.reportPhoneLoginClick("手机登录");
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the untrimmed text, overwriting the trimmed value saved by the get-code
                // click.
                phoneNumber = s.toString();
                if (!codeRequested) {
                    if (ValidateUtils.isValidPhone(phoneNumber)) {
                        authCodeButton.setEnabled(true);
                        authCodeButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        authCodeButton.setEnabled(false);
                        authCodeButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                // Uses the same rule as the code watcher, so editing either field recomputes the
                // button. For example, a valid number with code "123" leaves it disabled; "1234"
                // enables it. TextUtils.isEmpty also covers authCode still being null.
                if (TextUtils.isEmpty(authCode) || authCode.length() < 4 || !ValidateUtils.isValidPhone(phoneNumber)) {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_normal_style));
                } else {
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_normal_click_style));
                }
            }
        });

        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                authCode = s.toString();
                // Reads phoneNumber as last stored by the phone watcher or the get-code click, not
                // the live field text.
                if (TextUtils.isEmpty(s.toString()) || s.toString().length() < 4 || !ValidateUtils.isValidPhone(phoneNumber)) {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_normal_style));
                } else {
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_normal_click_style));
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * These LoginContract callbacks have no effect on this screen.
     */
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
        dismissLoading();
        if (success) {
            if (PushProviderFactory.isOppo()) {
                ((LoginContract.LoginPresenter) presenter).bindAlias();
            }
            ((LoginContract.LoginPresenter) presenter).bindPushChannel();
            MainActivity.start(activity, pushType);
            // Closes the screens through ActivityStack.finishLoginActivities instead of only
            // finish(), as LoginActivity does.
            ActivityStack.getInstance().finishLoginActivities();
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void showMessage(String message) {
        dismissLoading();
        // As in LoginActivity, the message dialog's only button kills the process.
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
        // A nonzero value, e.g. 60, shows "60s后重发" in grey and keeps the button disabled. 0
        // restores the label and white text, and clears codeRequested so the phone watcher
        // controls the button again.
        if (currentCountdown != 0) {
            authCodeButton.setEnabled(false);
            authCodeButton.setText(currentCountdown + "s后重发");
            authCodeButton.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
        } else {
            authCodeButton.setEnabled(true);
            authCodeButton.setText("获取验证码");
            codeRequested = false;
            authCodeButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onLoginComplete() {

    }

    @Override
    public void onAuthFailed() {
        // Only clears the loading; the fields and buttons keep their state.
        dismissLoading();
    }
}

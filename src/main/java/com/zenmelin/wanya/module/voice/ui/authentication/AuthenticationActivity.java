/*
 * Collects a real name and an ID card number and submits them for certification. On success it
 * marks the cached user as certified and opens CreateVoiceRoomActivity. initToolbar creates the
 * disposable container and looks up the views, and initViews attaches handlers to those views, so
 * it needs initToolbar to have run first. The submit handler checks both fields, shows a loading
 * indicator and calls submitCertification, which makes the request on the io scheduler and handles
 * the result on the main thread. The subscription is held in disposables, and onDestroy clears
 * that container.
 */
package com.zenmelin.wanya.module.voice.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.BankCardBody;
import com.zenmelin.wanya.http.result.ErrorResult;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.voice.ui.CreateVoiceRoomActivity;
import com.zenmelin.wanya.util.DebouncedClickListener;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AuthenticationActivity extends WanYaBaseActivity {

    private View authGuideView;

    private EditText realNameEdit;
    private EditText idCardEdit;

    private TextView applyInfoText;

    private ScrollView scrollView;

    private CompositeDisposable disposables;

    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, AuthenticationActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        disposables = new CompositeDisposable();
        authGuideView = findViewById(R.id.authentication_guide_tv);
        realNameEdit = findViewById(R.id.real_name_et);
        idCardEdit = findViewById(R.id.id_card_num_et);
        applyInfoText = findViewById(R.id.apply_certification_info_tv);
        scrollView = findViewById(R.id.scroll_view);
    }

    @Override
    protected void initViews() {
        authGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthenticationGuideActivity.start(activity);
            }
        });
        // Both inputs are trimmed before the check, so whitespace-only input counts as empty. The
        // name is checked first, so only the first missing field is reported.
        applyInfoText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                String realName = realNameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showCenter("请先输入姓名");
                } else if (TextUtils.isEmpty(idCard)){
                    ToastUtils.showCenter("请先输入身份证号码");
                } else {
                    showLoading("正在验证...");
                    submitCertification(realName,idCard);
                }
            }
        });
    }

    private void submitCertification(String realName,String idCard){
        // BankCardBody takes the ID card number first and the name second.
        Disposable disposable = RetrofitClient.api().doCertification(new BankCardBody(idCard, realName))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<ErrorResult.ErrorInfo>>() {
                    @Override
                    public void accept(ApiResponse<ErrorResult.ErrorInfo> response) throws Exception {
                        dismissLoading();
                        // A success response with data code 0 certifies the user. A success with
                        // any other code shows a failure toast. A non-success response shows
                        // response.msg. A success with null data only dismisses the loading
                        // indicator and shows no message.
                        if (response.isSuccess()){
                            if (response.data != null) {
                                if (response.data.code == 0) {
                                    // The user object is written back with setUser, so UserManager
                                    // holds the updated certification flag.
                                    User user = UserManager.getInstance().getUser();
                                    user.certification = true;
                                    UserManager.getInstance().setUser(user);
                                    ToastUtils.showCenter("实名认证成功");
                                    CreateVoiceRoomActivity.start(activity);
                                    finish();
                                } else {
                                    ToastUtils.showCenter("实名认证失败,请检查输入是否正确");
                                }
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors end here. Both callbacks dismiss the loading indicator
                        // first, so it is removed on every outcome.
                        dismissLoading();
                        ToastUtils.showCenter("实名认证失败");
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onDestroy runs before initToolbar created the container.
        if (disposables != null){
            disposables.clear();
        }
    }
}

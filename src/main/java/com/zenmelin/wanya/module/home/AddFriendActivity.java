/*
 * Looks up another user by the ID typed into the screen's single input. When the server returns
 * that user's details, it opens their detail screen and closes itself. initToolbar creates the
 * input reference and the disposable container, and the submit click handler, searchUser and
 * onDestroy all use them. initData shows the current user's own UID, and the keyboard is raised
 * once creation finishes.
 */
package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.util.KeyboardUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class AddFriendActivity extends WanYaBaseActivity {

    private EditText idInput;
    private CompositeDisposable disposables;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initImmersionBar() {
        // The status bar is white with dark icons, the title bar is padded below it, and
        // ImmersionBar's keyboard adjustment is turned on.
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(R.id.titleBar).keyboardEnable(true, 53).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Both fields are set here, before onPostCreate and the submit button's click handler read
        // idInput.
        idInput = (EditText) findViewById(R.id.idInput);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Deferred with post so that showKeyboard runs on a later main-thread pass, once the input
        // is attached to the window.
        idInput.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(idInput.getContext(), idInput);
            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(com.zenmelin.app.chat.R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast. Any non-empty text, including spaces only, goes
                // to searchUser unchanged.
                if (TextUtils.isEmpty(idInput.getText())) {
                    ToastUtils.showCenterAt(null, "请输入ID");
                } else {
                    searchUser(idInput.getText().toString());
                }
            }
        });
    }

    public void searchUser(String uid) {
        // When offline it only shows the network error text. Otherwise it shows a loading
        // indicator that both result callbacks dismiss. The subscription is kept in disposables so
        // that onDestroy can drop the callbacks if the screen closes mid-request.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showToast(AppConstants.getNetworkErrorText());
        } else {
            showLoading("正在搜索...");
            disposables.add(RetrofitClient.api().userDetail(uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<UserResponse.DetailResponse>>() {
                        @Override
                        public void accept(ApiResponse<UserResponse.DetailResponse> response) throws Exception {
                            dismissLoading();
                            // A successful response whose data is null is handled like a failure
                            // and shows response.msg.
                            if (response.isSuccess() && response.data != null) {
                                TransitionUtil.openUserDetailFromResponse(activity, response.data);
                                // The screen finishes right after the detail screen is opened,
                                // unless it is already finishing.
                                if (!isFinishing()) {
                                    finish();
                                }
                            } else {
                                showToast(response.msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissLoading();
                            showToast("搜索失败");
                        }
                    }));
        }
    }

    @Override
    protected void initData() {
        ((TextView)findViewById(R.id.identityView)).setText(String.format("我的UID：%s", UserManager.getInstance().getUserId()));
    }

    @Override
    protected void onDestroy() {
        // disposables is only created in initToolbar, so it may still be null here.
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddFriendActivity.class));
    }
}

/*
 * Lets the user look up another user by ID and shows the match in an embedded
 * AddAdministratorFragment, where that user can be made an administrator. The submit button
 * rejects empty input, then searchUser checks the network and fetches the user's details. It
 * builds one Live.User whose status comes from VoiceRoomManager and hands it to the fragment as a
 * single page. The title's right view opens the rule screen, and any EnabledPayload event closes
 * the activity. All requests share one CompositeDisposable, which is cleared in onDestroy.
 */
package com.zenmelin.wanya.module.voice.ui.admin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.ui.rule.VoiceRoomRuleActivity;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加管理员
 */
public class AddAdministratorActivity extends WanYaBaseActivity {
    private TextView submitButton;
    private EditText userIdEdit;
    private AddAdministratorFragment adminFragment;
    /**
     * Created in initToolbar, so searchUser only works after initToolbar has run.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddAdministratorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_administrator;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        disposables = new io.reactivex.disposables.CompositeDisposable();
        submitButton = (TextView) findViewById(com.zenmelin.app.chat.R.id.btnSubmit);

        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceRoomRuleActivity.launch(activity, 1);
            }
        });

        userIdEdit = (EditText) findViewById(R.id.user_edit);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, so reusing
        // it avoids adding a second copy on top of the first.
        adminFragment = (AddAdministratorFragment) fm.findFragmentByTag("AddAdmin");
        if (adminFragment == null) {
            // The argument becomes the fragment's userListType, which it turns into a
            // Live.ListType.
            adminFragment = AddAdministratorFragment.newInstance(6);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.contentView, adminFragment, "AddAdmin");
            ft.commit();
        }
    }

    @Override
    protected void initViews() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected here; whitespace or non-numeric text is sent to the
                // server as is.
                if (TextUtils.isEmpty(userIdEdit.getText())) {
                    ToastUtils.showCenterAt(null,"请输入ID");
                } else {
                    final String userId = userIdEdit.getText().toString();
                    searchUser(userId);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void searchUser(String userId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            AddAdministratorActivity.this.showToast(AppConstants.getNetworkErrorText());
        } else {
            showLoading("正在搜索...");
            // Results are observed on the main thread because both callbacks touch the loading
            // dialog, toasts and the fragment's list.
            disposables.add(RetrofitClient.api().userDetail(userId)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<UserResponse.DetailResponse>>() {
                        @Override
                        public void accept(ApiResponse<UserResponse.DetailResponse> detailResponse) throws Exception {
                            dismissLoading();
                            // Besides the success flag and non-null data, the code also reads
                            // data.user without a check, so it expects the server to always
                            // include it.
                            if (detailResponse.isSuccess() && detailResponse.data != null) {
                                List<Live.User> data = new ArrayList<>();
                                // 当前是否已是管理员
                                final boolean isAdmin = VoiceRoomManager.getInstance().isManaged(detailResponse.data.user.id);
                                // 是否是房主
                                final boolean isOwner = VoiceRoomManager.getInstance().isRoomNo(detailResponse.data.user.id);
                                // Ownership is checked before admin status. A user who is both the
                                // owner and in the managed list shows as OWNER, and a user who is
                                // neither shows as MEMBER.
                                Live.User user = Live.User.newBuilder()
                                        .setAvatar(detailResponse.data.user.avatar)
                                        .setNickName(detailResponse.data.user.nickname)
                                        .setUserId(detailResponse.data.user.id)
                                        .setSex(detailResponse.data.user.sex)
                                        .setUserStatus(isOwner ? Defined.LiveUserStatus.OWNER : isAdmin ? Defined.LiveUserStatus.MANAGER : Defined.LiveUserStatus.MEMBER)
                                        .build();
                                data.add(user);

                                // Wraps the single match as a page so the fragment's paged list
                                // can show it; next is left null and count is set to 10.
                                PageResult<Live.User> pageResult = new PageResult<>();
                                pageResult.next = null;
                                pageResult.items = data;
                                pageResult.count = 10;
                                adminFragment.onPageLoaded(pageResult);
                            } else {
                                // Shows the server's message for a failed lookup, and the
                                // fragment's list is left as it was.
                                showToast(detailResponse.msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Both paths dismiss the loading dialog, so it never stays up after a
                            // reply or an error.
                            dismissLoading();
                            showToast("搜索失败");
                        }
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    protected boolean useEventBus() {
        // Turns on EventBus registration so that onFinishLiveRoomEvent receives events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload e) {
        // The isFinishing guard keeps a repeated event from calling finish on an activity that is
        // already closing.
        if (!isFinishing()) finish();
    }
}

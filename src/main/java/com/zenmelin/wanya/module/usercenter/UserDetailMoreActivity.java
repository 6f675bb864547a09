/*
 * Settings screen for another user's profile, with follow or unfollow, a blacklist switch and a
 * report entry. It reads the DetailResponse and room number from the intent and loads the
 * blacklist status through the presenter. The presenter answers through showBlockResult,
 * showUnblockResult and showFollowResult. When code changes the blacklist switch, it detaches the
 * switch's listener first, so those changes send no request. The follow label is always redrawn
 * from detail.user.relation. A TimeBean event on EventBus closes the screen.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.http.result.UserResponse.DetailResponse;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.module.basic.LrsCommonMVPActivity;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;
import com.zenmelin.wanya.module.usercenter.presenters.UserManagePresenter;
import com.zenmelin.wanya.widget.WFTextView;
import com.zenmelin.wolf.common.ResourceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailMoreActivity extends LrsCommonMVPActivity implements UserInfoContract.EditView {

    private String roomNo;
    private DetailResponse detail;
    private WFTextView followButton;
    private SwitchCompat blackSwitch;
    /**
     * Kept in a field so it can be detached while the switch is changed from code and reattached
     * afterwards. Otherwise each programmatic change would send another setBlocked request.
     */
    private CompoundButton.OnCheckedChangeListener blackListener;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceHelper.getLayoutId("activity_user_detail_more");
    }

    /**
     * The presenter gets null as its first argument and this activity as its view. Other methods
     * cast the presenter field to UserInfoContract.View2 to call checkStatus, setBlocked and
     * setFollowed.
     */
    public UserInfoContract.View2 newPresenter() {
        return new UserManagePresenter(null, this);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        // Both extras use the keys written by start. initData, the click listeners and
        // onReportUserClick dereference detail.user without a null check, so this screen needs a
        // non-null detail.
        detail = intent.getParcelableExtra("detail");
        roomNo = intent.getStringExtra("roomNo");
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        setTitleWithBackIcon("资料设置", 0);

        followButton = (WFTextView) findViewById(ResourceHelper.getViewId("btn_follow"));
        blackSwitch = (SwitchCompat) findViewById(ResourceHelper.getViewId("switch_black"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, the label is redrawn from
        // detail.user.relation.
        if (detail != null) {
            followButton.setText(getFollowText());
        }
    }

    @Override
    protected void initData() {
        followButton.setText(getFollowText());
        ((UserInfoContract.View2) presenter).checkStatus(detail.user.id, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                // The listener is attached only after the saved state is shown. Loading the
                // current blacklist status therefore never sends a setBlocked request.
                blackSwitch.setChecked(data);
                blackSwitch.setOnCheckedChangeListener(blackListener);
            }
        });
    }

    private String getFollowText() {
        // relation 1 or 2 counts as followed and shows the unfollow label. Any other value
        // shows "关注".
        return detail.user.relation == 1 || detail.user.relation == 2 ? "取消关注" : "关注";
    }

    @Override
    protected void initViews() {
        // The listener is created here but not attached. The checkStatus callback in initData
        // attaches it after the first setChecked.
        blackListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (presenter != null) {
                    ((UserInfoContract.View2) presenter).setBlocked(detail.user.id, isChecked);
                }
            }
        };
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserInfoContract.View2) presenter).setFollowed("关注".equals(followButton.getText().toString()), detail.user.id, roomNo);
            }
        });
    }

    /**
     * 举报
     */
    public void onReportUserClick(View view) {
        CommonReportActivity.startUserReport(activity, detail.user.id, detail.user.nickname, 1, 0);
    }

    /**
     * Puts the two extras that handleIntent reads. detail travels as a Parcelable.
     */
    public static void start(Context context, DetailResponse detail, String roomNo) {
        Intent intent = new Intent(context, UserDetailMoreActivity.class);
        intent.putExtra("detail", detail);
        intent.putExtra("roomNo", roomNo);
        context.startActivity(intent);
    }

    @Override
    public void showBlockResult(boolean success, String message) {
        if (success) {
            // When blocking succeeds, the switch is set on with its listener removed, so this
            // confirmation sends no second setBlocked request.
            blackSwitch.setOnCheckedChangeListener(null);
            blackSwitch.setChecked(true);
            blackSwitch.setOnCheckedChangeListener(blackListener);
            showToast("拉黑成功");
        } else {
            //拉黑失败
            blackSwitch.setOnCheckedChangeListener(null);
            // When blocking fails, toggle flips the switch back from the state the user's tap left
            // it in. The listener is removed first, so the revert sends nothing.
            blackSwitch.toggle();
            blackSwitch.setOnCheckedChangeListener(blackListener);
            showToast(message);
        }
    }

    @Override
    public void showUnblockResult(boolean success, String message) {
        if (success) {
            //取消拉黑成功
            blackSwitch.setOnCheckedChangeListener(null);
            // When unblocking succeeds, the switch is forced off without a listener attached. This
            // branch shows no toast.
            blackSwitch.setChecked(false);
            blackSwitch.setOnCheckedChangeListener(blackListener);
        } else {
            //取消拉黑失败
            blackSwitch.setOnCheckedChangeListener(null);
            blackSwitch.toggle();
            blackSwitch.setOnCheckedChangeListener(blackListener);
            showToast(message);
        }
    }

    @Override
    public void showFollowResult(int type, String message) {
        // -1 marks a failed follow change: the label is redrawn from the unchanged relation.
        // Any other value is the new follow state. It is posted on EventBus with the user id, then
        // stored, so getFollowText reflects it.
        if (type == -1) {
            followButton.setText(getFollowText());
            showToast(message);
        } else {
            EventBus.getDefault().post(new NameCountPair(detail.user.id, type));
            detail.user.relation = type;
            followButton.setText(getFollowText());
            showToast("操作成功");
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean timeBean) {
        // Any TimeBean event closes this screen. The isFinishing check keeps a later event from
        // calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }
}

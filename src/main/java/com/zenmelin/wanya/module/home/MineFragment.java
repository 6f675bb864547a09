/*
 * Shows the signed-in user's profile summary and the entry rows of the "mine" screen. initView
 * only looks up views. onLazyLoad wires the click handlers and fills in the profile once the page
 * is both visible and created. A ShopBean event reloads the avatar, nickname, ID and headwear. The
 * settings dot follows AppUpdateManager's update-prompted flag and is refreshed on every resume
 * and on each RoleBean event.
 */
package com.zenmelin.wanya.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wanya.event.RoleBean;
import com.zenmelin.wanya.event.ShopBean;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.AppUpdateManager;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.FeedbackActivity;
import com.zenmelin.wanya.module.other.RegisterInviteActivity;
import com.zenmelin.wanya.module.other.SettingsActivity;
import com.zenmelin.wanya.module.other.help.GameHelpActivity;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends LazyFragment {

    private LinearLayout exchangeCenterLl;
    private LinearLayout inviteRewardLl;
    private LinearLayout feedbackLl;
    private LinearLayout helpLl;
    private LinearLayout settingLl;
    private LinearLayout userInfoLl;

    private TextView nicknameView;
    private TextView userIdView;
    private CircleImageView avatarView;
    private ImageView headwearView;
    /**
     * Shown when an app update has been prompted, hidden otherwise.
     */
    private View settingDot;

    @Override
    public void onLazyLoad() {
        // Runs only once the base class reports both visibility and a created view, so every row
        // field looked up in initView is already set.
        if (visibleToUser && viewCreated) {
            // setOnClickListener replaces any earlier listener, so running this block again on a
            // later lazy load does not stack handlers.
            exchangeCenterLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RedeemActivity.start(getActivity());
                }
            });

            inviteRewardLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterInviteActivity.start(activity);
                }
            });

            feedbackLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackActivity.start(activity, false);
                }
            });

            helpLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameHelpActivity.start(activity);
                }
            });

            settingLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity.start(getActivity());
                }
            });

            userInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is read at click time rather than captured, so the detail page
                    // opens with current data; with no signed-in user the click does nothing.
                    User user = UserManager.getInstance().getUser();
                    if (user != null) {
                        // Opens the profile through the top activity on the stack rather than this
                        // fragment's host, passing true as the flag argument.
                        TransitionUtil.openUserDetailWithFlag(ActivityStack.getInstance().getTopBaseActivity(), ChatOne.create(user.avatar, user.nickname, user.id), true);
                    }
                }
            });

            refreshUserInfo();
        }
    }

    /**
     * Returns without touching the views when no user is signed in, so old text and images stay in
     * place.
     */
    private void refreshUserInfo() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        ImageLoader2.loadImageWithPlaceholder(getContext(), avatarView, user.avatar);
        nicknameView.setText(user.nickname);
        // The displayed ID is the user id prefixed with "UID:", e.g. id 1024 shows as "UID:1024".
        userIdView.setText("UID:" + user.id);
        ImageLoader2.loadImageSized(getActivity(), headwearView, user.headwear);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log("创建view", MineFragment.class.getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        exchangeCenterLl = (LinearLayout) root.findViewById(R.id.exchange_center_ll);
        inviteRewardLl = (LinearLayout) root.findViewById(R.id.invite_reward_ll);
        feedbackLl = (LinearLayout) root.findViewById(R.id.feedback_ll);
        helpLl = (LinearLayout) root.findViewById(R.id.help_ll);
        settingLl = (LinearLayout) root.findViewById(R.id.setting_ll);
        userInfoLl = (LinearLayout) root.findViewById(R.id.user_info_ll);
        nicknameView = (TextView) root.findViewById(R.id.nickname);
        userIdView = (TextView) root.findViewById(R.id.user_id);
        avatarView = (CircleImageView) root.findViewById(R.id.circleAvatar);
        settingDot = root.findViewById(R.id.setting_dot);
        headwearView = (ImageView) root.findViewById(R.id.decoration_head_iv);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up an update prompt raised while another screen was in front.
        refreshSettingDot();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * ShopBean is taken as a signal that profile data changed, so the header is redrawn from
     * UserManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdateEvent(ShopBean event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(RoleBean event) {
        refreshSettingDot();
    }

    /**
     * settingDot is null until initView runs, so calls before then are skipped.
     */
    private void refreshSettingDot() {
        if (settingDot != null) {
            boolean isUpdatePrompted = AppUpdateManager.getInstance().isUpdatePrompted();
            settingDot.setVisibility(isUpdatePrompted ? View.VISIBLE : View.GONE);
        }
    }

}

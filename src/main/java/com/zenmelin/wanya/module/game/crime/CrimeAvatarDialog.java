/*
 * Shows a crime-game player's profile card and offers follow, report, assassinate or kick,
 * depending on the game state and on who is being viewed. initData builds a UserRelationPresenter
 * bound to this dialog. It asks the presenter for the user detail and, in the plain-viewer branch,
 * also for the follow relation, then picks which buttons are visible. The presenter answers
 * through the View2 callbacks, which fill in the profile, store a relation code as the follow
 * button's tag and relabel it, or toast and dismiss. followUser reads that tag to choose between
 * follow and unfollow, and onDismiss detaches the presenter.
 */
package com.zenmelin.wanya.module.game.crime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.home.contract.UserDetailContract;
import com.zenmelin.wanya.module.home.presenter.UserRelationPresenter;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wanya.widget.WFTextView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ScreenUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class CrimeAvatarDialog extends CompatDialog implements View.OnClickListener, UserDetailContract.View2 {

    private SimpleAvatarView avatarView;
    private TextView nicknameView;
    private WFTextView followButton;
    private View reportView;
    private WFTextView assassinateButton;
    private ImageView sexView;
    private TextView cityView;
    private TextView distanceView;

    private UserRelationPresenter presenter;

    /**
     * A null player makes initData skip everything, leaving the presenter null and the views
     * empty.
     */
    private final CrimeUser player;
    /**
     * isSelf and player.isMe are checked separately: isSelf only blocks the assassinate branch,
     * while player.isMe hides every action.
     */
    private final boolean isSelf;
    private final CrimeMainActivity activity;
    /**
     * canKill offers the kick action, and only while CrimeGameManager reports that no game is
     * running.
     */
    private final boolean canKill;

    public CrimeAvatarDialog(CrimeMainActivity activity, CrimeUser player,boolean isSelf,boolean canKill) {
        super(activity);
        this.player = player;
        this.isSelf = isSelf;
        this.activity = activity;
        this.canKill = canKill;
    }

    /**
     * Filled in showDetail from the user's headwear image.
     */
    private ImageView decorationHeadView;

    @Override
    protected int getLayoutId() {
        return ResourceHelper.layout("dialog_crime_avatar");
    }

    @Override
    protected void initViews(View parent) {
        avatarView = (SimpleAvatarView) findViewById(ResourceHelper.id("avatar"));
        nicknameView = (TextView) findViewById(ResourceHelper.id("nickname"));
        followButton = (WFTextView) findViewById(ResourceHelper.id("btn_follow"));
        reportView = findViewById(ResourceHelper.id("btn_report"));
        assassinateButton = (WFTextView) findViewById(ResourceHelper.id("btn_assassinate"));
        sexView = (ImageView) findViewById(ResourceHelper.id("sexView"));
        cityView = (TextView) findViewById(ResourceHelper.id("cityView"));
        distanceView = (TextView) findViewById(ResourceHelper.id("distanceView"));
        decorationHeadView = (ImageView) findViewById(ResourceHelper.id("decoration_head_iv"));
    }

    @Override
    protected void initData() {
        // When offline, only a toast is shown and no presenter is created, so onDismiss has to
        // null-check it.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
        } else if (player != null) {
            presenter = new UserRelationPresenter(this);
            presenter.bindListeners();
            presenter.bindView(this);

            // Answered through showDetail, which also sets the follow tag from detail.relation.
            presenter.loadUserDetail(player.userId);

            nicknameView.setText(player.nickname);
            ImageLoader2.loadAvatar(getContext(), avatarView, player.avatar);

            CrimeState crimeState = CrimeGameManager.getInstance().getCrimeState();
            // Assassinate branch: the viewer's seat number equals the active seat, the target is
            // someone else, and isSelf is false. The label set here is what assassinate() later
            // matches to pick the action.
            if(!isSelf && crimeState != null && crimeState.getActiveSeat() == CrimeGameManager.getInstance().getSelfNumber() && !player.isMe){
                followButton.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                assassinateButton.setVisibility(View.VISIBLE);
                assassinateButton.setText("刺杀");
            }else if(player.isMe){
                followButton.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                assassinateButton.setVisibility(View.GONE);
            }else if(canKill && !CrimeGameManager.getInstance().isGaming()){
                followButton.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                assassinateButton.setVisibility(View.VISIBLE);
                assassinateButton.setText("踢人");
            }else {
                followButton.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                assassinateButton.setVisibility(View.GONE);
                // Tag 0 is a placeholder until loadRelation (showRelation) or showDetail answers. Whichever
                // of the two arrives last sets the final tag.
                followButton.setTag(0);
                // parseInt needs a numeric userId; a non-numeric one throws NumberFormatException
                // here.
                presenter.loadRelation(Integer.parseInt(player.userId));
            }
        }
    }

    @Override
    protected void initListeners() {
        followButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        assassinateButton.setOnClickListener(this);
        // Registering this dialog as its own dismiss listener is what makes onDismiss run and
        // release the presenter.
        setOnDismissListener(this);
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // Width is 96% of the screen, truncated to an int (1080 px gives 1036), and -2 is
        // WRAP_CONTENT for the height.
        window.setLayout((int) (ScreenUtil.getScreenWidth(getContext()) * 0.96f), -2);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Ids come from name lookups rather than compile-time constants, so they are compared in
        // an if/else chain instead of a switch.
        if (vid == ResourceHelper.id("avatar")) {
            viewAvatar();
        } else if (vid == ResourceHelper.id("btn_report")) {
            reportUser();
        } else if (vid == ResourceHelper.id("btn_follow")) {
            followUser();
        }else if(vid == ResourceHelper.id("btn_assassinate")){
            assassinate();
        }
    }

    private void reportUser() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
            return;
        }
        // Without an activity the report screen is not opened, but the dialog still closes.
        if(activity != null) activity.openReport(player.userId, player.nickname);
        dismiss();
    }

    private void followUser() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
            return;
        }

        // A missing tag leaves -1. Tags 0 and 3 send a follow carrying the game session key, and
        // tags 1 and 2 send an unfollow. A tag of -1, or any other code, does nothing and keeps
        // the dialog open.
        int status = -1;
        if (followButton.getTag() != null) {
            status = (int) followButton.getTag();
        }
        switch (status) {
            case 0:
            case 3:
                presenter.follow(player.userId, CrimeGameManager.getInstance().getSessionKey());
                break;
            case 1:
            case 2:
                presenter.unfollow(player.userId);
                break;
        }
    }

    private void viewAvatar() {
        // The single avatar url is wrapped in a mutable ArrayList for the photo viewer.
        PhotoViewActivity.start(activity, new ArrayList<>(Collections.singletonList(player.avatar)));
    }

    private void assassinate(){
        if (player == null) {
            ToastUtils.showCenter("玩家信息不存在");
            return;
        }
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
            return;
        }
        // The action follows the label initData gave the button: the assassinate label sends seat
        // and userId, while the kick label sends only userId. With no activity or presenter, or
        // with any other label, nothing is sent, yet the dialog still dismisses.
        if(activity != null && activity.presenter != null && "刺杀".equals(assassinateButton.getText().toString())) ((CrimeContract.Presenter)activity.presenter).assassinate(player.seat, player.userId);
        else if(activity != null && activity.presenter != null && "踢人".equals(assassinateButton.getText().toString()))((CrimeContract.Presenter)activity.presenter).kick(player.userId);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The presenter stays null when initData stopped early because the device was offline or
        // the player was missing.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void showFollowResult(boolean success, int status, String message) {
        // The message is toasted whatever the outcome; only success relabels the button, and the
        // tag is not updated before the dialog closes.
        ToastUtils.showCenterAt(null, message);
        if (success) {
            String followButtonText = FollowResult.relationLabel(status);
            followButton.setText(followButtonText);
        }
        dismiss();
    }

    @Override
    public void showReportResult(boolean success, String message) {
        ToastUtils.showCenterAt(null, message);
        dismiss();
    }

    @Override
    public void showRelation(boolean success, int status) {
        // On failure the tag keeps its previous value, such as the placeholder 0 or the relation
        // set by showDetail.
        if (success) {
            followButton.setTag(status);
            followButton.setText(FollowResult.relationLabel(status));
        }
    }

    @Override
    public void showUnfollowResult(int result, String msg) {
        ToastUtils.showCenter(msg);
        // -1 marks a failed unfollow; any other result becomes the new tag and label.
        if (result != -1) {
            followButton.setTag(result);
            followButton.setText(FollowResult.relationLabel(result));
        }
        dismiss();
    }

    @Override
    public void showDetail(UserResponse.DetailResponse res, String errMsg) {
        // A missing response or user toasts an error and closes the card instead of showing
        // partial data.
        if (res == null || res.user == null) {
            ToastUtils.showCenterAt(getContext(), "用户信息获取失败");
            dismiss();
            return;
        }
        UserResponse.UserDetail detail = res.user;
        followButton.setText(FollowResult.relationLabel(detail.relation));
        followButton.setTag(detail.relation);
        // sex 0 and 1 each pick their own icon; any other value falls through to the third icon.
        sexView.setImageResource(detail.sex == 0 ? ResourceHelper.drawable("ui_icon_nan") : detail.sex == 1 ? ResourceHelper.drawable("ui_icon_nv") : ResourceHelper.drawable("ui_icon_nannv"));
        cityView.setText(detail.getCity());
        distanceView.setText(detail.getDistance());
        // The headwear is an image url; an empty one leaves the view blank.
        ImageLoader2.loadImageSized(getContext(), decorationHeadView, detail.headwear);
    }
}

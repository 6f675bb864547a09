/*
 * Shows a wolf-game player's profile card with follow, report and bomb actions plus win
 * statistics. create() builds the dialog. initData binds a UserRelationPresenter to it, requests
 * the user detail and, for other players outside the bomb case, the follow relation, then picks
 * the visible buttons. Presenter callbacks fill in the profile and statistics and keep the
 * relation code in the follow button's tag, or toast and dismiss. Report and bomb are not carried
 * out here: they are posted as EventBus events, and onDismiss detaches the presenter.
 */
package com.zenmelin.wanya.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.event.BombEvent;
import com.zenmelin.wanya.event.ReportEvent;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.basic.bean.UserRecord;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.logic.GameRules;
import com.zenmelin.wanya.module.home.contract.UserDetailContract;
import com.zenmelin.wanya.module.home.presenter.UserRelationPresenter;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ScreenUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class GameAvatarDialog extends CompatDialog implements View.OnClickListener, UserDetailContract.View2 {

    private SimpleAvatarView avatarView;
    private TextView nicknameView;
    private WFTextView followButton;
    private WFTextView bombButton;
    private View reportView;

    private ImageView sexView;
    private TextView cityView;
    private TextView distanceView;
    private TextView totalView;
    private TextView winRateView;

    private UserDetailContract.Presenter presenter;
    private ImageView decorationHeadView;

    /**
     * A null player makes initData do nothing, so the presenter stays null.
     */
    private Player player;
    private Activity activity;

    /**
     * The constructor is private, so instances come only from create.
     */
    private GameAvatarDialog(Activity activity, Player player) {
        super(activity);
        this.player = player;
        this.activity = activity;
    }

    public static GameAvatarDialog create(Activity activity, Player player) {
        return new GameAvatarDialog(activity, player);
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // The window is centred and sized to 95% of the screen width; for example, 1080 px gives
        // 1026.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.95f);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void initViews(View parent) {
        avatarView = (SimpleAvatarView) findViewById(ResourceHelper.id("avatar"));
        nicknameView = (TextView) findViewById(ResourceHelper.id("nickname"));
        followButton = (WFTextView) findViewById(ResourceHelper.id("btn_follow"));
        reportView = findViewById(ResourceHelper.id("btn_report"));
        bombButton = (WFTextView) findViewById(ResourceHelper.id("btn_bomb"));

        sexView = (ImageView) findViewById(ResourceHelper.id("sexView"));
        cityView = (TextView) findViewById(ResourceHelper.id("cityView"));
        distanceView = (TextView) findViewById(ResourceHelper.id("distanceView"));
        totalView = (TextView) findViewById(ResourceHelper.id("tv_total"));
        winRateView = (TextView) findViewById(ResourceHelper.id("tv_total_win_radio"));
        decorationHeadView = (ImageView) findViewById(ResourceHelper.id("decoration_head_iv"));
    }

    @Override
    protected void initListeners() {
        followButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        bombButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When offline, only a toast appears and no presenter is created.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
        } else if (player != null) {
            presenter = new UserRelationPresenter(this);
            presenter.bindListeners();
            presenter.bindView(this);

            // Answered by showDetail, which also fills in the statistics and sets the follow tag.
            presenter.loadUserDetail(player.userId);

            nicknameView.setText(player.nickname);
            ImageLoader2.loadAvatar(getContext(), avatarView, player.avatar);

            // Bomb branch: the player is in the game and alive, and GameRules allows bombs. It is
            // tested before the self check, so it applies to any player that matches it, the
            // current user included.
            if(player.inGame && player.isAlive() && GameRules.canUseBomb()){
                followButton.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                bombButton.setVisibility(View.VISIBLE);
            }else if( UserManager.getInstance().getUserId().equals(player.userId)){
                followButton.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                bombButton.setVisibility(View.GONE);
            }else {
                followButton.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                bombButton.setVisibility(View.GONE);
                // Tag 0 is a placeholder until loadRelation (showRelation) or showDetail answers. The later
                // of the two decides the tag.
                followButton.setTag(0);
                // The numeric id is narrowed to an int with a cast for the relation lookup.
                presenter.loadRelation((int) player.getUserIdValue());
            }
        }
    }

    @Override
    public void showDetail(UserResponse.DetailResponse res, String errMsg) {
        // A missing response or user toasts an error and closes the card.
        if (res == null || res.user == null) {
            ToastUtils.showCenterAt(getContext(), "用户信息获取失败");
            dismiss();
            return;
        }
        UserResponse.UserDetail detail = res.user;
        followButton.setText(FollowResult.relationLabel(detail.relation));
        followButton.setTag(detail.relation);
        // sex 0 and 1 each select their own icon; every other value selects the third icon.
        sexView.setImageResource(detail.sex == 0 ? ResourceHelper.drawable("ui_icon_nan") : detail.sex == 1 ? ResourceHelper.drawable("ui_icon_nv") : ResourceHelper.drawable("ui_icon_nannv"));
        cityView.setText(detail.getCity());
        distanceView.setText(detail.getDistance());
        UserRecord record = res.userStat;
        // Statistics are skipped when userStat is absent, leaving those views unchanged.
        if (record != null) {
            // Total games add the wins and losses of both modes.
            int totals = record.getTotalGames();
            int win = record.standardWin + record.enterWin;
            totalView.setText(String.format(Locale.getDefault(), "%d", totals));
            // The rate is wins over totals, rounded up: 7 wins in 9 games gives 77.8, shown as
            // 78%. Zero totals short-circuit to "0%" rather than dividing by zero.
            winRateView.setText(totals == 0 ? "0%" : String.format(Locale.getDefault(), "%d%%", (int) Math.ceil(win * 1f / totals * 100)));
        }
        // The headwear is an image url; an empty one leaves the view blank.
        ImageLoader2.loadImageSized(getContext(), decorationHeadView, detail.headwear);
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.layout("simple_user_information");
    }

    private void reportUser() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
            return;
        }
        // The report is posted as a ReportEvent with the id and nickname instead of being opened
        // here, and then the card closes.
        EventBus.getDefault().post(new ReportEvent(player.userId, player.nickname));
        dismiss();
    }

    private void followUser() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
            return;
        }

        // No tag gives -1. Codes 0 and 3 follow, passing the wolf room number, and codes 1 and 2
        // unfollow; anything else does nothing. Both calls pass getUserIdValue as a string rather
        // than player.userId.
        int status = -1;
        if (followButton.getTag() != null) {
            status = (int) followButton.getTag();
        }
        switch (status) {
            case 0:
            case 3:
                presenter.follow(String.valueOf(player.getUserIdValue()), WolfGameInfoManager.getInstance().getRoomNo());
                break;
            case 1:
            case 2:
                presenter.unfollow(String.valueOf(player.getUserIdValue()));
                break;
        }
    }

    private void viewAvatar() {
        // The avatar url is wrapped in a one-element mutable list for the photo viewer.
        PhotoViewActivity.start(activity, new ArrayList<>(Collections.singletonList(player.avatar)));
    }

    private void bombPlayer(){
        // A null player toasts and returns. Otherwise an offline device also stops the action
        // before a BombEvent carrying the whole player is posted.
        if (player == null) {
            ToastUtils.showCenter("玩家信息不存在");
            return;
        }
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showCenter(AppConstants.getNetworkErrorText());
            return;
        }
        EventBus.getDefault().post(new BombEvent(player));
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Here the parent's dismiss handling runs before the detach; the presenter is null if
        // initData stopped early.
        super.onDismiss(dialog);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showFollowResult(boolean success, int status, String message) {
        // The message is toasted regardless of the outcome; success relabels the button, and then
        // the card closes.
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
        // On failure the previous tag is kept, for example the placeholder 0 or the relation from
        // showDetail.
        if (success) {
            followButton.setTag(status);
            followButton.setText(FollowResult.relationLabel(status));
        }
    }

    @Override
    public void showUnfollowResult(int result, String msg) {
        ToastUtils.showCenter(msg);
        // -1 signals failure; any other result becomes the tag and the label.
        if (result != -1) {
            followButton.setTag(result);
            followButton.setText(FollowResult.relationLabel(result));
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name, so they are compared in an if/else chain.
        int vid = v.getId();
        if (vid == ResourceHelper.id("avatar")) {
            viewAvatar();
        } else if (vid == ResourceHelper.id("btn_report")) {
            reportUser();
        } else if (vid == ResourceHelper.id("btn_follow")) {
            followUser();
        } else if(vid == ResourceHelper.id("btn_bomb")){
            bombPlayer();
        }
    }
}

/*
 * Shows a centred card with another player's profile inside a game and lets the viewer open their
 * home page, report them, enlarge the avatar, follow or unfollow, send a gift, or run a room
 * action such as kick. Callers build it with one of the newInstance factories and chain the
 * setters, which all write into the arguments Bundle. initData and the click handlers read that
 * Bundle, so it is the state shared between setup and later clicks. Profile data either arrives as
 * a parcelled detail or is fetched through the user presenter, which answers through showDetail.
 * Follow changes go through the same presenter and end in showFollowResult, while kick, bomb and
 * kill go through the room-action presenter.
 */
package com.zenmelin.wanya.module.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.TextRequest;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;
import com.zenmelin.wanya.module.usercenter.contract.WalletContract;
import com.zenmelin.wanya.module.usercenter.presenters.RoomActionPresenter;
import com.zenmelin.wanya.module.usercenter.presenters.UserManagePresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.basic.bean.UserGameStat;
import com.zenmelin.wanya.module.game.crime.CrimeMainActivity;
import com.zenmelin.wanya.module.game.draw.DrawMainActivity;
import com.zenmelin.wanya.module.game.wolf.WFKillMainActivity;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class UserDetailCardDialog extends AnimatedDialogFragment
        implements View.OnClickListener, WalletContract.Presenter, UserInfoContract.DetailView {

    /**
     * Loads the profile and sends follow changes. It is created in initCloseButton and detached in
     * onDestroyView.
     */
    private UserInfoContract.View2 presenter;
    /**
     * Sends the room actions for submitGameAction. It has the same lifecycle as presenter.
     */
    private WalletContract.View2 actionPresenter;

    /**
     * Holds 1, 2 or 3 when the matching game screen is on top as initData runs.
     */
    private Integer gameType;
    private CircleImageView avatarView;
    private TextView nicknameView, ageView, distanceView,
            cityView, scoreView, escapeView, winView, startButton, endButton, submitButton;
    private ImageView homeButton, reportButton, levelView, decorationView;
    private ImageView sexView;

    /**
     * True when userId equals the logged-in user's id; reporting, following and gifting oneself
     * are then refused with a toast.
     */
    private boolean isSelf;
    /**
     * These start as the arguments give them. Once a detail is known they are replaced by the
     * detail's user fields, so the home and avatar clicks use the latest values.
     */
    private String avatarUrl, nickname, userId;

    /**
     * Null until a detail is passed in or loaded. When it is set, the home button opens the full
     * detail and follow results update its relation.
     */
    private UserResponse.DetailResponse detail;

    /**
     * Builds a card for a user whose detail is not yet known: the avatar and nickname show at once
     * while the detail is fetched.
     */
    public static UserDetailCardDialog newInstance(String userId, String avatarUrl, String nickname) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("userAvatar", avatarUrl);
        args.putString("userNick", nickname);
        UserDetailCardDialog fragment = new UserDetailCardDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a card with a ready detail, which initData shows without a fetch.
     */
    public static UserDetailCardDialog newInstance(String userId, UserResponse.DetailResponse detail) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putParcelable("userDetail", detail);
        UserDetailCardDialog fragment = new UserDetailCardDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the user's seat number; getNum treats 0 or less as a spectator, who cannot be gifted.
     * Like the other setters, it writes nothing when the arguments are missing and returns this
     * for chaining.
     */
    public UserDetailCardDialog setNum(int num) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("num", num);
        }
        return this;
    }

    public UserDetailCardDialog setRoomNo(String roomNo) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString("roomNo", roomNo);
        }
        return this;
    }

    public UserDetailCardDialog setGameId(long gameId) {
        Bundle args = getArguments();
        if (args != null) {
            args.putLong("gameId", gameId);
        }
        return this;
    }

    /**
     * The kick, bomb and kill setters also recompute the submit button. Before the views exist
     * submitButton is null and the refresh does nothing; initData reads the flags later.
     */
    public UserDetailCardDialog setKick(boolean kick) {
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("kick", kick);
        }
        refreshSubmitButton();
        return this;
    }

    public UserDetailCardDialog setBomb(boolean bomb) {
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("bomb", bomb);
        }
        refreshSubmitButton();
        return this;
    }

    public UserDetailCardDialog setKill(boolean kill) {
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("kill", kill);
        }
        refreshSubmitButton();
        return this;
    }

    /**
     * Gaming decides which actions apply: kick only outside a game, kill and bomb only inside one.
     * This setter does not refresh the button, so the label changes only at the next refresh or in
     * initData.
     */
    public UserDetailCardDialog setGaming(boolean gaming) {
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("gaming", gaming);
        }
        return this;
    }

    public int getNum() {
        Bundle args = getArguments();
        return args != null ? args.getInt("num", 0): 0;
    }

    @Nullable
    public String getUserId() {
        Bundle args = getArguments();
        return args != null ? args.getString("userId", null): null;
    }

    @Override
    protected String getPageName() {
        return "UserDetailCardFragment";
    }

    /**
     * Besides the close button, this creates both presenters, binds their listeners and looks up
     * each view by name through ResourceHelper. initData, initViews and showDetail all use these
     * fields, so this setup has to happen first.
     */
    @Override
    protected void initCloseButton(View rootView) {
        super.initCloseButton(rootView);
        presenter = new UserManagePresenter(this);
        actionPresenter = new RoomActionPresenter(this);
        presenter.bindListeners();
        actionPresenter.bindListeners();

        avatarView = rootView.findViewById(ResourceHelper.getId("avatarView"));
        decorationView = rootView.findViewById(ResourceHelper.getId("decorationView"));
        sexView = rootView.findViewById(ResourceHelper.getId("sexView"));
        nicknameView = rootView.findViewById(ResourceHelper.getId("nickname"));
        ageView = rootView.findViewById(ResourceHelper.getId("ageView"));
        distanceView = rootView.findViewById(ResourceHelper.getId("distanceView"));
        cityView = rootView.findViewById(ResourceHelper.getId("cityView"));
        scoreView = rootView.findViewById(ResourceHelper.getId("scoreView"));
        levelView = rootView.findViewById(ResourceHelper.getId("levelView"));
        escapeView = rootView.findViewById(ResourceHelper.getId("escapeView"));
        winView = rootView.findViewById(ResourceHelper.getId("winView"));
        startButton = rootView.findViewById(ResourceHelper.getId("btn_start"));
        endButton = rootView.findViewById(ResourceHelper.getId("btn_end"));
        submitButton = rootView.findViewById(ResourceHelper.getId("btn_submit"));
        homeButton = rootView.findViewById(ResourceHelper.getId("btn_home"));
        reportButton = rootView.findViewById(ResourceHelper.getId("btn_report"));
    }

    @Override
    protected void initData() {
        // Stays null when the top activity is none of the three game screens. The null is passed
        // on to the count request and the room actions; the report screen gets 0.
        gameType = null;
        // Whichever BaseActivity is on top of the activity stack decides the game type.
        final BaseActivity activity = ActivityStack.getInstance().getTopBaseActivity();
        if (activity instanceof WFKillMainActivity) {
            gameType = 1; // 狼人杀
        } else if (activity instanceof DrawMainActivity) {
            gameType = 2; // 你画我猜
        } else if (activity instanceof CrimeMainActivity) {
            gameType = 3; // 犯罪现场
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or null userId becomes "0", and a missing nickname falls back to a fixed
            // default label.
            userId = bundle.getString("userId", "0");
            avatarUrl = bundle.getString("userAvatar", "");
            nickname = bundle.getString("userNick", "未知");
            // A parcelled detail overrides the avatar and nickname that were passed separately.
            detail = bundle.getParcelable("userDetail");
            if (detail != null) {
                avatarUrl = detail.user.avatar;
                nickname = detail.user.nickname;
            }
            isSelf = UserManager.getInstance().getUserId().equals(userId);
            reportButton.setVisibility(isSelf ? View.GONE: View.VISIBLE);
            ImageLoader2.loadImage(this, avatarView, avatarUrl);
            nicknameView.setText(nickname);
            // Without a detail, a placeholder score of 100 shows until loadUserDetail answers
            // through showDetail. With a detail, showDetail fills the card straight away.
            if (detail == null) {
                scoreView.setText(CurrencyUtil.buildScoreSpannable(context, 100, 0.7f));
                presenter.loadUserDetail(userId, gameType);
            } else {
                showDetail(detail, null);
            }

            final boolean gaming = bundle.getBoolean("gaming");
            final boolean kick = bundle.getBoolean("kick");
            final boolean kill = bundle.getBoolean("kill");
            final boolean bomb = bundle.getBoolean("bomb");

            // Kick needs gaming false; kill and bomb need gaming true. If kill and bomb are both
            // set during a game, kill wins because it is tested first. Example: gaming true, kill
            // false, bomb true gives a visible button with the bomb label.
            boolean showSubmitButton = (kick && !gaming) || (kill && gaming) || (bomb && gaming);
            String text = "";
            if (kick && !gaming) {
                text = "踢 人";
            } else if (kill && gaming) {
                text = "刺 杀";
            } else if (bomb && gaming) {
                text = "自 爆";
            }
            updateSubmitButton(showSubmitButton, text);
        }
    }

    @Override
    protected void initViews() {
        homeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id, compared with ids looked up by name at click time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getId("btn_home")) {
            if (detail != null) {
                UserDetailActivityV2.startWithDetail(context, detail);
            } else {
                UserDetailActivityV2.start(context, ChatOne.create(avatarUrl, nickname, userId));
            }
            dismissAllowingStateLoss();
        } else if (id == ResourceHelper.getId("btn_report")) {
            if (isSelf) {
                showToast("不能举报自己");
                return;
            }
            CommonReportActivity.startUserReport(context, userId, nickname, 2, gameType == null ? 0 : gameType);
            dismissAllowingStateLoss();
        } else if (id == ResourceHelper.getId("avatarView")) {
            ArrayList<String> list = new ArrayList<>();
            list.add(avatarUrl);
            PhotoViewActivity.start(context, list);
        } else if (id == ResourceHelper.getId("btn_start")) {
            if (isSelf) {
                showToast("不能关注自己");
                return;
            }
            if (getArguments() != null) {
                final String roomNo = getArguments().getString("roomNo");
                // Sends true (follow) when the button currently shows the follow label and false
                // otherwise. The label comes from FollowResult.relationLabel, so the two have to
                // agree.
                presenter.setFollowed("关 注".equals(startButton.getText().toString()), userId, roomNo);
            }
        } else if (id == ResourceHelper.getId("btn_end")) {
            if (isSelf) {
                showToast("不能给自己送礼");
                return;
            }
            // A num of 0 or less marks a viewer without a seat.
            if (getNum() <= 0) {
                showToast("不能给观众送礼");
                return;
            }
            dismissAllowingStateLoss();
            // The gift continues through the event bus as a TextRequest for this user with its
            // flag set to true.
            EventBus.getDefault().post(new TextRequest(userId).setFlag(true));
        } else if (id == ResourceHelper.getId("btn_submit") && getArguments() != null) {
            final boolean gaming = getArguments().getBoolean("gaming");
            if ("踢 人".equals(submitButton.getText().toString()) && !gaming) {
                if (getArguments().getBoolean("kick")) {
                    // 踢人
                    submitGameAction(0);
                }
            } else if ("自 爆".equals(submitButton.getText().toString()) && gaming) {
                if (getArguments().getBoolean("bomb")) {
                    // 自爆
                    submitGameAction(1);
                }
            } else if ("刺 杀".equals(submitButton.getText().toString()) && gaming) {
                if (getArguments().getBoolean("kill")) {
                    // 刺杀
                    submitGameAction(2);
                }
            }
            // The card closes whether or not an action was sent.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Reads the room number, game id, seat number and user id fresh from the arguments, so values
     * set after initData are the ones sent. gameType may still be null here.
     */
    private void submitGameAction(final int action) {
        if (actionPresenter == null || getArguments() == null) {
            return;
        }

        final String roomNo = getArguments().getString("roomNo", null);
        final long gameId = getArguments().getLong("gameId", 0);
        final int num = getArguments().getInt("num", 0);
        final String userId = getArguments().getString("userId", "0");
        actionPresenter.sendRoomAction(gameType, action, roomNo, gameId, num, userId);
        dismissAllowingStateLoss();
    }

    @Override
    protected void applyWindowLayout() {
        dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getColorId("colorTransparent"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 78% of the screen width: a 1080 px screen gives 842.4, which the cast
        // truncates to 842 px.
        lp.width = (int) (DensityUtil.getScreenWidth(context) * 0.78f);
        dialog.getWindow().setAttributes(lp);
        // Both the back key and a touch outside the card dismiss it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDestroyView() {
        // The presenters are null if initCloseButton never ran.
        if (presenter != null) {
            presenter.detachView();
        }
        if (actionPresenter != null) {
            actionPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_detail_card;
    }

    /**
     * When the button is hidden its label is left unchanged.
     */
    private void updateSubmitButton(boolean visible, String title) {
        if (submitButton != null) {
            if (visible) {
                submitButton.setText(title);
            }
            submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the same choice as initData, but from the current arguments. An empty result hides the
     * button.
     */
    private void refreshSubmitButton() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        final boolean gaming = args.getBoolean("gaming");
        String text = args.getBoolean("kick") && !gaming ? "踢 人"
                : args.getBoolean("kill") && gaming ? "刺 杀"
                : args.getBoolean("bomb") && gaming ? "自 爆" : "";
        updateSubmitButton(!text.isEmpty(), text);
    }

    @Override
    public void showFollowResult(int status, String error) {
        // A status of -1 means the request failed, and the error text is shown. A status of 1 or 2
        // counts as followed, and any other status as unfollowed. In every case the card then
        // closes.
        if (status == -1) {
            showToast(error);
        } else {
            if (status == 1 || status == 2) {
                showToast("已成功关注对方");
            } else {
                showToast("已取消关注");
            }
            // Without a detail nothing is posted and the button keeps its text. With a detail, the
            // new relation is posted with the user id, stored in the detail and shown as the
            // button label.
            if (detail != null) {
                EventBus.getDefault().post(new NameCountPair(detail.user.id, status));
                detail.user.relation = status;
                if (startButton != null) {
                    startButton.setText(FollowResult.relationLabel(status));
                }
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void showDetail(@Nullable UserResponse.DetailResponse detail, @Nullable String error) {
        // A null detail means the load failed: only the error is shown and the card keeps its
        // current content.
        if (detail == null) {
            showToast(error);
        } else {
            this.detail = detail;
            UserResponse.UserDetail user = detail.user;
            avatarUrl = user.avatar;
            nickname = user.nickname;
            nicknameView.setText(user.nickname);
            ImageLoader2.loadImage(this, avatarView, user.avatar);
            ImageLoader2.loadImageSized(getActivity(), decorationView, this.detail.user.headwear);
            startButton.setText(FollowResult.relationLabel(user.relation));
            // A sex of 0 or 1 picks one of the two single icons; any other value picks the
            // combined icon.
            sexView.setImageResource(user.sex == 0 ? ResourceHelper.getDrawableId("ui_icon_nan")
                    : user.sex == 1 ? ResourceHelper.getDrawableId("ui_icon_nv") : ResourceHelper.getDrawableId("ui_icon_nannv"));
            // A blank or whitespace-only city is replaced by a fixed placeholder name.
            String city = TextUtils.isEmpty(user.getCity().trim()) ? "火星": user.getCity();
            cityView.setText(city);
            // An empty distance hides the view; its text is set either way.
            if (TextUtils.isEmpty(user.getDistance())) {
                distanceView.setVisibility(View.GONE);
            }
            distanceView.setText(user.getDistance());
            ageView.setText(String.format(Locale.getDefault(), "%d岁", user.getAge()));
            scoreView.setText(CurrencyUtil.buildScoreSpannable(context, user.score, 0.7f));
            levelView.setImageResource(CurrencyUtil.scoreIconSmall(user.score));
            // Only the first gameStats entry feeds the win and escape counts. With no entries,
            // those views keep whatever they showed before.
            UserGameStat stat = null;
            if (this.detail.gameStats != null && this.detail.gameStats.size() > 0) {
                stat = this.detail.gameStats.get(0);
            }
            if (stat != null) {
                winView.setText(String.format("胜利：%s", AppHelper.formatCountShort(stat.winCount)));
                escapeView.setText(String.format("逃跑：%s", AppHelper.formatCountShort(stat.escapeCount)));
            }
        }
    }
}

/*
 * Shows one user's profile (avatar, nickname, sex, age, city, signature, usual active time, follow
 * counts and game win rates) and lets the viewer chat, follow or unfollow, or block that user, or
 * edit the profile when it is their own. initData takes the user from either a ChatOne extra,
 * after which UserPresenter loads the detail and calls showFriendDetail back, or a ready
 * DetailResponse extra that is rendered at once. The current follow relation is kept as an Integer
 * in followButton's tag: showFriendDetail, the follow and unfollow results and NameCountPair
 * events write it, and onFollowClick reads it to choose follow or unfollow. EventBus handlers keep
 * the relation in step with other screens, close the screen on a TimeBean, and refresh the fields
 * when the signed-in user's own profile changes.
 */
package com.zenmelin.wanya.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.base.BaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.TextBean;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.ProgressFactory;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.basic.bean.UserRecord;
import com.zenmelin.wanya.module.home.contract.FriendContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.presenter.UserPresenter;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wanya.widget.WFTextView;
import com.zenmelin.wanya.widget.WolfImageView;
import com.zenmelin.wolf.common.ResourceHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonProfileActivity extends BaseMvpActivity implements FriendContract.View2 {

    private SimpleAvatarView avatarView;
    private TextView nicknameView;
    /**
     * followButton's tag holds the relation as an Integer; it stays null until a relation is
     * known, and onFollowClick does nothing while it is null.
     */
    private WFTextView messageButton, followButton;
    /**
     * Serves as the edit button on the viewer's own profile and as the block button on anyone
     * else's; initData picks the image and the click handler re-checks ownership at tap time.
     */
    private WolfImageView actionButton;
    /**
     * A LinearLayout despite its "recyclerView" id: initToolbar adds a header row first, and
     * showFriendDetail appends the three stat rows after it.
     */
    private LinearLayout recordContainer;
    private ImageView sexView;
    private TextView cityView;
    private TextView ageView, signView, oftenView;
    private TextView fansView, flowView;
    private TextView identityView;
    private TextView distanceView;
    private ImageView headwearView;
    /**
     * Id of the profile being shown. It is compared with the signed-in user's id to tell the own
     * profile from others, and it filters incoming relation events.
     */
    private String userId;
    /**
     * Read from the "editable" extra with a default of true; it only decides whether the edit
     * button is visible on the viewer's own profile.
     */
    private boolean editable;

    private TextView lrWinPercentView; // 狼人胜率
    private TextView szWinPercentView; // 神职胜率
    private TextView pmWinPercentView; // 平民胜率

    /**
     * Passed to the photo viewer and used when starting a chat. It is set in initData from
     * whichever extra is present and replaced in onRefreshUserEvent.
     */
    private String avatarUrl;
    private String nickname;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Snapshot of the signed-in user taken in initData; it supplies the headwear image when the
     * profile is the viewer's own.
     */
    private User currentUser;

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        // addExtraFlags is looked up by reflection. Where the method is absent the exception is
        // caught and only logged, so window setup continues either way.
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(getWindow(), 0x400 | 0x200 | 0x100);
        } catch (Exception e) {
            Log.i("addExtraFlags", "addExtraFlags not found.");
        }
        return super.initWindow(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.layoutId("activity_person_profile_v2");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        avatarView = findViewById(ResourceHelper.viewId("avatar"));
        nicknameView = findViewById(ResourceHelper.viewId("nickname"));
        messageButton = findViewById(ResourceHelper.viewId("btn_message"));
        followButton = findViewById(ResourceHelper.viewId("btn_follow"));
        actionButton = findViewById(ResourceHelper.viewId("btn_submit"));
        recordContainer = findViewById(ResourceHelper.viewId("recyclerView"));

        sexView = findViewById(ResourceHelper.viewId("sexView"));
        ageView = findViewById(ResourceHelper.viewId("ageView"));
        fansView = findViewById(ResourceHelper.viewId("fansView"));
        flowView = findViewById(ResourceHelper.viewId("flowView"));
        oftenView = findViewById(ResourceHelper.viewId("oftenView"));
        signView = findViewById(ResourceHelper.viewId("signView"));
        cityView = findViewById(ResourceHelper.viewId("cityView"));
        distanceView = findViewById(ResourceHelper.viewId("distanceView"));
        identityView = findViewById(ResourceHelper.viewId("identityView"));

        lrWinPercentView = findViewById(ResourceHelper.viewId("lr_win_percent_view"));
        szWinPercentView = findViewById(ResourceHelper.viewId("sz_win_percent_view"));
        pmWinPercentView = findViewById(ResourceHelper.viewId("pm_win_percent_view"));

        headwearView = findViewById(ResourceHelper.viewId("decoration_head_iv"));

        // The header is inflated without a parent and then added to the container, so it stays as
        // the first child, ahead of the stat rows.
        View headerView = LayoutInflater.from(activity).inflate(ResourceHelper.layoutId("item_person_record_header"), null);
        recordContainer.addView(headerView);
    }

    @Override
    protected void initData() {
        currentUser = UserManager.getInstance().getUser();
        ChatOne chatOne = getIntent().getParcelableExtra("chatUser");
        editable = getIntent().getBooleanExtra("editable", true);
        UserResponse.DetailResponse detail = getIntent().getParcelableExtra("detail");
        if (chatOne != null) {
            // The ChatOne fields carry the profile data here: encoded holds the user id, message
            // holds the nickname and extra holds the avatar URL.
            userId = chatOne.encoded;
            nickname = chatOne.message;
            avatarUrl = chatOne.extra;
            ((UserPresenter) presenter).loadUserDetail(userId);
        } else if (detail != null) {
            userId = detail.user.id;
            nickname = detail.user.nickname;
            avatarUrl = detail.user.avatar;
            // The detail is already loaded, so it is rendered straight away and no request is
            // made.
            showFriendDetail(detail, "用户详情获取成功");
        }
        ImageLoader2.loadAvatar(this, avatarView, avatarUrl);
        nicknameView.setText(nickname);
        // On the viewer's own profile, the edit icon shows only when editable and the viewer's
        // headwear is drawn. Any other id gets the block icon, including a null userId, because
        // equals(null) is false.
        if (UserManager.getInstance().getUserId().equals(userId)) {
            actionButton.setImageResource(ResourceHelper.drawableId("ui_btn_xiugai"));
            actionButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            ImageLoader2.loadImageSized(activity, headwearView, currentUser.headwear);
        } else {
            actionButton.setImageResource(ResourceHelper.drawableId("ui_btn_common_lahei"));
        }

    }

    /**
     * Does not set "editable", so initData falls back to true and the edit button shows on the
     * viewer's own profile.
     */
    public static void start(Context context, ChatOne user) {
        Intent intent = new Intent(context, PersonProfileActivity.class);
        intent.putExtra("chatUser", user);
        context.startActivity(intent);
    }

    /**
     * Passing false hides the edit button even when the profile is the viewer's own.
     */
    public static void startEditable(Context context, ChatOne user, boolean editable) {
        Intent intent = new Intent(context, PersonProfileActivity.class);
        intent.putExtra("chatUser", user);
        intent.putExtra("editable", editable);
        context.startActivity(intent);
    }

    /**
     * Hands over an already loaded DetailResponse, so initData renders it without calling the
     * presenter.
     */
    public static void startWithDetail(Context context, UserResponse.DetailResponse detail) {
        Intent intent = new Intent(context, PersonProfileActivity.class);
        intent.putExtra("detail", detail);
        context.startActivity(intent);
    }

    /**
     * The transition names in each Pair must match views in this activity's layout for the
     * shared-element animation to pair them up.
     */
    public static void startWithTransition(Activity activity, ChatOne user, @Nullable Pair<View, String>... sharedElement) {
        Intent intent = new Intent(activity, PersonProfileActivity.class);
        intent.putExtra("chatUser", user);
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement).toBundle());
    }

    /**
     * The presenter field is cast back to UserPresenter at every call site, so this must keep
     * returning a UserPresenter.
     */
    public UserPresenter newPresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initViews() {
        findViewById(ResourceHelper.viewId("btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        // Ownership is checked at tap time, so one listener covers both the edit action and the
        // block action.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().getUserId().equals(userId)) {
                    onEditProfile();
                } else {
                    onBlacklistClick();
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick();
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });
        // The fans and following counts link to FriendListActivity only on the viewer's own
        // profile. For other users the listeners are cleared so the counts are not clickable.
        if (UserManager.getInstance().getUserId().equals(userId)) {
            fansView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendListActivity.start(activity, 3); // 粉丝
                }
            });

            flowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendListActivity.start(activity, 1); // 关注
                }
            });
        } else {
            fansView.setOnClickListener(null);
            flowView.setOnClickListener(null);
        }
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onEditProfile() {
        // avatarView is passed as the view the avatar-edit transition starts from.
        TransitionUtil.openEditProfileAvatar(this, avatarView);
    }

    public void onBlacklistClick() {
        // The block request runs only after the user confirms. The loading indicator shown here is
        // dismissed in showBlockResult.
        DialogHelper.showConfirmDialog(this, "提示", "确定拉黑对方？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading("正在拉黑...");
                ((UserPresenter) presenter).block(userId);
            }
        });
    }

    public void onAvatarClick() {
        // The photo viewer gets a one-item list holding the current avatarUrl.
        ArrayList<String> photos = new ArrayList<>();
        photos.add(avatarUrl);
        PhotoViewActivity.start(this, photos);
    }

    public void onMessageClick() {
        // Chatting with oneself is refused before a ChatOne is built from the cached id, nickname
        // and avatar.
        if (UserManager.getInstance().getUserId().equals(userId)) {
            showToast("不能与自己聊天");
            return;
        }
        ChatActivity.start(this, ChatOne.create(avatarUrl, nickname, userId));
    }

    public void onFollowClick() {
        if (UserManager.getInstance().getUserId().equals(userId)) {
            showToast("不能关注自己");
            return;
        }
        // The tag is only set once a relation is known, so taps before the detail arrives are
        // ignored.
        if (followButton == null || followButton.getTag() == null) {
            return;
        }
        // Relation 0 calls follow, and 1 or 2 call unfollow. Any other value does nothing.
        int relation = (int) followButton.getTag();
        if (relation == 0) {
            ((UserPresenter) presenter).follow(userId);
        } else if (relation == 1 || relation == 2) {
            ((UserPresenter) presenter).unfollow(userId);
        }
    }

    @Override
    public void showBlockResult(boolean isSuccess, String info) {
        showToast(info);
        dismissLoading();
    }

    @Override
    public void showFriendDetail(UserResponse.DetailResponse detail, String info) {
        if (detail == null || detail.user == null) {
            showToast(info);
            finish();
            return;
        }
        // Skips rendering when the callback arrives after the activity has gone or is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UserResponse.UserDetail user = detail.user;
        UserRecord userStat = detail.userStat;
        if (userStat != null) {
            // The total row sums the standard and entertainment counts. For example, standardWin 5
            // and enterWin 3 give 8 wins, and standardLost 2 and enterLost 4 give 6 losses. In
            // each row the failed column shows target, which is the losses argument.
            List<ProgressFactory.Progress> items = new ArrayList<>(3);
            items.add(ProgressFactory.create("总场数", userStat.standardWin + userStat.enterWin, userStat.standardLost + userStat.enterLost));
            items.add(ProgressFactory.create("标准场", userStat.standardWin, userStat.standardLost));
            items.add(ProgressFactory.create("娱乐场", userStat.enterWin, userStat.enterLost));
            for (ProgressFactory.Progress progress : items) {
                View itemView = LayoutInflater.from(activity).inflate(ResourceHelper.layoutId("item_person_record"), null);
                ((TextView) itemView.findViewById(ResourceHelper.viewId("tv_label"))).setText(progress.label);
                ((TextView) itemView.findViewById(ResourceHelper.viewId("tv_total"))).setText(String.valueOf(progress.total()));
                ((TextView) itemView.findViewById(ResourceHelper.viewId("tv_total_win"))).setText(String.valueOf(progress.done));
                ((TextView) itemView.findViewById(ResourceHelper.viewId("tv_total_failed"))).setText(String.valueOf(progress.target));
                ((TextView) itemView.findViewById(ResourceHelper.viewId("tv_total_win_radio"))).setText(progress.percentText());
                // Rows are appended after the header each time this method runs.
                recordContainer.addView(itemView);
            }

            int lrWinPercent = 0; // 狼人胜率
            if (userStat.wolfAll != 0) {
                // Multiplying by 1.0f forces float division and the cast truncates, so 7 wins of 9
                // (77.7...) shows as 77%. A zero total skips the division and leaves 0%.
                lrWinPercent = (int) (userStat.wolfWin * 1.0f / userStat.wolfAll * 100);
            }
            lrWinPercentView.setText(String.format(Locale.getDefault(), "%d%%", lrWinPercent));

            int szWinPercent = 0; // 神职胜率
            if (userStat.godAll != 0) {
                szWinPercent = (int) (userStat.godWin * 1.0f / userStat.godAll * 100);
            }
            szWinPercentView.setText(String.format(Locale.getDefault(), "%d%%", szWinPercent));

            int pmWinPercent = 0; // 平民
            if (userStat.vlgAll != 0) {
                pmWinPercent = (int) (userStat.vlgWin * 1.0f / userStat.vlgAll * 100);
            }
            pmWinPercentView.setText(String.format(Locale.getDefault(), "%d%%", pmWinPercent));
        }

        // The label and the tag are set together so the button text always matches what
        // onFollowClick will do.
        followButton.setText(FollowResult.relationLabel(user.relation));
        followButton.setTag(user.relation);

        // Any sex value other than 0 or 1 falls through to the third icon.
        sexView.setImageResource(user.sex == 0 ?
                ResourceHelper.drawableId("ui_icon_nan") : (user.sex == 1 ?
                ResourceHelper.drawableId("ui_icon_nv") : ResourceHelper.drawableId("ui_icon_nannv"))); // 性别 0 - 男，1 - 女

        // A blank or whitespace-only city shows a fallback label; otherwise the untrimmed city
        // text is shown.
        String city = TextUtils.isEmpty(user.getCity().trim()) ? "火星" : user.getCity();
        cityView.setText(city);
        // With no distance the view is hidden, but its text is still set below.
        if (TextUtils.isEmpty(user.getDistance())) {
            distanceView.setVisibility(View.GONE);
        }
        distanceView.setText(user.getDistance());
        identityView.setText(String.format("ID:%s", user.id));
        ageView.setText(String.format(Locale.getDefault(), "%d岁", user.getAge()));
        signView.setText(user.signStr);
        // formatOftenTime turns the start and end codes into one phrase; see its cases below.
        oftenView.setText(String.format(Locale.getDefault(), "常在时段：%s", formatOftenTime(user.oftenStart, user.oftenEnd)));
        flowView.setText(String.format(Locale.getDefault(), "%d\n关注", detail.followingCount));
        fansView.setText(String.format(Locale.getDefault(), "%d\n粉丝", detail.followerCount));

        // The avatar is reloaded from the fetched detail, which may differ from the URL that came
        // in the launching extra.
        ImageLoader2.loadAvatar((FragmentActivity) activity, avatarView, user.avatar);
        ImageLoader2.loadImageSized(activity, headwearView, detail.user.headwear);
    }

    /**
     * 格式化拼接常在时段
     *
     * @param timeStart 开始时间类型 0 - 工作日， 1 - 周末， 2 - 每天，与结束类型同为 3 时为神出鬼没
     * @param timeEnd   结束时间类型 0 - 白天， 1 - 晚上，2 - 全天
     * @return 时段字符串
     */
    private String formatOftenTime(int timeStart, int timeEnd) {
        // The day part is built first, then the time part, and an unknown code adds nothing: (0,
        // 5) gives only the weekday label and (9, 9) gives an empty string. Only 3 with 3 takes
        // the special case; (3, 0) gives just the daytime label.
        String date = "";
        if (timeStart == 3 && timeEnd == 3) {
            return "神出鬼没";
        }

        if (timeStart == 0) {
            date = date + "工作日";
        } else if (timeStart == 1) {
            date = date + "周末";
        } else if (timeStart == 2) {
            date = date + "每天";
        }
        if (timeEnd == 0) {
            date = date + "白天";
        } else if (timeEnd == 1) {
            date = date + "晚上";
        } else if (timeEnd == 2) {
            date = date + "全天";
        }
        return date;
    }

    @Override
    public void showUnfollowResult(int relation, String info) {
        if (relation == -1) {
            showToast(info);
            return;
        }
        followButton.setTag(relation);
        followButton.setText(FollowResult.relationLabel(relation));
        EventBus.getDefault().post(new NameCountPair(userId, relation));
    }

    @Override
    public void showFollowResult(int result, String info) {
        if (result == -1) {
            showToast(info);
            return;
        }
        followButton.setTag(result);
        followButton.setText(FollowResult.relationLabel(result));
        EventBus.getDefault().post(new NameCountPair(userId, result));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(NameCountPair event) {
        if (event.userId == null || !event.userId.equals(userId)) {
            return;
        }
        followButton.setTag(event.relation);
        followButton.setText(FollowResult.relationLabel(event.relation));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean bundle) {
        finish();
    }

    /**
     * 当前用户资料更新后刷新显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserEvent(TextBean avatarBean) {
        if (userId == null || !userId.equals(UserManager.getInstance().getUserId())) {
            return;
        }
        if (avatarBean.text != null) {
            final File file = new File(avatarBean.text);
            if (file.exists()) {
                ImageLoader2.loadAvatarFile((FragmentActivity) activity, avatarView, file);
            }
        }

        User user = UserManager.getInstance().getUser();

        nicknameView.setText(user.nickname);
        sexView.setImageResource(user.sex == 0 ?
                ResourceHelper.drawableId("ui_icon_nan") : (user.sex == 1 ?
                ResourceHelper.drawableId("ui_icon_nv") : ResourceHelper.drawableId("ui_icon_nannv"))); // 性别 0 - 男，1 - 女

        ageView.setText(String.format(Locale.getDefault(), "%d岁", user.getAge()));
        signView.setText(user.signStr);
        oftenView.setText(String.format(Locale.getDefault(), "常在时段：%s", formatOftenTime(user.oftenStart, user.oftenEnd)));
        // Keeps avatarUrl in step so the photo viewer and chat use the updated avatar.
        avatarUrl = UserManager.getInstance().getUser().avatar;
    }
}

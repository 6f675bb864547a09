/*
 * Shows a user's profile page and, for other users, lets the viewer follow, message, send gifts,
 * block or report them. handleIntent reads the extras, then initData picks the user id and decides
 * whether this is the viewer's own page. It then either shows a passed-in detail at once or asks
 * the presenter to load it, and the presenter answers through showDetail. The detail field is
 * shared by every click handler, and each checks it for null first; follow results and
 * NameCountPair events both update it through updateFollowButton, which also sets relationState. A
 * successful block posts TimeBean, and onBlackEvent then closes this page.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wanya.module.home.ChatActivity;
import com.zenmelin.wanya.module.home.model.BannerImageLoader;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.present.PersonPopItem;
import com.zenmelin.wanya.module.present.PresentDialog;
import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;
import com.zenmelin.wanya.module.usercenter.presenters.UserManagePresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.ext.SvgaLoadKt;
import com.zenmelin.wanya.widget.dialog.UserMoreDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息页面
 */
public class UserDetailActivity extends WanYaBaseMvpActivity implements UserInfoContract.EditView, UserInfoContract.ListView,
        UserMoreDialog.UserMoreListener{

    private TextView nicknameView;
    private TextView genderView;
    private TextView fansView;
    private TextView flowView;
    private TextView oftenView;
    private TextView signView;
    private TextView cityView;
    private TextView distanceView;
    private TextView identityView;
    private TextView bottomEndView;
    private TextView scoreView;
    private TextView text02View;
    private ImageView dotView;

    private TextView glamourView;
    private TextView richestView;

    private FrameLayout btnBottomEnd;
    private FrameLayout btnBottomStart;
    private LinearLayout bottomLayout;

    private Banner banner;
    /**
     * Banner and photo-viewer source: either the user's photos list itself, assigned rather than
     * copied, or a new one-element list holding only the avatar.
     */
    private List<String> imageList;

    /**
     * From the "chatOne" extra; initData uses its encoded value as the user id and its message as
     * the nickname shown before details load.
     */
    private ChatOne chatOne;
    /**
     * Null until it arrives as an extra or showDetail stores the presenter's result; replaced on
     * every reload.
     */
    private UserResponse.DetailResponse detail;
    /**
     * Only passed on to setFollowed; null when the page was started without a room number.
     */
    private String roomNo;
    private SVGAImageView adornView;

    // 是否可编辑
    private boolean editable;

    // 0 = 自己, 1 = 其他
    private int rightViewMode = 0;

    /**
     * 0 makes the bottom end button follow the user, 1 makes it open a chat; updateFollowButton
     * sets it to 1 only for relations 1 and 2.
     */
    private int relationState = 0;
    /**
     * Set in initData: true when the page is editable or its user id equals the logged-in user's
     * id.
     */
    private boolean isSelf;

    @Override
    public Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Passes this activity as both the edit view and the list view; the click handlers cast the
     * base presenter field back to View2 to call loadUserDetail, setFollowed, checkStatus,
     * setBlocked and formatRange.
     */
    public UserInfoContract.View2 buildPresenter() {
        return new UserManagePresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).titleBarMarginTop(2131886150).init();
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        // Caches the views that showDetail and the click handlers use; note that scoreView is
        // bound to text01.
        nicknameView = (TextView) findViewById(R.id.nickname);
        btnBottomEnd = (FrameLayout) findViewById(R.id.btnBottomEnd);
        btnBottomStart = (FrameLayout) findViewById(R.id.btnBottomStart);
        genderView = (TextView)findViewById(R.id.genderView);
        fansView = (TextView)findViewById(R.id.fansView);
        flowView = (TextView)findViewById(R.id.flowView);
        oftenView = (TextView)findViewById(R.id.oftenView);
        signView = (TextView)findViewById(R.id.signView);
        cityView = (TextView) findViewById(R.id.cityView);
        distanceView = (TextView) findViewById(R.id.distanceView);
        identityView = (TextView) findViewById(R.id.identityView);
        dotView = (ImageView) findViewById(R.id.dotView);
        scoreView = (TextView) findViewById(R.id.text01);
        text02View = (TextView) findViewById(R.id.text02);
        bottomEndView = (TextView) findViewById(R.id.bottomEndView);
        banner = (Banner) findViewById(R.id.banner);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        adornView = (SVGAImageView) findViewById(R.id.adornView);
        glamourView = (TextView) findViewById(R.id.glamourView);
        richestView = (TextView) findViewById(R.id.richestView);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        // Any extra that is absent comes back as false or null, so callers may pass only the ones
        // they have.
        editable = intent.getBooleanExtra("editable", false);
        chatOne = intent.getParcelableExtra("chatOne");
        detail = intent.getParcelableExtra("detail");
        roomNo = intent.getStringExtra("roomNo");
    }

    @Override
    protected void initData() {
        // User id precedence is chatOne, then detail, then the logged-in user. For example,
        // start(context, detail) shows detail's nickname and calls showDetail directly, with no
        // load; start(context, chat) leaves detail null, so the presenter loads chat.encoded.
        banner.setImageLoader(new BannerImageLoader(1, null));
        String userId;
        if (chatOne != null) {
            nicknameView.setText(chatOne.message);
            identityView.setText(String.format("ID:%s", chatOne.encoded));
            userId = chatOne.encoded;
        } else if (detail != null) {
            nicknameView.setText(detail.user.nickname);
            identityView.setText(String.format("ID:%s", detail.user.id));
            userId = detail.user.id;
        } else {
            userId = UserManager.getInstance().getUserId();
        }

        // Another user's page needs both conditions: with editable true the page is treated as
        // self even when a different user's chatOne was passed.
        if (!editable && !UserManager.getInstance().getUserId().equals(userId)) {
            isSelf = false;
            getTitleView().setRightViewVisible(true);
            getTitleView().setupRightView(R.drawable.btn_user_more);
            btnBottomStart.setVisibility(View.VISIBLE);
            btnBottomEnd.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            rightViewMode = 1;
        } else {
            isSelf = true;
            getTitleView().setupRightView(R.drawable.btn_edit);
            // On the viewer's own page the edit button is shown only when editable was requested,
            // so opening one's own profile without it hides editing.
            getTitleView().setRightViewVisible(editable);
            btnBottomStart.setVisibility(View.GONE);
            btnBottomEnd.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            rightViewMode = 0;
        }

        if (detail == null) {
            ((UserInfoContract.View2) presenter).loadUserDetail(userId);
        } else {
            // The error argument is null here because the response is never null on this path.
            showDetail(detail, null);
        }

        // Reported only for other users' pages.
        if (!isSelf) EventTracker.reportOtherHomepageEnter(userId);
    }

    @Override
    protected void initViews() {
        getTitleView().setupBackView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnBottomStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresentDialog();
            }
        });

        // The follower and following counts lose their click listeners on other users' pages; this
        // check runs once, with isSelf as it stands when initViews runs.
        if (!isSelf) {
            fansView.setOnClickListener(null);
            flowView.setOnClickListener(null);
        }

        btnBottomEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the details arrive, detail is null and a tap does nothing. The first
                // argument to setFollowed is true only when the relation is neither 1 nor 2, i.e.
                // not yet followed.
                if (relationState == 0) {
                    if (isSelf) {
                        showToast("不能关注自己");
                    } else {
                        if (detail != null) {
                            int relation = detail.user.relation;
                            ((UserInfoContract.View2) presenter).setFollowed(relation == 1 || relation == 2 ? false : true,
                                    detail.user.id, roomNo);
                        }
                    }
                } else {
                    if (isSelf) {
                        showToast("不能与自己聊天");
                    } else {
                        if (detail != null) {
                            UserResponse.UserDetail ud = detail.user;
                            ChatActivity.start(activity, ChatOne.create(ud.avatar, ud.nickname, ud.id).setExtra(detail.user.headwear));
                        }
                    }
                }
            }
        });
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 opens the editor with the current detail. Mode 1 first asks the presenter
                // for a status flag for this user, then builds the more-actions dialog with it;
                // the dialog's choices return through onActionSelected.
                if (rightViewMode == 0) {
                    if (detail == null) {
                        showToast("用户信息不存在");
                    } else {
                        UserDetailEditActivity.start(activity, detail);
                    }
                } else {
                    if (detail == null) {
                        showToast("用户信息不存在");
                    } else {
                        ((UserInfoContract.View2) presenter).checkStatus(detail.user.id, new ValueCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean value) {
                                UserMoreDialog.newInstance(detail, value).show(getSupportFragmentManager(), "bottom");
                            }
                        });
                    }
                }
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (detail != null && detail.user != null &&
                        (imageList != null && imageList.size() > 0)) {
                    // Copied into a new ArrayList because PhotoViewerActivity.start takes that
                    // type; position is the tapped banner index.
                    ArrayList<String> list = new ArrayList<>(imageList);
                    PhotoViewerActivity.start(activity, list, position);
                }
            }
        });
    }

    private void showPresentDialog() {
        if (detail == null) {
            showToast("用户信息不存在");
        } else {
            // Gifts are allowed only for relations 1 and 2, the same values updateFollowButton
            // treats as followed; the dialog gets one recipient, tagged with the user's headwear.
            if (detail.user.relation == 1 || detail.user.relation == 2) {
                ArrayList<PersonPopItem> items = new ArrayList<>(Collections.singletonList(PersonPopItem.create(detail.user.id, detail.user.nickname,
                        detail.user.avatar).withTag(detail.user.headwear)));
                PresentDialog.newInstance(1, null, items).show(getSupportFragmentManager(), "present");
            } else {
                showToast("关注后才能给对方送礼");
            }
        }
    }

    @Override
    public void showDetail(UserResponse.DetailResponse detailResponse, String error) {
        // A null response means loading failed: the error text is shown and the page closes, so
        // nothing below runs without data.
        if (detailResponse == null) {
            showToast(error);
            finish();
        } else {
            this.detail = detailResponse;
            UserResponse.UserDetail userDetail = detailResponse.user;

            nicknameView.setText(detailResponse.user.nickname);
            updateFollowButton(userDetail.relation);

            // Sex 0 gets the boy style, 1 the girl style, and any other value the sexless style;
            // the badge text is the age.
            if (userDetail.sex == 0) {
                genderView.setBackgroundResource(R.drawable.bg_user_gender_boy);
                genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_boy,0,0,0);
            } else {
                if (userDetail.sex == 1) {
                    genderView.setBackgroundResource(R.drawable.bg_user_gender_girl);
                    genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_girl,0,0,0);
                } else {
                    genderView.setBackgroundResource(R.drawable.bg_user_gender_less);
                    genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sexless,0,0,0);
                }
            }
            genderView.setText(String.format(Locale.getDefault(), "%d", userDetail.getAge()));
            String city = userDetail.getCity();
            // An empty or whitespace-only city falls back to "火星".
            if (TextUtils.isEmpty(city.trim())) {
                city = "火星";
            }
            cityView.setText(city);
            // The distance view is hidden when the distance is empty; the text is set either way.
            if (TextUtils.isEmpty(userDetail.getDistance())) distanceView.setVisibility(View.GONE);
            distanceView.setText(userDetail.getDistance());
            identityView.setText(String.format("ID:%s", userDetail.id));
            signView.setText(userDetail.signStr);
            // The presenter turns the often-online start and end values into the displayed range
            // text.
            oftenView.setText(((UserInfoContract.View2) presenter).formatRange(userDetail.oftenStart, userDetail.oftenEnd));
            flowView.setText(AppHelper.formatLargeCount(detailResponse.followingCount));
            fansView.setText(AppHelper.formatLargeCount(detailResponse.followerCount));
            // With no photos the banner shows one slide, the avatar; with, say, three photos it
            // shows those three slides.
            imageList = new ArrayList<>(7);
            if (detail.user.photos == null || detail.user.photos.size() == 0) {
                imageList.add(detail.user.avatar);
            } else {
                imageList = detail.user.photos;
            }
            banner.setImages(imageList);
            banner.start();
            scoreView.setText(String.format(Locale.getDefault(), "%d分", userDetail.score));

            SVGAParser parser = new SVGAParser(ResourceHelper.getContext());
            // Loads the user's homeDecor animation into adornView with a new parser each time
            // details are shown.
            SvgaLoadKt.loadIntoView(parser, detailResponse.user.homeDecor, adornView);
            // Glamour and wealth are shortened by AppHelper.formatLargeCount before the labels are
            // added.
            glamourView.setText(String.format(Locale.getDefault(), "魅力值 %s", AppHelper.formatLargeCount(userDetail.fascination)));
            richestView.setText(String.format(Locale.getDefault(), "富豪值 %s", AppHelper.formatLargeCount(userDetail.wealth)));
        }
    }

    public void onUserStatClick(View view) {
        // All three page-link handlers below guard on detail, since it stays null until loading
        // succeeds.
        if (detail == null) {
            showToast("用户资料获取失败");
        } else {
            UserCombatGainsActivity.start(activity, detail.userStat);
        }
    }

    public void onUserCreditClick(View view) {
        if (detail == null) {
            showToast("用户资料获取失败");
        } else {
            UserDetailCreditActivity.start(activity, detail);
        }
    }

    public void onRecentPresentClick(View view) {
        if (detail == null) {
            showToast("用户资料获取失败");
        } else {
            RecentGiftActivity.start(activity, detail.user.id);
        }
    }

    @Override
    public void showFollowResult(int relation, String error) {
        // A relation of -1 signals failure and only the error is shown; if detail is null the
        // result is dropped, so neither the event nor the button update happens.
        if (relation == -1) {
            showToast(error);
        } else {
            if (detail != null) {
                // Posted before the local update, so other pages showing this user also update
                // their relation.
                EventBus.getDefault().post(new NameCountPair(detail.user.id, relation));
                detail.user.relation = relation;
                updateFollowButton(detail.user.relation);
            }
        }
    }

    @Override
    public void showCount(Integer count, String error) {

    }

    @Override
    public void showBlockResult(boolean success, String error) {
        // The error text is shown whether or not the block succeeded.
        showToast(error);
        if (success) {
            // TimeBean reaches onBlackEvent here as well, so a successful block closes this page.
            EventBus.getDefault().post(new TimeBean());
        }
    }

    @Override
    public void showUnblockResult(boolean success, String error) {
        showToast(error);
    }

    public void updateFollowButton(int relation) {
        // Relations 1 and 2 make the button say "发消息"; every other value, including 0, shows "关注".
        if (relation == 1 || relation == 2) {
            bottomEndView.setText("发消息");
            bottomEndView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_news, 0, 0, 0);
            relationState = 1;
        } else {
            bottomEndView.setText("关注");
            bottomEndView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_guanzhu, 0, 0, 0);
            relationState = 0;
        }
    }

    @Override
    protected void onResume() {
        adornView.b();
        super.onResume();
    }

    @Override
    protected void onPause() {
        adornView.c();
        super.onPause();
    }

    @Override
    protected void onStop() {
        adornView.d();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK triggers a reload of the same user, and the result
        // comes back through showDetail.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (detail != null) {
                ((UserInfoContract.View2) presenter).loadUserDetail(detail.user.id);
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        // Needed so the @Subscribe methods below receive TimeBean and NameCountPair.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean blackEvent) {
        // The isFinishing check stops finish being called again on a page that is already closing.
        if (!isFinishing()) finish();
    }

    /**
     * Only events for the user on this page apply. A pair sent by showFollowResult comes back here with
     * the same value, so applying it again changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(NameCountPair pair) {
        if (pair.userId != null && detail != null && pair.userId.equals(detail.user.id)) {
            detail.user.relation = pair.relation;
            updateFollowButton(pair.relation);
        }
    }

    /**
     * Each start overload puts only the extras it receives; handleIntent reads the rest as false
     * or null.
     */
    public static void start(Context context, ChatOne chat) {
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("chatOne", chat);
        context.startActivity(i);
    }

    public static void start(Context context, ChatOne chat, boolean editable) {
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("chatOne", chat);
        i.putExtra("editable", editable);
        context.startActivity(i);
    }

    public static void start(Context context, ChatOne chat, boolean editable, String roomNo) {
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("chatOne", chat);
        i.putExtra("editable", editable);
        i.putExtra("roomNo", roomNo);
        context.startActivity(i);
    }

    /**
     * Starting with a full detail shows it at once and skips loading; the page is then self only
     * if the id matches the logged-in user.
     */
    public static void start(Context context, UserResponse.DetailResponse detail) {
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("detail", detail);
        context.startActivity(i);
    }

    @Override
    public void onActionSelected(int action, boolean followed) {
        // For action 0 the flag means the user is already blocked: false asks for confirmation
        // before blocking, true unblocks at once without a dialog.
        if (action == 0) {  // 加入黑名单
            if (!followed) {
                String nickname = (detail == null || detail.user == null) ?
                        "该用户" : detail.user.nickname;
                DialogHelper.showWanyaConfirmDialog(activity, "加入黑名单",
                        "确定要将" + nickname + "加入到黑名单？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((UserInfoContract.View2) presenter).setBlocked(detail.user.id, true);
                            }
                        });
            } else {    // 已经拉黑，点击就解除拉黑
                ((UserInfoContract.View2) presenter).setBlocked(detail.user.id, false);
            }
        } else if (action == 1) {  // 举报
            // Report opens with the current detail, which may still be null if details have not
            // loaded.
            UserReportActivity.start(activity, detail);
        } else if (action == 2) {   // (取消)关注
            // followed true asks setFollowed to unfollow (false); false asks it to follow.
            if (detail != null) {
                ((UserInfoContract.View2) presenter).setFollowed(followed ? false : true, detail.user.id, roomNo);
            }
        }
    }
}

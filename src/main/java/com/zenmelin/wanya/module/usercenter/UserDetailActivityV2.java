/*
 * Shows a user's profile screen, for the signed-in user or for someone else, from either a ChatOne
 * or a preloaded DetailResponse passed by the static starters. handleIntent reads the extras,
 * initData decides isSelf and actionMode, and then either asks the presenter to load the detail or
 * calls showDetail directly. Presenter callbacks (showDetail, showFollowResult, showCount,
 * showBlockResult) write the shared detailResponse and refresh the views. The click handlers read
 * that same state. Follow and block results are also posted on EventBus, so every open instance of
 * this screen, including the sender, reacts in its subscriber methods.
 */
package com.zenmelin.wanya.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.DynamicChangeEvent;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.ext.SvgaLoadKt;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wanya.module.home.ChatActivity;
import com.zenmelin.wanya.module.home.FriendListActivity;
import com.zenmelin.wanya.module.home.adapter.FragmentListPagerAdapter;
import com.zenmelin.wanya.module.home.model.BannerImageLoader;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.present.PersonPopItem;
import com.zenmelin.wanya.module.present.PresentDialog;
import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;
import com.zenmelin.wanya.module.usercenter.presenters.UserManagePresenter;
import com.zenmelin.wanya.module.usercenter.ui.DynamicPublishActivity;
import com.zenmelin.wanya.module.usercenter.ui.UserDynamicFragment;
import com.zenmelin.wanya.widget.dialog.UserMoreDialog;
import com.zenmelin.wanya.widget.indicator.CommonIndicatorAdapter;
import com.zenmelin.wanya.widget.indicator.CommonIndicatorBuilder;
import com.zenmelin.wanya.widget.indicator.ScaleTransitionPagerTitleView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.Logger;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.github.iamyours.flingappbarlayout.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailActivityV2 extends WanYaBaseMvpActivity implements UserInfoContract.EditView, UserInfoContract.ListView, UserMoreDialog.UserMoreListener {

    /**
     * Only the ChatOne extra is set, so handleIntent reads editable as false and roomNo and detail
     * as null, and initData loads the detail by chatOne.encoded.
     */
    public static void start(Context context, ChatOne chatOne) {
        Intent intent = new Intent(context, UserDetailActivityV2.class);
        intent.putExtra("chatOne", chatOne);
        context.startActivity(intent);
    }

    /**
     * Passing editable as true makes initData treat the profile as the current user's, even when
     * the ChatOne id belongs to someone else.
     */
    public static void startEditable(Context context, ChatOne chatOne, boolean editable) {
        Intent intent = new Intent(context, UserDetailActivityV2.class);
        intent.putExtra("chatOne", chatOne);
        intent.putExtra("editable", editable);
        context.startActivity(intent);
    }

    /**
     * roomNo is only stored and later forwarded with every setFollowed call, from the follow
     * button and from the more-actions dialog.
     */
    public static void startWithRoom(Context context, ChatOne chatOne, boolean editable, String roomNo) {
        Intent intent = new Intent(context, UserDetailActivityV2.class);
        intent.putExtra("chatOne", chatOne);
        intent.putExtra("editable", editable);
        intent.putExtra("roomNo", roomNo);
        context.startActivity(intent);
    }

    /**
     * With a detail extra, initData skips loadUserDetail and renders it at once through
     * showDetail; chatOne stays null, so the id comes from detail.user.id.
     */
    public static void startWithDetail(Context context, UserResponse.DetailResponse detailResponse) {
        Intent intent = new Intent(context, UserDetailActivityV2.class);
        intent.putExtra("detail", detailResponse);
        context.startActivity(intent);
    }

    /**
     * The object returned here is cast back to UserInfoContract.View2 at every presenter call in
     * this class, so createDetailPresenter must keep returning a View2 implementation.
     */
    @Override
    public Presenter createPresenter() {
        return createDetailPresenter();
    }

    public UserInfoContract.View2 createDetailPresenter() {
        // The activity is passed twice because it implements both EditView and ListView of the
        // contract.
        return new UserManagePresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail_v2;
    }

    @Override
    protected void initImmersionBar() {
        // titleBarMarginTop on the toolbar offsets it below the transparent status bar, so the
        // header content can draw under the status bar.
        ImmersionBar.with(this).transparentStatusBar().titleBarMarginTop(R.id.toolbar).init();
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        // Binds every view field used later; initData and initListeners dereference these without
        // null checks, so a missing id in the layout fails there.
        super.afterContentSet(savedInstanceState);
        nicknameView = findViewById(R.id.nickname);
        bottomEndButton = findViewById(R.id.btnBottomEnd);
        bottomStartButton = findViewById(R.id.btnBottomStart);
        genderView = findViewById(R.id.genderView);
        genderLayout = findViewById(R.id.genderRl);
        fansView = findViewById(R.id.fansView);
        flowView = findViewById(R.id.flowView);
        idView = findViewById(R.id.identityView);
        bottomEndView = findViewById(R.id.bottomEndView);
        banner = findViewById(R.id.banner);
        bottomLayout = findViewById(R.id.bottomLayout);
        snapshotLayout = findViewById(R.id.snapshoot_moment);
        adornView = findViewById(R.id.adornView);
        glamourView = findViewById(R.id.glamourView);
        richestView = findViewById(R.id.richestView);
        indicator = findViewById(R.id.message_head_indicator);
        viewPager = findViewById(R.id.message_view_pager);

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        backIcon = findViewById(R.id.back_icon);
        rightIcon = findViewById(R.id.title_bar_right_iv);
        titleView = findViewById(R.id.app_title);
        titleLine = findViewById(R.id.base_title_line);
        followButton = findViewById(R.id.follow_btn);

        // EXPANDED is ignored, COLLAPSED switches to a white bar with dark icons and a title, and
        // any other state restores the transparent look. Collapsing back out passes through the
        // intermediate state, which is what resets the bar before it expands.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                Logger.log("STATE", (Object) state.name());
                if (state != AppBarState.EXPANDED) {
                    if (state == AppBarState.COLLAPSED) {
                        ImmersionBar.with(UserDetailActivityV2.this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
                        backIcon.setImageResource(R.drawable.ui_icon_back);
                        // The right icon keeps its meaning (edit for own profile, more for others)
                        // and only swaps a dark or light variant to contrast with the bar color.
                        if (isSelf) {
                            rightIcon.setImageResource(R.drawable.btn_edit_black);
                        } else {
                            rightIcon.setImageResource(R.drawable.ui_icon_black_more);
                        }
                        // chatOne.message takes precedence over the loaded nickname, so a profile
                        // opened from a ChatOne keeps showing that text even after the detail
                        // arrives.
                        if (null != chatOne) {
                            titleView.setText(chatOne.message);
                        } else if (detailResponse != null) {
                            titleView.setText(detailResponse.user.nickname);
                        }
                        titleLine.setVisibility(View.VISIBLE);
                        toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        ImmersionBar.with(UserDetailActivityV2.this).transparentStatusBar().statusBarDarkFont(false).init();
                        backIcon.setImageResource(R.drawable.btn_back_n);
                        if (isSelf) {
                            rightIcon.setImageResource(R.drawable.btn_edit_white);
                        } else {
                            rightIcon.setImageResource(R.drawable.btn_user_more);
                        }
                        titleView.setText("");
                        titleLine.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(0x00000000);
                    }
                }
            }
        });
        // Starts in the expanded look, because the listener does nothing for EXPANDED and would
        // not set these on its own.
        backIcon.setImageResource(R.drawable.btn_back_n);
        titleLine.setVisibility(View.GONE);
    }

    /**
     * Called only from the first showDetail, once isSelf is known, because the first tab title
     * depends on it. Tab index 1 is the one showCount rewrites later with the post count.
     */
    private void setupIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        final CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdjustMode(true);
        if (isSelf) {
            tabTitles = Arrays.asList("关于我", "动态");
        } else {
            tabTitles = Arrays.asList("关于TA", "动态");
        }
        // Selected and unselected titles differ only slightly in color; minScale 0.7 shrinks
        // unselected titles to 70% of the 20 text size.
        CommonIndicatorBuilder builder = new CommonIndicatorBuilder(viewPager, tabTitles)
            .selectedColor(0xFF252525)
            .normalColor(0xFF333333)
            .textSize(20)
            .minScale(0.7f)
            .indicatorColors(new int[]{0xFF252525, 0xFF252525});
        indicatorAdapter = new CommonIndicatorAdapter(builder);

        commonNavigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(commonNavigator);
        // Binding makes page swipes move the indicator and indicator taps switch pages.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        // Missing extras give false for editable and null for the other three; initData handles
        // each null case.
        editable = intent.getBooleanExtra("editable", false);
        chatOne = intent.getParcelableExtra("chatOne");
        detailResponse = intent.getParcelableExtra("detail");
        roomNo = intent.getStringExtra("roomNo");
    }

    @Override
    protected void initData() {
        // Banner taps are handled by the OnBannerListener set in initListeners, which opens the
        // photo viewer, not by this image-loader callback.
        banner.setImageLoader(new BannerImageLoader(1, new BannerImageLoader.OnImageTapListener() {
            @Override
            public void onImageTap() {
            }
        }));
        // The uid is resolved in order chatOne.encoded, then detail.user.id, then the signed-in
        // user's id. For example, an intent with no extras yields the own id, so isSelf becomes
        // true below.
        String uid;
        if (null != chatOne) {
            nicknameView.setText(chatOne.message);
            idView.setText(String.format("ID:%s", chatOne.encoded));
            uid = chatOne.encoded;
        } else if (detailResponse != null) {
            nicknameView.setText(detailResponse.user.nickname);
            idView.setText(String.format("ID:%s", detailResponse.user.id));
            uid = detailResponse.user.id;
        } else {
            uid = UserManager.getInstance().getUserId();
        }
        // editable short-circuits the id comparison; otherwise an equal id means the own profile.
        // A null uid compares unequal and gives the other-user mode.
        if (editable || UserManager.getInstance().getUserId().equals(uid)) {
            isSelf = true;
            // the own fans and following counts open their lists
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
            // actionMode 0 routes the right icon to the profile editor in initListeners.
            rightIcon.setImageResource(R.drawable.btn_edit_white);
            rightIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            actionMode = 0;
        } else {
            isSelf = false;
            // The bottom bar is shown here, but updateRelationView hides it again once the detail
            // arrives if the relation is not 1 or 2.
            rightIcon.setImageResource(R.drawable.btn_user_more);
            rightIcon.setVisibility(View.VISIBLE);
            bottomStartButton.setVisibility(View.VISIBLE);
            bottomEndButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // actionMode 1 routes the right icon to the more-actions dialog.
            actionMode = 1;

        }
        // The presenter answers asynchronously through showDetail; until then detailResponse is
        // null and most click handlers just show a toast or do nothing.
        if (detailResponse == null) {
            ((UserInfoContract.View2) presenter).loadUserDetail(uid);
        } else {
            showDetail(detailResponse, null);
        }
        // The enter event is reported only for profiles of other users.
        if (!isSelf) {
            EventTracker.reportOtherHomepageEnter(uid);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresentDialog();
            }
        });
        snapshotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicPublishActivity.start(activity);
            }
        });

        // For other users the counts are plain text; this clears any listener so tapping them
        // opens nothing.
        if (!isSelf) {
            fansView.setOnClickListener(null);
            flowView.setOnClickListener(null);
        }
        // Self mode is refused with a toast; otherwise a chat opens only once a detail is loaded,
        // built from its avatar, nickname and id with the headwear as extra.
        bottomEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    showToast("不能与自己聊天");
                    return;
                }
                if (detailResponse != null) {
                    UserResponse.UserDetail userDetail = detailResponse.user;
                    ChatActivity.start(activity, ChatOne.create(userDetail.avatar, userDetail.nickname, userDetail.id).setExtra(detailResponse.user.headwear));
                }
            }
        });
        // Self mode and a missing detail both stop here. The call does not change the relation
        // locally; showFollowResult does that when the presenter replies.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    showToast("不能关注自己");
                    return;
                }
                if (detailResponse == null) {
                    return;
                }
                // The flag is the inverse of the current state: relation 0 sends true (follow) and
                // relation 1 or 2 sends false (unfollow).
                int rs = detailResponse.user.relation;
                ((UserInfoContract.View2) presenter).setFollowed(rs != 1 && rs != 2, detailResponse.user.id, roomNo);
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches need a loaded detail. Mode 1 first asks the presenter for a status
                // flag and builds the dialog with it only in the callback, so the dialog cannot
                // open before the presenter replies.
                if (actionMode == 0) {
                    if (detailResponse == null) {
                        showToast("用户信息不存在");
                        return;
                    }
                    UserDetailEditActivity.start(activity, detailResponse);
                } else {
                    if (detailResponse == null) {
                        showToast("用户信息不存在");
                        return;
                    }
                    ((UserInfoContract.View2) presenter).checkStatus(detailResponse.user.id, new ValueCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean value) {
                            UserMoreDialog moreDialog = UserMoreDialog.newInstance(detailResponse, value);
                            moreDialog.show(getSupportFragmentManager(), "bottom");
                        }
                    });
                }
            }
        });
        // Opens the viewer on a copy of bannerImages at the tapped index, so it never receives the
        // list that showDetail replaces.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (detailResponse != null && detailResponse.user != null && bannerImages != null && bannerImages.size() > 0) {
                    PhotoViewerActivity.start(activity, new ArrayList<>(bannerImages), position);
                }
            }
        });
    }

    /**
     * Gifting is allowed only when the relation is 1 or 2, the same pair that hides the follow
     * button. The dialog gets a one-item recipient list built from the loaded user.
     */
    private void showPresentDialog() {
        if (detailResponse == null) {
            showToast("用户信息不存在");
            return;
        }
        int rs = detailResponse.user.relation;
        if (rs != 1 && rs != 2) {
            showToast("关注后才能给对方送礼");
            return;
        }
        PresentDialog presentDialog = PresentDialog.newInstance(1, null, new ArrayList<>(Collections.singletonList(PersonPopItem.create(detailResponse.user.id, detailResponse.user.nickname, detailResponse.user.avatar).withTag(detailResponse.user.headwear))));
        presentDialog.show(getSupportFragmentManager(), "present");
    }

    @Override
    public void showDetail(UserResponse.DetailResponse response, String msg) {
        if (response == null) {
            showToast(msg);
            finish();
            return;
        }

        detailResponse = response;
        final UserResponse.UserDetail userDetail = response.user;
        nicknameView.setText(response.user.nickname);
        updateRelationView(userDetail.relation);
        // sex 0 and 1 get their own badge; any other value, including unset ones, falls back to
        // the third style.
        if (userDetail.sex == 0) {
            genderLayout.setBackgroundResource(R.drawable.bg_user_gender_boy);
            genderView.setImageResource(R.drawable.icon_boy);
        } else if (userDetail.sex == 1) {
            genderLayout.setBackgroundResource(R.drawable.bg_user_gender_girl);
            genderView.setImageResource(R.drawable.icon_girl);
        } else {
            genderLayout.setBackgroundResource(R.drawable.bg_user_gender_less);
            genderView.setImageResource(R.drawable.icon_sexless);
        }
        idView.setText(String.format("ID:%s", userDetail.id));
        // The pager, fragments and indicator are built only on the first detail. Later calls, such
        // as the reload after an edit result, only push the new detail to infoFragment;
        // momentFragment is not updated here.
        if (null == infoFragment && null == momentFragment) {
            infoFragment = UserInfoFragment.newInstance(isSelf, detailResponse);
            momentFragment = UserDynamicFragment.newInstance(detailResponse, isSelf ? 1 : 2);
            List<Fragment> list = new ArrayList<>();
            list.add(infoFragment);
            list.add(momentFragment);
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);
            setupIndicator();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The publish entry shows only on page 1 and only on the own profile; page 0
                    // always hides it.
                    if (i == 0) {
                        snapshotLayout.setVisibility(View.GONE);
                    } else if (isSelf) {
                        snapshotLayout.setVisibility(View.VISIBLE);
                    } else {
                        snapshotLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } else {
            if (null != infoFragment) {
                infoFragment.updateDetail(detailResponse);
            }
        }

        // Counts go through formatLargeCount as long values; following goes to flowView and
        // followers to fansView.
        flowView.setText(AppHelper.formatLargeCount((long) response.followingCount));
        fansView.setText(AppHelper.formatLargeCount((long) response.followerCount));

        // The list is rebuilt on each call. The avatar leads only when lrsAppId is 100, then any
        // photos follow; for example, with lrsAppId 100 and three photos the banner shows four
        // images with the avatar at index 0.
        bannerImages = new ArrayList<>(7);
        if(100 == detailResponse.user.lrsAppId){
            bannerImages.add(detailResponse.user.avatar);
        }

        if (detailResponse.user.photos != null && detailResponse.user.photos.size() != 0) {
            bannerImages.addAll(detailResponse.user.photos);
        }

        banner.setImages(bannerImages);
        // Auto-play is on only when viewing someone else.
        if(!isSelf){
            banner.isAutoPlay(true);
        }else {
            banner.isAutoPlay(false);
        }

        banner.setBannerStyle(2);
        banner.setIndicatorGravity(7);
        banner.start();
        // The home decor animation is loaded into adornView from response.user.homeDecor with a
        // parser built on the application context.
        SVGAParser parser = new SVGAParser(ResourceHelper.getContext());
        SvgaLoadKt.loadIntoView(parser, response.user.homeDecor, adornView);
        // Charm and wealth values are formatted with formatLargeCount; the last step asks for the
        // post count, which arrives in showCount.
        glamourView.setText(String.format(Locale.getDefault(), "魅力值 %s", AppHelper.formatLargeCount((long) userDetail.fascination)));
        richestView.setText(String.format(Locale.getDefault(), "富豪值 %s", AppHelper.formatLargeCount((long) userDetail.wealth)));
        ((UserInfoContract.View2) presenter).loadDynamicCount(response.user.id);
    }

    @Override
    public void showFollowResult(int status, String msg) {
        if (status == -1) {
            showToast(msg);
            return;
        }
        if (null != detailResponse) {
            // The event reaches every subscribed instance, including this one, so onRelationEvent
            // applies the same relation a second time here.
            EventBus.getDefault().post(new NameCountPair(detailResponse.user.id, status));
            detailResponse.user.relation = status;
            updateRelationView(detailResponse.user.relation);
        }
    }

    @Override
    public void showCount(Integer count, String msg) {
        // Reads the current title of tab 1 back from the adapter and rewrites it only when the
        // formatted count changed, then refreshes the pager. It depends on setupIndicator having
        // created indicatorAdapter, which the first showDetail does before it requests the count.
        if (!((ScaleTransitionPagerTitleView) indicatorAdapter.getTitleView(activity, 1)).getText().toString().equals("动态" + AppHelper.formatCount(count.intValue()))) {
            indicatorAdapter.updateTitle(1, "动态" + AppHelper.formatCount(count.intValue()));
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBlockResult(boolean value, String msg) {
        showToast(msg);
        if (value) {
            EventBus.getDefault().post(new TimeBean());
        }
    }

    @Override
    public void showUnblockResult(boolean result, String msg) {
        showToast(msg);
    }

    /**
     * Relation 1 or 2 hides the follow button and shows the bottom bar only to others. Any other
     * relation shows the follow button to others and hides the bottom bar. On the own profile both
     * are always hidden.
     */
    public void updateRelationView(int relation) {
        if (relation == 1 || relation == 2) {
            if (isSelf) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            followButton.setVisibility(View.GONE);
        } else {
            if (isSelf) {
                bottomLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
            }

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
        // Only request code 1001 with RESULT_OK reloads, and only when a detail exists to take the
        // id from; showDetail then takes its update branch.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && detailResponse != null) {
            ((UserInfoContract.View2) presenter).loadUserDetail(detailResponse.user.id);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Posted by showBlockResult after a successful call. Every open instance of this screen closes,
     * including the one that posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean timeBean) {
        // Skips an instance that is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(NameCountPair pair) {
        // Ignores events without an id and those arriving before any detail is loaded; only an
        // event for the displayed user changes its relation and buttons.
        if (pair.userId == null || detailResponse == null) {
            return;
        }
        if (pair.userId.equals(detailResponse.user.id)) {
            detailResponse.user.relation = pair.relation;
            updateRelationView(pair.relation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefreshCountEvent(DynamicChangeEvent bean) {
        // A DynamicChangeEvent repeats the loadDynamicCount call that ends showDetail, if a detail is
        // loaded.
        if (detailResponse != null) {
            ((UserInfoContract.View2) presenter).loadDynamicCount(detailResponse.user.id);
        }
    }

    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleView;

    private View titleLine;

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private CommonIndicatorAdapter indicatorAdapter;

    private List<String> tabTitles;

    private UserDynamicFragment momentFragment;

    private FrameLayout snapshotLayout;

    private UserInfoFragment infoFragment;

    private Banner banner;

    private FrameLayout followButton;
    private LinearLayout bottomLayout;

    /**
     * fansView and flowView get click listeners only in self mode; the others are display-only.
     */
    private TextView nicknameView, idView, fansView, flowView, glamourView, richestView;
    private RelativeLayout genderLayout;
    private ImageView genderView;

    private TextView bottomEndView;

    /**
     * Target of the home-decor animation, also driven from onResume, onPause and onStop.
     */
    private SVGAImageView adornView;

    private FrameLayout bottomStartButton, bottomEndButton;

    private FragmentListPagerAdapter pagerAdapter;
    private ImageView rightIcon;

    /**
     * When true, initData treats the profile as the current user's regardless of the id.
     */
    private boolean editable;

    private ChatOne chatOne;
    /**
     * Null until the presenter replies, unless passed in the intent; each handler that needs it
     * checks it first, except the ones inside onActionSelected.
     */
    private UserResponse.DetailResponse detailResponse;

    /**
     * Set only in initData; the app bar listener, showDetail and the click handlers all read it.
     */
    private boolean isSelf;
    // 0: right icon opens the profile editor, 1: right icon opens the more-actions dialog
    private int actionMode = 0;
    /**
     * Rebuilt by each showDetail and read by the banner click handler.
     */
    private List<String> bannerImages;
    /**
     * Null unless the screen was opened with startWithRoom; forwarded to every setFollowed call.
     */
    private String roomNo;

    /**
     * Callback from UserMoreDialog. Action 0 toggles block: selected false asks for confirmation
     * and then blocks, selected true unblocks at once. Action 1 opens the user report. Action 2
     * sends the inverse of selected to setFollowed, so selected true unfollows.
     */
    @Override
    public void onActionSelected(int action, boolean selected) {
        if (action == 0) {
            if (!selected) {
                // The fallback label is used only in the prompt; the confirm handler below still
                // reads detailResponse.user.id.
                String userName = (detailResponse != null && detailResponse.user != null) ? detailResponse.user.nickname : "该用户";
                DialogHelper.showWanyaConfirmDialog(activity, "加入黑名单", "确定要将" + userName + "加入到黑名单？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then requests the block; the outcome arrives in
                        // showBlockResult.
                        dialog.dismiss();
                        ((UserInfoContract.View2) presenter).setBlocked(detailResponse.user.id, true);
                    }
                });
            } else {
                ((UserInfoContract.View2) presenter).setBlocked(detailResponse.user.id, false);
            }
        } else if (action == 1) {
            CommonReportActivity.startUserReport(activity, detailResponse.user.id, detailResponse.user.nickname, 1, 0);
        } else if (action == 2) {
            if (detailResponse != null) {
                ((UserInfoContract.View2) presenter).setFollowed(!selected, detailResponse.user.id, roomNo);
            }
        }
    }
}

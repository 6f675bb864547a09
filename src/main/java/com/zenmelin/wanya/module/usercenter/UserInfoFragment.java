/*
 * Shows a user's profile details: signature, region, online period, age, distance, score, a strip
 * of recent gifts and a row linking to the room the user is in. newInstance stores the detail and
 * a self flag in the arguments. initViews reads them back, binds the texts, decides whether the
 * room row is visible and starts the gift request. Click handlers open the credit, stat and gift
 * pages, or post a MessageInfo on EventBus for the room. updateDetail rebinds only the basic
 * texts.
 */
package com.zenmelin.wanya.module.usercenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.GiftRecordResponse;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.module.usercenter.adapter.GiftListAdapter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public class UserInfoFragment extends BaseFragment {

    private TextView oftenText;
    private TextView signText;
    private TextView ageText;
    private TextView cityText;
    private TextView distanceText;
    private TextView scoreText;

    private UserResponse.DetailResponse userDetail;

    private RelativeLayout creditLayout;
    private RelativeLayout statLayout;
    private RelativeLayout followGameLayout;
    private TextView gameNameText;
    private TextView moreGiftText;

    private RecyclerView giftRecycleView;
    private GiftListAdapter giftAdapter;

    private boolean isSelf;

    private LinearLayout giftLayout;
    private View giftDivider;


    /**
     * The keys "user_info" and "is_self" must match those read in initViews. The detail goes into
     * the Bundle as a Parcelable.
     */
    public static UserInfoFragment newInstance(boolean isSelf, UserResponse.DetailResponse detail) {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        args.putParcelable("user_info", detail);
        args.putBoolean("is_self", isSelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Every id looked up here must exist in fragment_user_info, because later code uses these
     * views without null checks.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        oftenText = (TextView) view.findViewById(R.id.oftenView);
        signText = (TextView) view.findViewById(R.id.signView);
        ageText = (TextView) view.findViewById(R.id.ageView);
        cityText = (TextView) view.findViewById(R.id.cityView);
        distanceText = (TextView) view.findViewById(R.id.distanceView);
        scoreText = (TextView) view.findViewById(R.id.text01);
        moreGiftText = (TextView) view.findViewById(R.id.more_gift);

        creditLayout = view.findViewById(R.id.user_credit);
        statLayout = view.findViewById(R.id.user_stat);
        followGameLayout = view.findViewById(R.id.follow_game_rl);
        giftRecycleView = view.findViewById(R.id.gift_recycle_view);
        gameNameText = view.findViewById(R.id.game_name);
        giftLayout = view.findViewById(R.id.gift_ll);
        giftDivider = view.findViewById(R.id.img_06);


        // The gift strip scrolls horizontally. Its adapter stays empty until loadRecentGifts
        // delivers data.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRecycleView.setLayoutManager(layoutManager);
        giftAdapter = new GiftListAdapter();
        giftRecycleView.setAdapter(giftAdapter);

    }

    /**
     * Each handler reads userDetail when clicked, so a detail set later through updateDetail is
     * used.
     */
    @Override
    protected void initListeners() {
        moreGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail == null) {
                    showToast("用户资料获取失败");
                    return;
                }
                RecentGiftActivity.start(activity, userDetail.user.id);
            }
        });

        creditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userDetail == null) {
                    showToast("用户资料获取失败");
                    return;
                }
                UserDetailCreditActivity.start(activity, userDetail);
            }
        });

        statLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two guards, this one also requires the nested user, although
                // only userStat is passed on.
                if (userDetail == null || userDetail.user == null) {
                    showToast("用户资料获取失败");
                    return;
                }
                UserCombatGainsActivity.start(activity, userDetail.userStat);
            }
        });

        followGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the enter and exit transitions of the top activity are set to the anim_none
                // resource before the room message is posted.
                ActivityStack.getInstance().getTopBaseActivity().overridePendingTransition(ResourceHelper.getAnimId("anim_none"), ResourceHelper.getAnimId("anim_none"));
                // gameType 8 posts a MessageInfo built with 8 as its first argument and also
                // reports the room number. Every other type uses the shorter constructor.
                if (userDetail.gameType == 8) {
                    EventBus.getDefault().post(new MessageInfo(8, userDetail.roomNo, "", 1));
                    EventTracker.reportVoiceRoomNumber(userDetail.roomNo);
                } else {
                    EventBus.getDefault().post(new MessageInfo(userDetail.roomNo, "", 1));
                }
            }
        });
    }

    /**
     * The request runs on the io scheduler and the result is handled on the main thread. Code 0
     * counts as success. A null or empty history hides the gift section and its divider. Otherwise
     * at most five entries are shown: a history of 7 shows entries 0 to 4. Any other code shows
     * the server's msg as a centered toast.
     */
    private void loadRecentGifts() {
        RetrofitClient.api().getRecentGiftList(userDetail.user.id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<GiftRecordResponse.GiftRecordList>>() {
                    @Override
                    public void accept(ApiResponse<GiftRecordResponse.GiftRecordList> response) throws Exception {
                        if (response.code == 0) {
                            if (response.data.history == null || response.data.history.size() == 0) {
                                giftLayout.setVisibility(View.GONE);
                                giftDivider.setVisibility(View.GONE);
                            } else {
                                // show at most five recent gifts
                                if (response.data.history.size() > 5) {
                                    giftAdapter.setNewData(response.data.history.subList(0, 5));
                                } else {
                                    giftAdapter.setNewData(response.data.history);
                                }
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Request failures are ignored, so the gift strip keeps whatever it showed
                    // before.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Without arguments or without a detail, nothing is bound and no gifts are requested.
     */
    @Override
    protected void initViews() {
        if (getArguments() != null) {
            userDetail = getArguments().getParcelable("user_info");
            isSelf = getArguments().getBoolean("is_self");
        }
        if (userDetail != null) {
            bindUserInfo();
            // The distance text is still set after the view is hidden, so showing the view again
            // would reveal a "距离：" label with nothing after it.
            if (TextUtils.isEmpty(userDetail.user.getDistance())) {
                distanceText.setVisibility(View.GONE);
            }
            distanceText.setText("距离：" + userDetail.user.getDistance());
            scoreText.setText(String.format(Locale.getDefault(), "%d分", userDetail.user.score));
            // The own profile never shows the room row. For other users the row shows only when
            // roomNo is non-null and AppHelper returns a non-empty name for the game and number
            // types.
            if (isSelf) {
                followGameLayout.setVisibility(View.GONE);
            } else {
                if (userDetail.roomNo != null) {
                    String gameName = AppHelper.describeRoomType(userDetail.gameType, userDetail.numType);
                    if (TextUtils.isEmpty(gameName)) {
                        followGameLayout.setVisibility(View.GONE);
                    } else {
                        gameNameText.setText(gameName);
                        followGameLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    followGameLayout.setVisibility(View.GONE);
                }
            }

            loadRecentGifts();

        }
    }

    /**
     * A null signStr leaves the signature view untouched, and a blank one shows a prompt instead.
     * Blank checks use the trimmed city, but the untrimmed value is what gets displayed; a blank
     * city shows a fixed fallback name. The age is formatted in the default locale.
     */
    private void bindUserInfo() {
        if (userDetail.user.signStr != null) {
            String sign = userDetail.user.signStr.trim();
            signText.setText(TextUtils.isEmpty(sign) ? "填写个性签名更容易获得别人关注哦！" : sign);
        }
        String city = TextUtils.isEmpty(userDetail.user.getCity().trim()) ? "火星" : userDetail.user.getCity();
        cityText.setText("地区：" + city);
        oftenText.setText("上线：" + AppHelper.describeSchedule(userDetail.user.oftenStart, userDetail.user.oftenEnd));
        ageText.setText(String.format(Locale.getDefault(), "年龄：%d岁", userDetail.user.getAge()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public String getPageName() {
        return UserInfoFragment.class.getSimpleName();
    }

    /**
     * Only the signature, city, online period and age are rebound. Distance, score, the room row
     * and the gifts keep the values set in initViews. The views from initView must already exist.
     */
    public void updateDetail(UserResponse.DetailResponse detail) {
        userDetail = detail;
        bindUserInfo();
    }
}

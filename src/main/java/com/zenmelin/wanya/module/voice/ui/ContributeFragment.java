/*
 * Shows a voice room's gift contribution ranking as a paged list, with the top three users in a
 * podium header and the current user's own rank in a fixed panel. Page requests go out over the
 * Netty channel from createRequest, and the answers come back asynchronously to onResponse, which
 * receives them because initView registers the fragment as a channel response handler (undone in
 * onDestroyView). A first-page answer is split: up to three users go to showTopThree, which
 * rebinds and re-adds one reused header view, and the rest go to onPageLoaded. Later pages go
 * straight to the list. updateMyInfo fills the personal panel from the logged-in user and the rank
 * fields of the response.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.FlagPayload;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.ContributeListAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.presenter.VoiceManagePresenter;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter must be a ContributeListAdapter, because initView, initListeners, onResponse and
 * showTopThree all cast getAdapter() to that type.
 */
public class ContributeFragment extends BaseListFragment<Live.User, BaseQuickAdapter<Live.User, com.chad.library.adapter.base.BaseViewHolder>, VoiceTextContract.VoiceTextView> implements ResponseListener, VoiceTextContract.VoiceTextPresenter {
    private TextView levelText;
    private TextView rangeText;
    private CircleImageView avatarView;
    private TextView nicknameText;
    private TextView scoreText;
    /**
     * The seven podium lists are parallel and indexed 0 to 2 for first, second and third place;
     * bindViews clears and refills them each time, so index i in every list refers to the same
     * podium slot.
     */
    private List<ImageView> rankIcons;
    private List<LinearLayout> infoLayouts;
    private List<RelativeLayout> avatarLayouts;
    private List<ImageView> decorationViews;
    private List<CircleImageView> avatarViews;
    private List<TextView> nicknameViews;
    private List<TextView> levelViews;
    private ImageView decorationHeadView;
    /**
     * The header is inflated once in showTopThree and reused for every first-page response;
     * removeAllHeaderView detaches it before showTopThree adds it again.
     */
    private View headerView;

    @Override
    protected VoiceTextContract.VoiceTextView createPresenter() {
        // newPresenter is protected, so a subclass can replace the presenter there instead of
        // overriding this hook.
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    public static ContributeFragment newInstance() {
        Bundle args = new Bundle();
        ContributeFragment fragment = new ContributeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        // This registration routes channel responses to onResponse; it is paired with the
        // unregister in onDestroyView.
        AppController.get().registerChannelResponseHandler(this);
        levelText = layout.findViewById(R.id.level_text);
        rangeText = layout.findViewById(R.id.number);
        avatarView = layout.findViewById(R.id.avatar);
        decorationHeadView = layout.findViewById(R.id.decoration_head_iv);
        nicknameText = layout.findViewById(R.id.nickname);
        scoreText = layout.findViewById(R.id.score_text);
        // Passing null shows the user's avatar and name in the unranked state until a first-page
        // response supplies a rank and score.
        updateMyInfo(null);

        // These lists stay empty until showTopThree calls bindViews.
        rankIcons = new ArrayList<>();
        infoLayouts = new ArrayList<>();
        avatarLayouts = new ArrayList<>();
        decorationViews = new ArrayList<>();
        avatarViews = new ArrayList<>();
        nicknameViews = new ArrayList<>();
        levelViews = new ArrayList<>();
        ContributeListAdapter adapter = (ContributeListAdapter) getAdapter();
        // Load-more is triggered when seven items remain before the end of the list.
        adapter.setPreLoadNumber(7);
        // The empty view stays blank while the first response is pending; onResponse sets an image
        // and hint text only when page 1 comes back with no users.
        clearEmptyState();
    }

    private void clearEmptyState() {
        getRecyclerView().setEmptyImage(0);
        getRecyclerView().setEmptyText("");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected ContributeListAdapter newAdapter() {
        return new ContributeListAdapter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ((ContributeListAdapter) getAdapter()).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter data holds only the users below the podium; podium users get their
                // own click listeners in showTopThree, which open the same user detail screen.
                Live.User user = ((Live.User) adapter.getData().get(position));
                ChatOne chatBean = ChatOne.create(user.getAvatar(), user.getNickName(), user.getUserId());
                TransitionUtil.openUserDetailFromChatWithViews(activity, chatBean, null, null);
            }
        });
    }

    private io.reactivex.disposables.Disposable requestUserList(String page, int count) {
        // A null or empty page string means page 1; any other value must parse as an integer, or
        // Integer.valueOf throws. Example: page "3" with count 10 asks for page 3 of ten entries
        // of the contribution list for the current room session key.
        Live.CUserList request = Live.CUserList.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setPage(TextUtils.isEmpty(page) ? 1 : Integer.valueOf(page))
                .setPageSize(count)
                .setType(Live.ListType.TYPE_CONTRIBUTE)
                .build();
        // Subscribing with no callbacks only performs the send on the io scheduler; the list data
        // arrives later in onResponse.
        return NettyManager.send(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @Override
    public Observable<ApiResponse<PageResult<Live.User>>> createRequest(String page, int count) {
        // The Disposable is dropped and null is returned, so the base list fragment receives no
        // Observable; results reach it through the onPageLoaded calls made in onResponse.
        requestUserList(page, count);
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribute;
    }

    @Override
    public String getPageName() {
        return ContributeFragment.class.getSimpleName();
    }

    @Override
    public void onResponse(int cmd, Resp.SResponse s) throws Exception {
        // user list response
        if (cmd == 6206) {
            // The response payload is parsed as SUserList; a parse failure propagates as the
            // declared exception.
            Live.SUserList sUserList = Live.SUserList.parseFrom(s.getData());
            // The entries are copied into a modifiable ArrayList because the one-to-three-user
            // branch clears the list, and the list from a generated protobuf getter cannot be
            // modified.
            List<Live.User> users = new ArrayList<>(sUserList.getEntriesList());
            // Responses for a room the user is not currently in are dropped.
            if (!VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sUserList.getRoomNo())) {
                // Only contribution-type lists are handled; other list types are ignored.
                if (sUserList.getType() == Live.ListType.TYPE_CONTRIBUTE) {
                    PageResult<Live.User> result = new PageResult<>();
                    // next is always the received page plus one; for example, page 1 gives "2",
                    // which requestUserList later parses back.
                    result.next = String.valueOf(sUserList.getPage() + 1);
                    // Comparing the string form against "1" is equivalent to checking page == 1.
                    if ("1".equals(String.valueOf(sUserList.getPage()))) {
                        // The RecyclerView's child views are cleared before the first page is
                        // rebuilt.
                        getRecyclerView().removeAllViews();
                        List<Live.User> user3s = new ArrayList<>();
                        // With more than three users, the first three go to the podium and the
                        // rest to the list. A full page of 10 lists 7 and keeps load-more open; a
                        // page of 8 lists only 5, fewer than 7, so load-more ends.
                        if (users.size() > 3) {
                            user3s.addAll(users.subList(0, 3));
                            // subList is a view on users; both the podium copy and this view are
                            // taken before users changes.
                            List<Live.User> listUsers = users.subList(3, users.size());
                            result.items = listUsers;
                            result.count = listUsers.size();
                            onPageLoaded(result);
                            ((ContributeListAdapter) getAdapter()).setHeaderAndEmpty(true);
                            ((ContributeListAdapter) getAdapter()).removeAllHeaderView();
                            showTopThree(user3s);
                            // Seven is the page size of 10 minus the three podium entries, so a
                            // shorter remainder ends load-more.
                            if (listUsers.size() < 7) {
                                ((ContributeListAdapter) getAdapter()).loadMoreEnd();
                            } else {
                                ((ContributeListAdapter) getAdapter()).loadMoreComplete();
                            }
                        } else if (users.size() >= 1) {
                            // With one to three users, all go to the podium and the list receives
                            // an empty page; showTopThree pads the missing slots with
                            // placeholders.
                            getRecyclerView().setEmptyImage(0);
                            getRecyclerView().setEmptyText("");
                            user3s.addAll(users);
                            // users is cleared after the copy, so result.items is an empty list,
                            // not null.
                            users.clear();
                            result.items = users;
                            result.count = users.size();
                            onPageLoaded(result);
                            ((ContributeListAdapter) getAdapter()).setHeaderAndEmpty(true);
                            ((ContributeListAdapter) getAdapter()).removeAllHeaderView();
                            showTopThree(user3s);
                        } else {
                            // With no users at all, the empty-state image and hint text are shown
                            // and an empty page goes to the list; the podium header is not shown.
                            getRecyclerView().setEmptyImage(R.drawable.pic_contribute);
                            getRecyclerView().setEmptyText("给房主赠送礼物即可第一个上榜");
                            result.items = users;
                            result.count = users.size();
                            onPageLoaded(result);
                        }
                        // The personal panel is refreshed only on page 1, whatever the number of
                        // users.
                        updateMyInfo(sUserList);
                    } else {
                        // Later pages go entirely to the list; fewer than 10 entries ends
                        // load-more. For example, 4 users on page 2 ends it, and 10 users keep it
                        // open.
                        result.next = String.valueOf(sUserList.getPage() + 1);
                        result.items = users;
                        result.count = users.size();
                        onPageLoaded(result);
                        if (users.size() < 10) {
                            ((ContributeListAdapter) getAdapter()).loadMoreEnd();
                        } else {
                            ((ContributeListAdapter) getAdapter()).loadMoreComplete();
                        }
                    }
                }
            }
        }
    }

    private void updateMyInfo(Live.SUserList sUserList) {
        User user = UserManager.get().getUser();
        // The avatar, nickname and headwear of the logged-in user are set on every call, whatever
        // sUserList holds.
        ImageLoader2.loadImage(context, avatarView, user.avatar);
        nicknameText.setText(user.nickname);
        ImageLoader2.loadImageSized(getActivity(), decorationHeadView, user.headwear);
        Drawable drawable;
        // The tag to the right of the nickname depends on sex: 0 shows the boy tag, 1 the girl
        // tag, and any other value the sexless tag.
        if (user.sex == 0) {
            drawable = context.getResources().getDrawable(R.drawable.tag_boy);
        } else if (user.sex == 1) {
            drawable = context.getResources().getDrawable(R.drawable.tag_girl);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.tag_sexless);
        }
        nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        if (sUserList != null) {
            // A range of 0 is shown like the null case, with the level label and the gift hint;
            // any other value shows the rank number and the user's score.
            if (sUserList.getYourRange() == 0) {
                levelText.setVisibility(View.VISIBLE);
                rangeText.setVisibility(View.GONE);
                scoreText.setText("送礼物可上榜");
            } else {
                levelText.setVisibility(View.GONE);
                rangeText.setVisibility(View.VISIBLE);
                scoreText.setText(String.valueOf(sUserList.getYourScore()));
                rangeText.setText(String.valueOf(sUserList.getYourRange()));
            }
        } else {
            levelText.setVisibility(View.VISIBLE);
            rangeText.setVisibility(View.GONE);
            scoreText.setText("送礼物可上榜");
        }
    }

    public void bindViews(View headerView) {
        // All seven lists are cleared first, so repeated calls with the same header do not append
        // duplicates; the add order 1, 2, 3 makes index 0 the first place in every list.
        avatarViews.clear();
        nicknameViews.clear();
        levelViews.clear();
        rankIcons.clear();
        infoLayouts.clear();
        avatarLayouts.clear();
        decorationViews.clear();
        ImageView level1ImageView = headerView.findViewById(R.id.level1);
        ImageView level2ImageView = headerView.findViewById(R.id.level2);
        ImageView level3ImageView = headerView.findViewById(R.id.level3);
        LinearLayout userInfo1Layout = headerView.findViewById(R.id.user_info1);
        LinearLayout userInfo2Layout = headerView.findViewById(R.id.user_info2);
        LinearLayout userInfo3Layout = headerView.findViewById(R.id.user_info3);
        RelativeLayout avatar1Layout = headerView.findViewById(R.id.user_avatar_rl1);
        RelativeLayout avatar2Layout = headerView.findViewById(R.id.user_avatar_rl2);
        RelativeLayout avatar3Layout = headerView.findViewById(R.id.user_avatar_rl3);
        CircleImageView avatar1ImageView = headerView.findViewById(R.id.first_avatar);
        CircleImageView avatar2ImageView = headerView.findViewById(R.id.second_avatar);
        CircleImageView avatar3ImageView = headerView.findViewById(R.id.third_avatar);
        ImageView decorationIV1 = headerView.findViewById(R.id.decoration_head_iv1);
        ImageView decorationIV2 = headerView.findViewById(R.id.decoration_head_iv2);
        ImageView decorationIV3 = headerView.findViewById(R.id.decoration_head_iv3);
        TextView nickname1TextView = headerView.findViewById(R.id.first_nick_name);
        TextView nickname2TextView = headerView.findViewById(R.id.second_nick_name);
        TextView nickname3TextView = headerView.findViewById(R.id.third_nick_name);
        TextView contributeLevel1TextView = headerView.findViewById(R.id.first_contribute_level);
        TextView contributeLevel2TextView = headerView.findViewById(R.id.second_contribute_level);
        TextView contributeLevel3TextView = headerView.findViewById(R.id.third_contribute_level);
        avatarViews.add(avatar1ImageView);
        avatarViews.add(avatar2ImageView);
        avatarViews.add(avatar3ImageView);
        nicknameViews.add(nickname1TextView);
        nicknameViews.add(nickname2TextView);
        nicknameViews.add(nickname3TextView);
        levelViews.add(contributeLevel1TextView);
        levelViews.add(contributeLevel2TextView);
        levelViews.add(contributeLevel3TextView);
        rankIcons.add(level1ImageView);
        rankIcons.add(level2ImageView);
        rankIcons.add(level3ImageView);
        infoLayouts.add(userInfo1Layout);
        infoLayouts.add(userInfo2Layout);
        infoLayouts.add(userInfo3Layout);
        avatarLayouts.add(avatar1Layout);
        avatarLayouts.add(avatar2Layout);
        avatarLayouts.add(avatar3Layout);
        decorationViews.add(decorationIV1);
        decorationViews.add(decorationIV2);
        decorationViews.add(decorationIV3);
    }

    private void showTopThree(List<Live.User> users) {
        if (headerView == null) {
            // The header is inflated without a parent; the adapter attaches it when addHeaderView
            // runs at the end of this method.
            headerView = LayoutInflater.from(activity).inflate(R.layout.layout_contribute_head, null);
        }
        bindViews(headerView);
        // pad the podium with empty placeholder entries
        while (users.size() < 3) {
            // Placeholders have a score of 0, so the loop below hides them. This adds to the
            // caller's list, which is the local user3s from onResponse.
            users.add(Live.User.newBuilder()
                    .setUserId("")
                    .setAvatar("")
                    .setNickName("--")
                    .setSex(2)
                    .setScore(0)
                    .build());
        }

        for (int i = 0; i < 3; i++) {
            final Live.User user = users.get(i);
            // A slot without a positive score hides its avatar and info; slots 1 and 2 switch to
            // the empty silver or copper icon, and slot 0's icon is not changed here. Example:
            // with two real users, slots 0 and 1 are shown, and slot 2 is hidden with the empty
            // copper icon.
            if (user.getScore() <= 0) {
                ImageView imageView = rankIcons.get(i);
                if (i == 1) {
                    imageView.setImageResource(R.drawable.ui_icon_contribute_silver_empty);
                } else if (i == 2) {
                    imageView.setImageResource(R.drawable.ui_icon_contribute_copper_empty);
                }
                infoLayouts.get(i).setVisibility(View.GONE);
                avatarLayouts.get(i).setVisibility(View.GONE);
            } else {
                // Slot icons follow the rank: gold, silver and copper for indices 0, 1 and 2.
                ImageView imageView = rankIcons.get(i);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.ui_icon_contribute_gold);
                } else if (i == 1) {
                    imageView.setImageResource(R.drawable.ui_icon_contribute_silver);
                } else {
                    imageView.setImageResource(R.drawable.ui_icon_contribute_copper);
                }
                // user is final, so each listener captures the user of its own slot.
                avatarLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatOne chatBean = ChatOne.create(user.getAvatar(), user.getNickName(), user.getUserId());
                        TransitionUtil.openUserDetailFromChatWithViews(activity, chatBean, null, null);
                    }
                });
                infoLayouts.get(i).setVisibility(View.VISIBLE);
                avatarLayouts.get(i).setVisibility(View.VISIBLE);
                ImageLoader2.loadImageSized(getActivity(), decorationViews.get(i), user.getHead());
                ImageLoader2.loadImage(context, ((ImageView) avatarViews.get(i)), user.getAvatar());
                nicknameViews.get(i).setText(user.getNickName());
                // The user's score is shown in the contribute level text view.
                levelViews.get(i).setText(String.valueOf(user.getScore()));
                Drawable drawable = null;
                if (user.getSex() == 0) {
                    drawable = context.getResources().getDrawable(R.drawable.tag_boy);
                } else if (user.getSex() == 1) {
                    drawable = context.getResources().getDrawable(R.drawable.tag_girl);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.tag_sexless);
                }
                nicknameViews.get(i).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
        ((ContributeListAdapter) getAdapter()).addHeaderView(headerView);
    }

    protected VoiceTextContract.VoiceTextView newPresenter() {
        // The presenter receives this fragment, which implements
        // VoiceTextContract.VoiceTextPresenter.
        return new VoiceManagePresenter(this);
    }

    @Override
    public int getPageSize() {
        // Onresponse uses the same value, 10, as the full-page threshold for pages after the
        // first.
        return 10;
    }

    @Override
    protected boolean useEventBus() {
        // Returning true lets the base fragment register for events, which onHideLoadingEvent
        // needs.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLoadingEvent(FlagPayload payload) {
        // Any FlagPayload event ends the loading state by reporting a request error with a fixed
        // code and an empty message.
        onRequestError(500, "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, onResponse is no longer called on a fragment whose views are gone.
        AppController.get().unregisterChannelResponseHandler(this);
    }
}

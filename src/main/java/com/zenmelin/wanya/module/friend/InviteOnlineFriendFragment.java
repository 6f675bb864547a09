/*
 * Lists the followed users who are online, fetched in one request from RetrofitClient's online
 * endpoint, and lets the player invite them into a room. The room number, nickname, password and
 * needGameFriend flag come in through newInstance's arguments. Tapping an entry's invite button
 * sends a CInviteFriend message over Netty, and tapping the entry itself opens that user's detail
 * page. When the list comes back empty or the request fails, a ShareGameFragment built from the
 * same values takes over the content area, so the room can be shared instead.
 */
package com.zenmelin.wanya.module.friend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.module.friend.adapter.InviteOnlineAdapter;
import com.zenmelin.wanya.module.friend.contract.FriendContract;
import com.zenmelin.wanya.module.friend.presenter.FriendPresenterImpl;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.Observable;

import java.util.List;

public class InviteOnlineFriendFragment extends BaseListFragment<FollowResult.FollowUser, InviteOnlineAdapter, FriendContract.FriendPresenter> implements FriendContract.FriendView, ShareGameFragment.ShareListener2 {

    private String roomNo;
    private String nickname;
    private String password;
    private boolean needGameFriend;

    private ViewStub emptyStub;
    private View emptyView;

    @Override
    protected FriendContract.FriendPresenter createPresenter() {
        // The presenter comes from newPresenter, which builds FriendPresenterImpl.
        return this.newPresenter();
    }

    @Override
    protected InviteOnlineAdapter createAdapter() {
        return this.createInviteOnlineAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as newInstance does; a fragment built with the bare
        // constructor throws here.
        roomNo = getArguments().getString("roomNo");
        nickname = getArguments().getString("nickname");
        password = getArguments().getString("password");
        needGameFriend = getArguments().getBoolean("needGameFriend", false);
    }

    @Override
    protected void initView(View fragmentRootView) {
        super.initView(fragmentRootView);
        emptyStub = (ViewStub) fragmentRootView.findViewById(ResourceHelper.getViewId("emptyStub"));
        getRecyclerView().setEmptyText("暂无在线游戏好友");
        // Marking load-more as ended at once, together with refresh being disabled below, keeps
        // the list to the single page the request returns.
        getAdapter().loadMoreEnd(true);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getAdapter().setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowResult.FollowUser user = (FollowResult.FollowUser) adapter.getItem(position);
                if (user != null) {
                    // The invite carries the room number from the arguments and the user's id. The
                    // clicked view is then cast to a TextView, relabelled as invited and disabled,
                    // so the same button cannot send again.
                    NettyManager.send(Room.CInviteFriend.newBuilder().setRoomNo(InviteOnlineFriendFragment.this.roomNo).setUserId(user.id).build());
                    ((TextView) view).setText("已邀请");
                    view.setEnabled(false);
                }
            }
        });
        getAdapter().setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowResult.FollowUser f = (FollowResult.FollowUser) adapter.getItem(position);
                if (f != null) {
                    // The detail page is opened with the row's avatar and nickname views, looked
                    // up by name, for the transition.
                    ChatOne chatOne = ChatOne.create(f.avatar, f.nickname, f.id);
                    TransitionUtil.openUserDetailFromChatWithViews(getActivity(), chatOne, view.findViewById(ResourceHelper.getViewId("avatar")), view.findViewById(ResourceHelper.getViewId("nickname")));
                }
            }
        });
    }

    @Override
    protected void onDataLoaded(List data) {
        super.onDataLoaded(data);
        // A null list is skipped; only an empty one triggers the share fallback.
        if (data != null && data.size() <= 0) {
            // The stub is inflated only once, because a ViewStub cannot be inflated twice; later
            // empty results just make the same view visible again.
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                ShareGameFragment fragment = ShareGameFragment.newInstance(0, roomNo, nickname, password, needGameFriend, true);
                fragment.setListener(this);
                // commitAllowingStateLoss lets the swap happen even if the result arrives after
                // state is saved, at the cost of the transaction being lost on restore.
                getChildFragmentManager().beginTransaction().replace(ResourceHelper.getViewId("contentView"), fragment).commitAllowingStateLoss();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRequestError(int code, String error) {
        super.onRequestError(code, error);
        // Any request error takes the same fallback as an empty list, whatever the code.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            ShareGameFragment fragment = ShareGameFragment.newInstance(0, roomNo, nickname, password, needGameFriend, true);
            fragment.setListener(this);
            getChildFragmentManager().beginTransaction().replace(ResourceHelper.getViewId("contentView"), fragment).commitAllowingStateLoss();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected FriendContract.FriendPresenter newPresenter() {
        return new FriendPresenterImpl(this);
    }

    @Override
    public String getPageName() {
        return "InviteOnlineFriendFragment";
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("fragment_invite_online_friend");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected InviteOnlineAdapter createInviteOnlineAdapter() {
        return new InviteOnlineAdapter();
    }

    @Override
    public Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> createRequest(String filter, int page) {
        // filter and page are ignored, so every call asks for the same online list.
        return RetrofitClient.api().online();
    }

    public static InviteOnlineFriendFragment newInstance(String roomNo, String nickname, String password, boolean needGameFriend) {
        Bundle args = new Bundle();
        args.putString("roomNo", roomNo);
        args.putString("nickname", nickname);
        args.putString("password", password);
        args.putBoolean("needGameFriend", needGameFriend);
        // The four values go into the arguments rather than fields, so they survive the fragment
        // being recreated.
        InviteOnlineFriendFragment fragment = new InviteOnlineFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFriendsRequested() {

    }

    @Override
    public void onOnlinePlayersRequested() {

    }

    @Override
    public void onInviteShared() {

    }

    @Override
    public void onShareFailed() {

    }

    @Override
    public void onDialogDismissed() {

    }
}

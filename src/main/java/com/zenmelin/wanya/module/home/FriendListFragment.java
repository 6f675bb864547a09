/*
 * Shows one paged list of users: either the users being followed (type 1) or the followers (type
 * 3). The list is picked by the "type" argument, which newInstance stores and onCreate reads. The
 * base list fragment pulls pages of 20 through createRequest, and the adapter, empty view and
 * request all branch on the same listType. Row taps open the user's detail. The row's button
 * follows, or unfollows after a confirm dialog, through FollowPresenter, whose replies come back
 * to showFollowResult and showUnfollowResult to patch that row. EventBus relation events patch a
 * matching row, and TimeBean events reload the list.
 */
package com.zenmelin.wanya.module.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.ProfileBean;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.SessionCounter;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.module.home.adapter.FriendListAdapter;
import com.zenmelin.wanya.module.home.contract.RankContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.presenter.FollowPresenter;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wolf.common.ResourceHelper;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FriendListFragment extends BaseListFragment<FollowResult.FollowUser, FriendListAdapter, RankContract.Presenter> implements RankContract.View2 {

    /**
     * Set from the "type" argument in onCreate. createRequest reads 1 as following and 3 as
     * followers, and initView gives any value other than 1 the followers' look.
     */
    private int listType = 0;

    /**
     * Optional callback, told after follower data loads; while it is null no one is told.
     */
    private Listener listener;

    @Override
    protected RankContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected FriendListAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * The type goes into the arguments bundle so onCreate can read it back, also when Android
     * recreates the fragment from its arguments.
     */
    public static FriendListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        if (visibleToUser && viewCreated) {
            refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, which holds when the fragment is built
        // through newInstance.
        listType = getArguments().getInt("type");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Any type other than 1 gets the followers' empty text and picture.
        getRecyclerView().setEmptyText(listType == 1 ? "你还没有关注任何人诶~" : "你还没有粉丝哦~");
        getRecyclerView().setEmptyImage(listType == 1 ? R.drawable.pic_guanzhu : R.drawable.pic_fensi);
    }

    protected FriendListAdapter newAdapter() {
        // Passes listType, so the adapter sees whatever value the field holds when the base class
        // calls createAdapter.
        return new FriendListAdapter(listType);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getAdapter().setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, so the user is the one in the tapped
                // row; that row's avatar and nickname views are passed along to the transition.
                FollowResult.FollowUser user = (FollowResult.FollowUser) adapter.getData().get(position);
                ChatOne chatOne = ChatOne.create(user.avatar, user.nickname, user.id);
                TransitionUtil.openUserDetailFromChatWithViews(activity, chatOne, view.findViewById(ResourceHelper.getId("avatar")), view.findViewById(ResourceHelper.getId("nickname")));
            }
        });
        getAdapter().setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowResult.FollowUser user = (FollowResult.FollowUser) adapter.getData().get(position);
                // Relation 1 or 2 asks for confirmation before unfollowing, and 0 or 3 follows at
                // once behind a loading dialog; any other value does nothing.
                switch (user.relation) {
                    case 1:
                    case 2:
                        showConfirmDialog(position, user);
                        break;
                    case 0:
                    case 3:
                        showLoading("");
                        presenter.follow(position, user.id);
                        break;
                }
            }
        });
    }

    private void showConfirmDialog(int position, FollowResult.FollowUser user) {
        DialogHelper.showWanyaConfirmDialog(activity, "", "确定不再关注TA吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading("");
                // The position captured when the dialog opened goes with the request, so the reply
                // in showUnfollowResult updates that same row.
                presenter.unfollow(position, user.id);
            }
        });
    }

    @Override
    public Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> createRequest(String page, int pageSize) {
        // Type 3 asks for followers and type 1 for following; any other type returns an empty
        // stream, so no page loads.
        if (listType == 3) {
            return RetrofitClient.api()
                    .follower(page, pageSize);
        } else if (listType == 1) {
            return RetrofitClient.api()
                    .following(page, pageSize);
        }
        return Observable.empty();
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public String getPageName() {
        return FriendListFragment.class.getSimpleName();
    }

    @Override
    protected boolean isLazyLoadDisabled() {
        return true;
    }

    protected RankContract.Presenter newPresenter() {
        return new FollowPresenter(this);
    }

    @Override
    public void showFollowResult(int position, int relation, String msg) {
        dismissLoading();
        // A relation of -1 marks a failed call and only shows the message; otherwise the row takes
        // the relation the reply carries.
        if (relation == -1) {
            showToast(msg);
        } else {
            // The size check skips a position that no longer exists, as when a reload left fewer
            // rows before the reply arrived.
            if (getAdapter().getData().size() > position) {
                getAdapter().getData().get(position).relation = relation;
                getAdapter().notifyItemChanged(position);
            }
        }
    }

    @Override
    public void showUnfollowResult(int position, int relation, String msg) {
        dismissLoading();
        if (relation == -1) {
            showToast(msg);
        } else {
            if (getAdapter().getData().size() > position) {
                // Whatever relation the reply carries, a successful unfollow sets the row to 0, a
                // value the child click treats as followable.
                getAdapter().getData().get(position).relation = 0;
                getAdapter().notifyItemChanged(position);
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(NameCountPair task) {
        // Finds the first row with the event's user id, copies in the relation and redraws only
        // that row; a null id or no match changes nothing.
        if (task.userId != null) {
            List<FollowResult.FollowUser> datas = getAdapter().getData();
            for (int i = 0; i < datas.size(); i++) {
                FollowResult.FollowUser user = datas.get(i);
                if (task.userId.equals(user.id)) {
                    user.relation = task.relation;
                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean task) {
        // Any TimeBean reloads the whole list from the server.
        reloadData();
    }

    @Override
    protected void onDataLoaded(List list) {
        super.onDataLoaded(list);
        // Viewing the follower list clears the new-follower counter
        if (listType == 3) {
            SessionCounter.reset();
            // After the counter reset, a ProfileBean is posted for its subscribers, and then the
            // listener, if set, is told.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ProfileBean());
            if (listener != null) {
                listener.onFollowersLoaded();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onFollowersLoaded();
    }
}

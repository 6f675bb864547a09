/*
 * Shows a paged list of users in one of two modes chosen by the "type" argument. Type 1 loads the
 * newest list filtered by selectedType. Type 2 first fetches the device location and then loads
 * the nearby list with its coordinates; any other type yields an empty stream. Tapping a row opens
 * that user's detail with the avatar and nickname views passed along for the transition. Follow
 * and unfollow results from the presenter update the row's relation in place, and onFilterChanged
 * persists a new filter and reloads.
 */
package com.zenmelin.wanya.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.LocationHelper;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.module.home.adapter.DiscoverListAdapter;
import com.zenmelin.wanya.module.home.contract.RankContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.presenter.FollowPresenter;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.location.LocationHelper.LocationException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class DiscoverFragment extends BaseListFragment<FollowResult.FollowUser, DiscoverListAdapter, RankContract.Presenter> implements RankContract.View2 {
    /**
     * Set from the arguments in onCreate. It must be set before newAdapter runs, because the
     * adapter is built with its value at that moment.
     */
    private int type = 0;
    /**
     * Filter sent with every request: "0", "1" or empty, as set by onFilterChanged.
     */
    private String selectedType;

    protected RankContract.Presenter newPresenter() {
        return new FollowPresenter(this);
    }
    
    @Override
    protected DiscoverListAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected RankContract.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * The keys written here, "type" and "selected_type", are the ones onCreate reads back.
     */
    public static DiscoverFragment newInstance(int type, String selectedType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("selected_type", selectedType);
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        selectedType = getArguments() != null ? getArguments().getString("selected_type") : "";
    }
    
    // 1 最新发现 2 附近的人
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setEmptyText("还没有任何发现哦~");
        getRecyclerView().setEmptyImage(R.drawable.pic_faxian);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    protected DiscoverListAdapter newAdapter() {
        return new DiscoverListAdapter(type);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A throttled item click builds a ChatOne from the row's avatar, nickname and uid.
        getAdapter().setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowResult.FollowUser data = (FollowResult.FollowUser) adapter.getData().get(position);
                ChatOne chat = ChatOne.create(data.avatar, data.nickname, data.uid);
                TransitionUtil.openUserDetailFromChatWithViews(
                        activity,
                        chat,
                        view.findViewById(ResourceHelper.getIdByName("avatar")),
                        view.findViewById(ResourceHelper.getIdByName("nickname")));
            }
        });
    }

    @Override
    public Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> createRequest(String cursor, int pageSize) {
        // Type 1 asks for a page of getPageSize(), which is 30, together with the current filter.
        if (type == 1) {
            return RetrofitClient.api().getNewerList(cursor, getPageSize(), selectedType);
        } else if (type == 2) {
            // In type 2 the list request starts only after a location is emitted. If fetchLocation
            // fails, the stream ends with that error and no list request is made.
            return LocationHelper.fetchLocation(activity)
                    .flatMap(new Function<AMapLocation, ObservableSource<ApiResponse<PageResult<FollowResult.FollowUser>>>>() {
                        @Override
                        public ObservableSource<ApiResponse<PageResult<FollowResult.FollowUser>>> apply(AMapLocation location) throws Exception {
                            if (location == null) {
                                // A null location still loads the list, sending empty strings for
                                // both coordinates.
                                return RetrofitClient.api().getNearList(cursor, pageSize, "", "", selectedType);
                            } else {
                                // Coordinates are sent as decimal strings; for example, a latitude
                                // of 31.23 becomes "31.23".
                                return RetrofitClient.api().getNearList(
                                        cursor, pageSize,
                                        String.valueOf(location.getLatitude()),
                                        String.valueOf(location.getLongitude()), selectedType);
                            }
                        }
                    });
        } else {
            // An empty observable completes at once without a page, so other types load nothing.
            return Observable.empty();
        }
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        super.onLoadError(throwable);
        // The base class handles every error first. A toast with the exception's message is added
        // only for location errors with code 12 or 13.
        if (throwable instanceof LocationException) {
            LocationException e = (LocationException) throwable;
            if (e.getErrorCode() == 12 || e.getErrorCode() == 13) {
                showToast(e.getMessage());
            }
        }
    }

    @Override
    public int getPageSize() {
        return 30;
    }

    @Override
    public String getPageName() {
        return DiscoverFragment.class.getSimpleName();
    }

    @Override
    protected boolean isLazyLoadDisabled() {
        return true;
    }

    @Override
    public void showFollowResult(int position, int relation, String msg) {
        // The loading dialog is dismissed first, on both failure and success.
        dismissLoading();
        // A relation of -1 marks failure and only shows the message. Otherwise the value is stored
        // as the relation of row position, and a position past the end is ignored.
        if (relation == -1) {
            showToast(msg);
        } else if (getAdapter().getData().size() > position) {
            FollowResult.FollowUser item = getAdapter()
                    .getData().get(position);
            // Only the changed row is rebound, not the whole list.
            item.relation = relation;
            getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Same -1 failure check and bounds check as showFollowResult.
     */
    @Override
    public void showUnfollowResult(int position, int relation, String msg) {
        dismissLoading();
        if (relation == -1) {
            showToast(msg);
        } else {
            if (getAdapter().getData().size() > position) {
                FollowResult.FollowUser item = getAdapter()
                        .getData().get(position);
                // Success always resets the row's relation to 0, whatever relation holds.
                item.relation = 0;
                getAdapter().notifyItemChanged(position);
            }
        }
    }

    /**
     * Maps the filter choice to the request value: 1 gives "0", 2 gives "1", and anything else
     * gives "". For example, filter 2 stores "1". The value is saved to profile storage and a
     * refresh is started so the next createRequest sends it.
     */
    public void onFilterChanged(int filter) {
        switch (filter) {
            case 1:
                selectedType = "0";
                break;
            case 2:
                selectedType = "1";
                break;
            default:
                selectedType = "";
                break;
        }
        ProfileStorageUtil.setDiscoverSelectedType(selectedType);
        onRefreshAction();
    }
}

/*
 * Shows a paged list of blocked users, fetched 20 at a time through the blacks endpoint. Tapping a
 * child view in a row sends an unblock request for that user and remembers the row index in
 * clickedPosition. When the presenter reports back through showResult, that remembered row is
 * removed on success. Relation events from the event bus also remove a matching user, so the list
 * stays current when the change comes from elsewhere.
 */
package com.zenmelin.wanya.module.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.UserBriefResult;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.module.home.adapter.BlackListAdapter;
import com.zenmelin.wanya.module.home.contract.AccountContract;
import com.zenmelin.wanya.module.home.presenter.UnblockPresenter;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackListFragment extends BaseListFragment<UserBriefResult.UserBrief, BlackListAdapter, AccountContract.Presenter> implements AccountContract.View2 {

    /**
     * Row index of the most recent unblock tap, read by showResult to know which row to drop. It
     * starts at -1 and each tap overwrites it, so only the latest tap is remembered.
     */
    private int clickedPosition = -1;

    protected AccountContract.Presenter newPresenter() {
        return new UnblockPresenter(this);
    }

    protected BlackListAdapter newAdapter() {
        return new BlackListAdapter();
    }
    
    public static BlackListFragment newInstance() {
        Bundle bundle = new Bundle();
        BlackListFragment fragment = new BlackListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cursor and page size from the base list go straight to the API, so paging state lives
     * entirely in the base class.
     */
    @Override
    public Observable<ApiResponse<PageResult<UserBriefResult.UserBrief>>> createRequest(String cursor, int pageSize) {
        return RetrofitClient.api().blacks(cursor, pageSize);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setEmptyText("黑名单里还没有人呢~");
        getRecyclerView().setEmptyImage(R.drawable.pic_hei);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener is attached for child clicks, not whole-row clicks, so only the adapter's
        // registered child views start an unblock; the throttled listener filters rapid repeat
        // taps.
        getAdapter().setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter adapter, View v, int position) {
                // The user id is read from the adapter's current data at the tapped position, and
                // that id is what the presenter sends.
                UserBriefResult.UserBrief data = (UserBriefResult.UserBrief) adapter.getData().get(position);
                presenter.unblock(data.id);
                showLoading("正在解除...");
                clickedPosition = position;
            }
        });
    }

    @Override
    protected BlackListAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    protected AccountContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return BlackListFragment.class.getSimpleName();
    }

    @Override
    public void showResult(boolean isSuccess, String msg) {
        dismissLoading();
        showToast(msg);
        if (isSuccess) {
            // Success removes by the stored index rather than by id. The whole list is then
            // redrawn.
            getAdapter().getData().remove(clickedPosition);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    // 关系变化时从列表中移除对应用户
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(NameCountPair pair) {
        // Events without a user id are ignored.
        if (pair.userId != null) {
            // Linear search by id; for example, with ids [a, b, c] and an event for b, index 1 is
            // removed. The loop breaks right after the removal, so only the first match goes and
            // the shifted indices are never read.
            List<UserBriefResult.UserBrief> data = getAdapter().getData();
            for (int i = 0; i < data.size(); i++) {
                UserBriefResult.UserBrief item = data.get(i);
                if (pair.userId.equals(item.id)) {
                    data.remove(i);
                    getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}

/*
 * Base fragment for a paged list: a RecyclerView fed by a BaseQuickAdapter, with optional
 * pull-to-refresh and load-more. Subclasses supply the layout manager, adapter and createRequest.
 * requestPage subscribes to that Observable on the main thread, and PageSubscriber sends the
 * response to onPageLoaded or onRequestError. pageToken carries the cursor between calls: null
 * starts from the first page, and each result's next replaces it. The first load starts from
 * initViews or, when isLazyLoadDisabled() returns true, from onLazyLoad; refresh, load-more and
 * reloadData all share the same token and one CompositeDisposable.
 */
package com.zenmelin.wanya.base;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.widget.LrsRecyclerView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * E is the item type, AD the adapter over E, and P the presenter type handed to LazyMvpFragment.
 */
public abstract class BaseListFragment<E, AD extends BaseQuickAdapter<E, BaseViewHolder>, P extends Presenter> extends LazyMvpFragment<P> {

    LrsRecyclerView recyclerView;           // 分页加载列表
    /**
     * Can be null, so every use checks for null first or runs only after such a check.
     */
    @Nullable
    SwipeRefreshLayout swipeRefreshLayout;  // 下拉刷新

    private CompositeDisposable disposables; // RxJava容器
    private AD adapter;                     // 适配器

    /**
     * Read once from getPageSize() in initView; it is both the request count and the full-page
     * threshold.
     */
    private int pageSize;                   // 分页大小
    /**
     * Null means the next request asks for the first page; onPageLoaded replaces it with each
     * result's next value.
     */
    private String pageToken;               // 分页索引
    /**
     * False while a reload is in progress; onHiddenChanged uses it to bring the spinner back when
     * the fragment is shown again.
     */
    private boolean loadComplete;           // 数据加载状态

    /**
     * Fragment显示时加载数据
     */
    @Override
    public void onLazyLoad() {
        // The inherited visibility and view flags must both be set, and the lazy path runs only
        // when isLazyLoadDisabled() returns true.
        if (visibleToUser && viewCreated && isLazyLoadDisabled()) {
            // Loads only while the adapter holds no items, so returning to a fragment that already
            // has data triggers no request.
            if (adapter == null || adapter.getData().size() <= 0) {
                // Skips the load while a refresh spinner is already running, so two first-page
                // requests are not started.
                if (swipeRefreshLayout == null || (!swipeRefreshLayout.isRefreshing())) {
                    onLazyLoadStart();
                    // The Handler is bound to the calling thread's looper; after 300 the spinner
                    // is shown and loadData keeps the current pageToken.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(true);
                            }
                            loadData();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Hook called just before the delayed first lazy load is scheduled; it does nothing by
     * default.
     */
    protected void onLazyLoadStart() {

    }

    /**
     * 隐藏或显示时更新下拉刷新状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, the spinner is stopped. When shown again while loadComplete is still false,
        // the spinner is restored because the request has not finished.
        if (hidden) {
            // 隐藏时停止刷新
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.destroyDrawingCache();
                swipeRefreshLayout.clearAnimation();
            }
        } else {
            if (swipeRefreshLayout != null && (!loadComplete)) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);

        recyclerView = (LrsRecyclerView) parent.findViewById(ResourceHelper.getIdRes("recyclerView"));
        swipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(ResourceHelper.getIdRes("swipeRefreshLayout"));
        // Must follow the view lookup, because it reads the swipeRefreshLayout field found just
        // above.
        initRefreshState();                         // 下拉刷新

        initRecyclerView();

        pageSize = getPageSize();                           // 加载数据每页数量
        // requestPage also creates the container if it is missing.
        disposables = new CompositeDisposable();            // 初始化RxJava容器
    }

    private void initRecyclerView() {

        // 初始化 Adapter
        adapter = createAdapter();
        // The layout manager is set before onLayoutManagerSet, so the hook receives the manager
        // actually in use.
        recyclerView.setLayoutManager(createLayoutManager());
        onLayoutManagerSet(recyclerView.getLayoutManager(), adapter);
        // 设置 ItemDecoration
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.setAdapter(adapter);
        // The adapter is asked to request the next page while a page's worth of items is still
        // left below the visible ones.
        adapter.setPreLoadNumber(getPageSize() );

        if (isLoadMoreEnabled()) {
            // 不满一页时关闭加载更多
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        }

        recyclerView.setEmptyText("暂无数据");
        // The empty view stays off until a load ends; onDataLoaded and onRequestError switch it
        // on.
        recyclerView.setUseEmptyViewImm(false);
    }

    /**
     * When this returns false, initRecyclerView skips disableLoadMoreIfNotFullPage and
     * initListeners sets no load-more listener.
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }

    public LrsRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AD getAdapter() {
        return adapter;
    }

    /**
     * Null means no decoration is added.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected void onLayoutManagerSet(RecyclerView.LayoutManager lm, AD adapter) {

    }

    /**
     * 允许初始化时限制刷新功能
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Only turns refreshing off; updateLoadMoreState later re-enables the layout only while this
     * still returns true.
     */
    private void initRefreshState() {
        if ((!isRefreshEnabled()) && swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        // By default the first load starts here after 300 ms. When isLazyLoadDisabled() returns
        // true, onLazyLoad starts it instead. Without a refresh layout, nothing is loaded here.
        if (!isLazyLoadDisabled()) {
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        refresh();
                    }
                }, 300);
            }
        }
    }

    /**
     * Restarts from the first page. When offline, it stops the spinner, marks loading as complete
     * and turns load-more back on without making a request.
     */
    public void refresh() {
        pageToken = null;
        if (NetworkUtil.isNetworkAvailable(context)) {
            requestPage();
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadComplete = true;
            if (adapter != null) {
                adapter.setEnableLoadMore(true);
            }
        }
    }

    /**
     * 将RecyclerView 滚动至顶部
     */
    public void scrollToTop() {
        // GridLayoutManager extends LinearLayoutManager, so it takes the first branch; any other
        // manager is left unscrolled.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * 抽象RecyclerView的LayoutManager
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 抽象RecyclerView的Adapter
     */
    protected abstract AD createAdapter();

    /**
     * 抽象RecyclerView的Adapter获取数据的方法
     */
    public abstract Observable<ApiResponse<PageResult<E>>> createRequest(String page, int count);


    /**
     * Unlike refresh, this does not check the network first; requestPage shows the no-network
     * toast itself.
     */
    public void reloadData() {
        pageToken = null;
        loadComplete = false;
        requestPage();
    }

    public void onRefreshAction() {
        // Without a refresh layout the request goes ahead even offline, and
        // requestPage then shows the no-network toast.
        if (NetworkUtil.isNetworkAvailable(context) || swipeRefreshLayout == null) {
            // Returns while the adapter is loading more, so a refresh does not overlap a load-more
            // request.
            if (adapter.isLoading()) {
                return;
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            reloadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Same gate as onRefreshAction, but pageToken is kept, so it continues from the current
     * cursor.
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(context) || swipeRefreshLayout == null) {
            if (adapter.isLoading()) {
                return;
            }
            requestPage();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // 开始加载
    private void requestPage() {

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            // Clearing cancels any earlier page request, so only the latest response reaches
            // onPageLoaded, and the container stays usable for the add below.
            disposables.clear();
            // A null Observable from createRequest means nothing is subscribed.
            if (createRequest(pageToken, pageSize) != null) {
                disposables.add(createRequest(pageToken, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new PageSubscriber()));
            }

        } else {
            showToast(getString(ResourceHelper.getStringRes("no_network")));
            // When offline, the spinner is stopped and the load-more footer is put into its failed
            // state (-1).
            finishLoading();
            updateLoadMoreState(-1);
        }
    }

    public int getPageSize() {
        return 10;
    }

    /**
     * Returning true moves the first load from initViews to onLazyLoad.
     */
    protected boolean isLazyLoadDisabled() {
        return false;
    }

    /**
     * 注册监听器
     */
    @Override
    protected void initListeners() {
        // Uses the adapter from initView, so initView must have run first.
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(new LoadMoreListener(), recyclerView);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
        }
    }

    /**
     * Hook called after onRequestError, only for thrown failures, not for unsuccessful responses.
     */
    protected void onLoadError(Throwable e) {

    }

    public void onPageLoaded(PageResult<E> result) {
        // Computed before pageToken is overwritten. For example, with pageSize 10, a first page of
        // 7 items replaces the data and ends load-more; a later page of 10 is appended and leaves
        // load-more open; a later page of 4 is appended and then ends it with status 1.
        boolean isFirstPage = pageToken == null || "1".equals(pageToken);
        pageToken = result.next;
        List<E> data = result.items;
        if (isFirstPage) {
            adapter.setNewData(data);
            onDataLoaded(data);
            finishLoading();
            updateLoadMoreState(0);
            if (data == null || data.size() < pageSize) {
                getAdapter().loadMoreEnd(true);
            }
        } else {
            if (data != null && data.size() > 0) {
                adapter.addData(data);
                updateLoadMoreState(0);
            }
            if (data == null || data.size() < pageSize) {
                finishLoading();
                updateLoadMoreState(1);
            }
        }
    }

    /**
     * Overrides that skip this super call leave the empty view switched off.
     */
    protected void onDataLoaded(List<E> data) {
        recyclerView.setUseEmptyViewImm(true);
    }

    protected void onRequestError(int code, String msg) {
        recyclerView.setUseEmptyViewImm(true);
        // Redraws the list so the empty view, now enabled, can appear when there are no items.
        adapter.notifyDataSetChanged();
        finishLoading();
        updateLoadMoreState(-1);
    }

    /**
     * Shared end step for every outcome: it stops the spinner, sets loadComplete and resets the
     * adapter's load-more state.
     */
    public void finishLoading() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadComplete = true;
        adapter.loadMoreComplete();
    }

    /**
     * 更新加载更多状态: -1 加载失败, 0 加载完成, 1 没有更多数据
     */
    public void updateLoadMoreState(int status) {
        // Re-enables the pull-to-refresh that LoadMoreListener turned off, unless
        // isRefreshEnabled() returns false; status values other than -1, 0 and 1 change nothing
        // else.
        if (swipeRefreshLayout != null && isRefreshEnabled()) {
            swipeRefreshLayout.setEnabled(true);
        }

        switch (status) {
            case -1:
                adapter.loadMoreFail();
                break;
            case 0:
                adapter.loadMoreComplete();
                break;
            case 1:
                adapter.loadMoreEnd(shouldShowLoadMoreEnd());
                break;
            default:
                break;
        }
    }

    /**
     * Passed to loadMoreEnd when a later page comes back short; the first-page path passes true
     * directly instead.
     */
    protected boolean shouldShowLoadMoreEnd() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutRes("fragment_common_refresh");
    }

    @Override
    public void onDestroyView() {
        if (disposables != null) {
            // Clearing cancels pending page requests, so no callback touches the views after they
            // are destroyed.
            disposables.clear();            // 释放RxJava容器
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class LoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
        @Override
        public void onLoadMoreRequested() {
            // 禁用下拉刷新
            if (swipeRefreshLayout != null) {
                // Pull-to-refresh stays off while a page is loading; updateLoadMoreState turns it
                // back on.
                swipeRefreshLayout.setEnabled(false);
            }
            // 假如总条目数大于等于每页显示数，则加载下一页。
            if (getAdapter().getData().size() >= pageSize) {
                requestPage();
            }
        }
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Same steps as reloadData: it resets the cursor and the completion flag, then
            // requests the first page.
            pageToken = null;
            loadComplete = false;
            requestPage();
        }
    }

    /**
     * 定义加载分页数据订阅者
     */
    private class PageSubscriber extends ResponseObserver<ApiResponse<PageResult<E>>> {
        @Override
        public void onSuccess(ApiResponse<PageResult<E>> response) {
            // A failed flag or null data is treated as an error and carries the server's code and
            // message.
            if (response.isSuccess() && response.data != null) {
                onPageLoaded(response.data);
            } else {
                onRequestError(response.code, response.msg);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Thrown failures are reported with code -1, then passed on to onLoadError.
            onRequestError(-1, e.getMessage());
            onLoadError(e);
        }
    }
}

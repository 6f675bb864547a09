/*
 * Shows help videos in a two-column grid. onLazyLoad sets up the RecyclerView once, installs a new
 * HelpVideoListAdapter and calls loadVideoList. loadVideoList fetches the list off the main thread
 * and fills the adapter on the main thread. Tapping a video opens VideoActivity with that article,
 * and the request's subscription is kept in a CompositeDisposable that onDestroyView clears.
 */
package com.zenmelin.wanya.module.other.help;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.ArticleResult;
import com.zenmelin.wanya.module.basic.VideoActivity;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HelpVideoFragment extends LazyFragment {

    private RecyclerView recyclerView;

    private HelpVideoListAdapter adapter;

    /**
     * Created lazily in onLazyLoad before the first request. It is cleared rather than disposed,
     * so the same container can take new requests after the view is recreated.
     */
    private CompositeDisposable disposable;

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = (RecyclerView) view.findViewById(ResourceHelper.getIdRes("recyclerView"));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    private void loadVideoList() {
        Disposable subscribe = RetrofitClient.api().getHelpVideoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<ArticleResult.Article>>>() {
                    @Override
                    public void accept(ApiResponse<List<ArticleResult.Article>> response) throws Exception {
                        // A successful reply with no videos changes nothing; a failed one shows
                        // the server's message as a centered toast.
                        if (response.isSuccess()) {
                            if (response.data != null && response.data.size() > 0) {
                                showVideos(response.data);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                });
        // Keeping the subscription here lets onDestroyView cancel a request still in flight, so no
        // result reaches a destroyed view.
        disposable.add(subscribe);
    }

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.clear();
        }
        super.onDestroyView();
    }

    private void showVideos(final List<ArticleResult.Article> videos) {
        adapter.setNewData(videos);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the video up in the same list passed to setNewData, so the position
                // matches the tapped row.
                VideoActivity.start(activity, videos.get(position));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_help_video;
    }

    @Override
    public String getPageName() {
        return HelpVideoFragment.class.getName();
    }

    public static HelpVideoFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        HelpVideoFragment fragment = new HelpVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        if (visibleToUser && viewCreated) {
            // A list that has already loaded is not fetched again on later lazy loads.
            if (adapter != null && adapter.getItemCount() > 0) {
                return;
            }
            // The layout manager check stops the spacing decoration from being added twice.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                recyclerView.addItemDecoration(new GridSpacingDecoration());
            }
            adapter = new HelpVideoListAdapter();
            recyclerView.setAdapter(adapter);
            if (disposable == null) {
                disposable = new CompositeDisposable();
            }
            loadVideoList();
        }
    }
}

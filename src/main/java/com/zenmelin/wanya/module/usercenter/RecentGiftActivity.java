/*
 * Lists the gifts recently received by the user whose id arrives in the "userId" extra. Pulling
 * down reloads the list, and tapping a row opens the sender's profile. afterContentSet builds the
 * views, the adapter and the CompositeDisposable. initData then reads the id and runs the first
 * load, and onRefresh repeats it. Each load is an RxJava request subscribed on the io scheduler
 * with results delivered on the main thread. Its Disposable is collected so that onDestroy can
 * cancel any request still pending.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.GiftRecordResponse;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.usercenter.adapter.ReceiveGiftListAdapter;
import com.zenmelin.wanya.widget.LrsRecyclerView;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecentGiftActivity extends WanYaBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private LrsRecyclerView recyclerView;
    /**
     * Created in afterContentSet. Every request's Disposable is added here so onDestroy can
     * dispose of them together.
     */
    private CompositeDisposable disposables;
    private ReceiveGiftListAdapter adapter;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_gift;
    }

    @Override
    protected void initViews() {
        // Uses refreshLayout, so it depends on afterContentSet having already found it.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        loadRecentGifts();
    }

    private void loadRecentGifts() {
        // Each call starts a new request. If refreshes overlap, whichever reply arrives last
        // replaces the list.
        Disposable loadGifts = RetrofitClient.api()
                .getRecentGiftList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<GiftRecordResponse.GiftRecordList>>() {
                    @Override
                    public void accept(ApiResponse<GiftRecordResponse.GiftRecordList> response) throws Exception {
                        // The empty-view flag stays off from setup until a reply arrives. Success
                        // turns it on; an error turns it off.
                        recyclerView.setUseEmptyViewImm(true);
                        // Code 0 means success, and data.history replaces the adapter's contents.
                        // Any other code shows the message and keeps the current list.
                        if (response.code == 0) {
                            adapter.setNewData(response.data.history);
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                        // The spinner is stopped on both outcomes, so every pull ends.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        recyclerView.setUseEmptyViewImm(false);
                        // Errors show the error message and end the refresh spinner.
                        ToastUtils.showCenter(throwable.getMessage());
                        refreshLayout.setRefreshing(false);
                    }
                });
        disposables.add(loadGifts);
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        disposables = new CompositeDisposable();
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The recycler's id comes from another module's R class.
        recyclerView = findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        adapter = new ReceiveGiftListAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyImage(R.drawable.pic_liwu);
        recyclerView.setUseEmptyViewImm(false);
        recyclerView.setEmptyText("近期没有收到礼物哦~");

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GiftRecordResponse.GiftRecord item = (GiftRecordResponse.GiftRecord) adapter.getItem(position);
                // If there is no item, one stays null and is still passed to
                // openUserDetailFromChat.
                ChatOne one = null;
                if (item != null) {
                    one = ChatOne.create(item.avatar, item.nickname, item.uid);
                }
                TransitionUtil.openUserDetailFromChat(activity, one);
            }
        });

    }

    /**
     * Puts the id under "userId", the key initData reads.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, RecentGiftActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadRecentGifts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before afterContentSet ran.
        if (disposables != null) {
            disposables.dispose();
        }
    }

}

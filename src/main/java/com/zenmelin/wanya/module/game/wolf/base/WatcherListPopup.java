/*
 * Shows a horizontal popup of a room's watchers that loads in pages over the socket channel. The
 * constructor registers the popup as a channel response handler, builds the list, and sends the
 * first request. Each further page is requested by the adapter's load-more callback through
 * `loadWatchers`. Replies arrive in `onResponse`, which keeps only the expected response ids and
 * this room. On the first page it replaces the data, adding the local user first when they are a
 * viewer, and on later pages it appends. It then advances `startIndex` and either ends or
 * continues paging. Dismissing the popup unregisters the handler, and tapping a watcher opens that
 * user's detail card.
 */
package com.zenmelin.wanya.module.game.wolf.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.b.ResponseUtils;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.listener.ThrottledSimpleItemClickListener;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.PlayerInfo;
import com.zenmelin.wanya.module.game.crime.CrimeGameManager;
import com.zenmelin.wanya.module.game.draw.DrawGameManager;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.usercenter.UserDetailCardDialog;
import com.zenmelin.wanya.widget.LrsRecyclerView;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  围观
 *
 */
public class WatcherListPopup extends PopupWindow implements ResponseListener {

    private final LrsRecyclerView recyclerView;
    private final WatcherAdapter adapter;

    /**
     * After each reply this grows by the number of watchers the server returned. It does not count
     * the local user if they were prepended.
     */
    private int startIndex = 0;
    /**
     * Watchers requested per page; a reply shorter than this ends paging.
     */
    private int pageSize = 10;
    private String roomNo;
    private Activity activity;
    /**
     * In `onResponse`, 0 checks the wolf manager, 1 the crime manager and any other value the draw
     * manager; the adapter only tells 0 apart from the rest.
     */
    private int gameType;

    private WatcherListPopup(int gameType, Activity activity, String roomNo) {
        super(activity);
        // Registered before the first `loadWatchers` call so the first reply is not missed; the
        // dismiss listener below undoes this.
        AppController.get().registerChannelResponseHandler(this);
        this.activity = activity;
        this.roomNo = roomNo;
        this.gameType = gameType;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a non-null background together let a tap outside close the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(this.activity).inflate(ResourceHelper.getLayoutId("layout_game_watch_draw"), null);
        recyclerView = (LrsRecyclerView) view.findViewById(ResourceHelper.getViewId("recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new WatcherItemDecoration());
        // The empty text starts blank so nothing shows before the first reply; `onResponse` sets
        // real text only if a reply leaves the list empty.
        recyclerView.setEmptyText("");
        adapter = new WatcherAdapter(gameType);
        recyclerView.setAdapter(adapter);
        setContentView(view);

        adapter.setLoadMoreView(new LoadMoreView() {

            @Override
            public int getLayoutId() {
                return ResourceHelper.getLayoutId("layout_watcher_loadmore");
            }

            @Override
            protected int getLoadingViewId() {
                return ResourceHelper.getViewId("load_more_loading_view");
            }

            @Override
            protected int getLoadFailViewId() {
                return ResourceHelper.getViewId("load_more_load_fail_view");
            }

            @Override
            protected int getLoadEndViewId() {
                return ResourceHelper.getViewId("load_more_load_end_view");
            }
        });

        // The adapter is bound before load-more is set up, so a first page that does not fill the
        // width turns load-more off instead of requesting at once.
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each request uses the current `startIndex`, which `onResponse` advances after a
                // matching reply.
                loadWatchers();
            }
        }, recyclerView);

        recyclerView.addOnItemTouchListener(new ThrottledSimpleItemClickListener() {
            @Override
            protected void onThrottledSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter only ever holds PlayerInfo items, so this cast matches its data.
                PlayerInfo watcher = (PlayerInfo) adapter.getItem(position);
                UserDetailCardDialog fragment = UserDetailCardDialog.newInstance(watcher.userId, watcher.avatar,
                        watcher.nickname);
                fragment.setNum(0)
                        .setRoomNo(roomNo);
                UserDetailCardDialog.showFragment(activity, fragment, "detail_card");
            }
        });
        // Without this the popup would keep receiving channel replies after it is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                AppController.get().unregisterChannelResponseHandler(WatcherListPopup.this);
            }
        });
        loadWatchers();
    }

    private void loadWatchers() {
        // The request is sent on the IO scheduler and its own result is not observed; the data
        // comes back only through `onResponse`.
        NettyManager.send(Room.CViewerInfo.newBuilder()
                .setLimit(pageSize)
                .setRoomNo(roomNo)
                .setViewerStartIndex(startIndex)
                .build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }


    public static void show(int gameType, Activity activity, View target, String roomNo) {
        // Anchors the popup below `target`, shifted 15dp right and raised by a sixth of the
        // target's height. For example, a 120px target raises it 20px so it overlaps the target's
        // bottom edge.
        PopupWindowCompat.showAsDropDown(new WatcherListPopup(gameType, activity, roomNo),
                target, DensityUtil.dip2px(activity, 15f), -target.getHeight()/6, Gravity.BOTTOM);
    }

    @Override
    public void onResponse(int rid, Resp.SResponse rsp) throws Exception {
        // Only these two response ids are handled; every other reply is ignored.
        if (rid == 4110 || rid == 6107) {
            if (ResponseUtils.isSuccess(rsp) && adapter != null) {
                Room.SViewerInfo viewerInfo = Room.SViewerInfo.parseFrom(rsp.getData());
                // A reply for another room is dropped without changing `startIndex` or the paging
                // state.
                if (!viewerInfo.getRoomNo().equals(roomNo)) {
                    return;
                }
                List<PlayerInfo> watchers = new ArrayList<>();
                List<Defined.PlayerBrief> playerBriefs = viewerInfo.getPlayersList();
                // On the first page the local user is put first when the manager for this
                // `gameType` says they are a viewer, then `setNewData` replaces any old list.
                // Later pages are appended.
                if (startIndex == 0) {
                    if (gameType == 0) {
                        if (WolfGameInfoManager.getInstance().isViewer()) {
                            watchers.add(new PlayerInfo(UserManager.get().getUserId(),
                                    UserManager.get().getUser().avatar, UserManager.get().getUser().nickname));
                        }
                    } else if (gameType == 1) {
                        if (CrimeGameManager.getInstance().isViewer()) {
                            watchers.add(new PlayerInfo(UserManager.get().getUserId(),
                                    UserManager.get().getUser().avatar, UserManager.get().getUser().nickname));
                        }
                    } else {
                        if (DrawGameManager.getInstance().isViewer()) {
                            watchers.add(new PlayerInfo(UserManager.get().getUserId(),
                                    UserManager.get().getUser().avatar, UserManager.get().getUser().nickname));
                        }
                    }
                    watchers.addAll(PlayerInfo.fromBriefs(playerBriefs));
                    adapter.setNewData(watchers);
                } else {
                    watchers.addAll(PlayerInfo.fromBriefs(playerBriefs));
                    adapter.addData(watchers);
                }
                // Counts only server entries. For example, if the local user is added and 10
                // briefs arrive, the list holds 11 but the next request starts at 10.
                startIndex += playerBriefs.size();
                // For example, 7 of 10 ends paging. A last page of exactly 10 triggers one more
                // request, which returns 0 and then ends paging.
                if (playerBriefs.size() < pageSize ) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }

                if (adapter.getData().size() == 0 && recyclerView != null) {
                    recyclerView.setEmptyViewColor(Color.WHITE);
                    recyclerView.setEmptyText("所有围观群众都散开啦~");
                }
            } else if (adapter != null && startIndex > 0) {
                adapter.loadMoreFail();
            }
        }
    }

    private static class WatcherAdapter extends BaseQuickAdapter<PlayerInfo, BaseViewHolder> {

        private int gameType = 0;
        WatcherAdapter(int type) {
            // Type 0 uses the plain watcher layout; every other type uses the draw layout.
            super(ResourceHelper.getLayoutId(type == 0 ? "item_watcher_layout" : "item_watcher_layout_draw"), null);
            gameType = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, PlayerInfo item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, PlayerInfo item) {
            helper.setText(ResourceHelper.getViewId("nickname"), item.nickname);
            // Only type 0 uses `SimpleAvatarView`; other types load the image into a plain
            // `ImageView` and draw a frame over it.
            if (gameType == 0) {
                SimpleAvatarView avatarView = (SimpleAvatarView) helper.getView(ResourceHelper.getViewId("avatar"));
                ImageLoader2.loadAvatar(mContext, avatarView, item.avatar);
            } else {
                ImageView avatarView = (ImageView) helper.getView(ResourceHelper.getViewId("avatar"));
                ImageLoader2.loadImage(mContext, avatarView, item.avatar);
                // The local user gets the `touxiang02` frame and everyone else `touxiang01`; a
                // null `userId` is treated as someone else.
                if (item.userId != null && item.userId.equals(UserManager.get().getUserId())) {
                    helper.setImageResource(ResourceHelper.getViewId("avatar_frame"), ResourceHelper.getDrawableId("ui_frame_touxiang02"));
                } else {
                    helper.setImageResource(ResourceHelper.getViewId("avatar_frame"), ResourceHelper.getDrawableId("ui_frame_touxiang01"));
                }
            }
        }
    }

    private static class WatcherItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first item gets a 4dp left gap; every later item gets 8dp.
            if(parent.getChildLayoutPosition(view) == 0){
                // 第一项左边距4dp
                outRect.set(DensityUtil.dip2px(view.getContext(), 4f), 0, 0, 0);
            }
            else{
                // 其余项左边距8dp
                outRect.set(DensityUtil.dip2px(view.getContext(), 8f), 0, 0, 0);
            }
        }
    }
}

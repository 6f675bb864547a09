/*
 * Shows voice rooms in a two-column grid and loads them lazily, only once the fragment is visible,
 * its view exists and no rooms have been cached yet. loadVoiceRooms fetches the list on an io
 * thread and applies the result on the main thread. A non-empty result fills the adapter and
 * caches roomList; any other result clears the grid and shows the empty text. Pull-to-refresh
 * reruns the same fetch, and the app bar offset listener allows that gesture only while the bar is
 * fully expanded. Tapping a room posts its id on EventBus and reports it to EventTracker.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.voice.adapter.VoiceRoomListAdapter;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.widget.GridSpacingDecoration;
import com.zenmelin.wolf.common.util.DensityUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音房列表
 */
public class VoiceRoomListFragment extends LazyFragment implements AppBarLayout.OnOffsetChangedListener {

    private VoiceRoomListAdapter adapter;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Holds only the latest list request; each load disposes the previous container before
     * creating a new one, so an older response can no longer reach the views.
     */
    private io.reactivex.disposables.CompositeDisposable loadSubscription;

    /**
     * Read back from the arguments in onCreate; newInstance is the only place shown that sets it.
     */
    private int roomType = 0;
    private TextView emptyView;
    /**
     * Stays null until the first successful non-empty load, and onLazyLoad relies on that null to
     * decide whether to fetch. An empty or failed reload leaves it at its previous value, while
     * item clicks index straight into it.
     */
    private List<RoomResult.RoomInfo> roomList;

    /**
     * Passes roomType through the arguments Bundle under "type" rather than a constructor, because
     * fragment arguments survive recreation; onCreate reads the same key.
     */
    public static VoiceRoomListFragment newInstance(int roomType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", roomType);
        VoiceRoomListFragment fragment = new VoiceRoomListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        // After the first success roomList is non-null, so becoming visible again does not
        // refetch; only pull-to-refresh loads again after that.
        if (visibleToUser && viewCreated && roomList == null) {
            loadData();
        }
    }

    private void loadVoiceRooms() {
        // Disposing here cancels any request still in flight, so two overlapping refreshes cannot
        // both write to the adapter.
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        loadSubscription = new io.reactivex.disposables.CompositeDisposable();
        loadSubscription.add(RetrofitClient.api()
                .getVoiceRoomList(null, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<RoomResult.RoomListData>>() {
                    @Override
                    public void accept(ApiResponse<RoomResult.RoomListData> response) throws Exception {
                        // Every link in the chain must hold and at least one room must come back;
                        // a success with zero rooms takes the empty branch just like a failed
                        // response.
                        if (response != null && response.isSuccess() && response.data != null && response.data.rooms != null && response.data.rooms.size() > 0) {
                            roomList = response.data.rooms;
                            adapter.replaceData(response.data.rooms);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // Empties the grid so rooms from an earlier load are not left showing
                            // under the empty message.
                            adapter.setNewData(null);
                            emptyView.setText("还没有语音房间\n赶快去创建房间玩耍吧~");
                            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_fangjian, 0, 0);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Runs in both branches, and the error consumer does the same, so the
                        // refresh spinner stops whatever the outcome.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only stop the spinner; the grid and the empty view keep whatever
                        // the previous load left.
                        refreshLayout.setRefreshing(false);
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and this line throws.
        roomType = getArguments().getInt("type");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ImageView headerImageView = (ImageView)rootView.findViewById(R.id.head_banner);
        emptyView = (TextView) rootView.findViewById(R.id.textView);

        headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startImage(activity, "语音房用户使用规范", "http://www.voiceroom.example/live/role.html", false);
            }
        });

        recyclerView = (RecyclerView)rootView.findViewById(com.zenmelin.app.chat.R.id.recyclerView);

        appBarLayout = (AppBarLayout)rootView.findViewById(R.id.appBarLayout);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);

        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Two spans to match the GridLayoutManager, with 20dp spacing in both directions,
        // converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, RecyclerView.VERTICAL, DensityUtil.dp2px(activity, 20.0F), DensityUtil.dp2px(activity, 20.0F)));

        adapter = new VoiceRoomListAdapter();
        recyclerView.setAdapter(adapter);

        // The throttled listener limits how often repeated taps are handled, so one tap does not
        // post the room event several times.
        adapter.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes roomList directly, which lines up with the adapter because both
                // were set from the same response.data.rooms list.
                RoomResult.RoomInfo roomInfo = roomList.get(position);
                // Posts the room id in a MessageInfo on the default EventBus; this fragment does
                // not open the room itself.
                MessageInfo messageInfo = new MessageInfo(8, roomInfo.id, "", 1);
                EventBus.getDefault().post(messageInfo);
                EventTracker.reportVoiceRoomNumber(roomInfo.id);
            }
        });

        // Registered here and removed in onDestroyView, which keeps the bar from calling into a
        // destroyed view.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVoiceRooms();
            }
        });
    }

    /**
     * The entry point onLazyLoad uses; the same fetch also serves pull-to-refresh.
     */
    protected void loadData() {
        loadVoiceRooms();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_room_list;
    }

    @Override
    public String getPageName() {
        return VoiceRoomListFragment.class.getSimpleName();
    }

    protected boolean lazyLoadEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before initView ever ran.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Disposes the pending request when the fragment is destroyed, so its callbacks no longer
        // run.
        if (loadSubscription != null) {
            loadSubscription.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and negative values while collapsing. For
        // example, an offset of 0 enables refresh and an offset of -30 disables it.
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }
}

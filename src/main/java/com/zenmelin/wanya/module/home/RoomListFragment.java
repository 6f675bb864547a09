/*
 * Shows the rooms of one game type that are either matching or in progress, chosen by fragment
 * arguments. createRequest fetches the whole room list in one call and reshapes it into the paged
 * form that the base list expects. Tapping a room posts a MessageInfo event carrying its room
 * number, so a subscriber elsewhere handles entering the room. setGameType changes the game type
 * and reloads the list.
 */
package com.zenmelin.wanya.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.RoomListResponse;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.module.home.adapter.RoomListAdapter;
import com.zenmelin.wanya.module.home.contract.EmailContract;
import com.zenmelin.wanya.module.home.presenter.PlaceholderPresenter2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RoomListFragment extends BaseListFragment implements EmailContract.View2 {

    static final int TYPE_MATCH = 0;  // 正在匹配列表
    static final int TYPE_GAMING = 1;  // 游戏中列表

    /**
     * Read from the "type" argument in onCreate; TYPE_MATCH when arguments or the key are missing.
     */
    private int roomType;  // 房间类型(匹配, 游戏中)
    /**
     * Read from the "game_type" argument, defaulting to 1; setGameType overwrites it with a
     * one-based value.
     */
    private int gameType;  // 游戏类型

    /**
     * Assigned only in newAdapter, so initListeners relies on createAdapter having run first.
     */
    private RoomListAdapter roomAdapter;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomType = getArguments() != null ? getArguments().getInt("type", TYPE_MATCH) : TYPE_MATCH;
        gameType = getArguments() != null ? getArguments().getInt("game_type", 1) : 1;
    }

    protected PlaceholderPresenter2 newPresenter() {
        return new PlaceholderPresenter2(this);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        roomAdapter.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                RoomListResponse.RoomItem item = (RoomListResponse.RoomItem) adapter.getItem(position);
                if (item != null) {
                    // The event carries the room number, an empty string and 1; no navigation
                    // happens here, only the post.
                    EventBus.getDefault().post(new MessageInfo(item.roomNo, "", 1));
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "RoomListFragment";
    }

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(context);
	}

    @Override
    protected void initView(View root) {
        super.initView(root);

        getRecyclerView().setEmptyText("还没有房间\n赶快去创建房间玩耍吧~");
        getRecyclerView().setEmptyImage(R.drawable.pic_fangjian);
    }

    protected RoomListAdapter newAdapter() {
        roomAdapter = new RoomListAdapter();
        return roomAdapter;
    }

    @Override
    protected boolean shouldShowLoadMoreEnd() {
        return true;
    }

    /**
     * requestNo and limit are ignored: the server returns every room in one response, and the page
     * size of 100 only caps what the base class asks for.
     */
    @Override
    public Observable<ApiResponse<PageResult<RoomListResponse.RoomItem>>> createRequest(String requestNo, int limit) {
        // match_list和gaming_list
		return RetrofitClient.api().roomList(roomType == TYPE_MATCH ? "match_list" : "gaming_list", gameType)
				.flatMap(new Function<ApiResponse<RoomListResponse.RoomList>, ObservableSource<ApiResponse<PageResult<RoomListResponse.RoomItem>>>>() {
					@Override
					public ObservableSource<ApiResponse<PageResult<RoomListResponse.RoomItem>>> apply(ApiResponse<RoomListResponse.RoomList> response) throws Exception {
						Observable<ApiResponse<PageResult<RoomListResponse.RoomItem>>> result;
						// Success is rewrapped with the server's code and message; if data is null
						// the PageResult keeps its default count and items.
						if (response.isSuccess()) {
							PageResult<RoomListResponse.RoomItem> pageResult = new PageResult<>();
							if (response.data != null) {
								// A null room list becomes empty so that size() cannot fail; e.g.
								// 7 rooms give count 7 and those 7 items.
								response.data.rooms = response.data.rooms == null ? new ArrayList<RoomListResponse.RoomItem>() : response.data.rooms;
								pageResult.count = response.data.rooms.size();
								pageResult.items = response.data.rooms;
							}

							ApiResponse<PageResult<RoomListResponse.RoomItem>> successBody = new ApiResponse<>();
							successBody.code = response.code;
							successBody.msg = response.msg;
							successBody.data = pageResult;
							result = Observable.just(successBody);
						} else {
							// Any failure is replaced by code -1 and a fixed message, dropping the
							// server's own code and text.
							ApiResponse<PageResult<RoomListResponse.RoomItem>> errorBody = new ApiResponse<>();
							errorBody.code = -1;
							errorBody.msg = "获取失败";
							result = Observable.just(errorBody);
						}
						return result;
					}
				});
    }

    @Override
    public int getPageSize() {
        return 100;
    }


    public static RoomListFragment newInstance(int type, int gameType) {
        Bundle bundle = new Bundle();
        RoomListFragment fragment = new RoomListFragment();
        bundle.putInt("type", type);
        bundle.putInt("game_type", gameType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Callers pass a zero-based index; adding 1 maps index 0 to game type 1, the default used in
     * onCreate, and then the list reloads with the new type.
     */
    public void setGameType(int gameType) {
        this.gameType = gameType + 1;
        reloadData();
    }
}

/*
 * Lists Live.User entries, each with an add-admin button. Rows arrive either from the activity's
 * onPageLoaded or from channel responses, which this fragment registers for in initView and drops
 * in onDestroyView. createRequest sends a CUserList over NettyManager and returns null, and the
 * page comes back as a 6206 response filtered by room and list type. Tapping add_admin_tv calls
 * presenter.addAdmin and remembers the row. A later 6208 ADD/ADMIN response for the same user
 * rebuilds that row with a new status and shows a toast.
 */
package com.zenmelin.wanya.module.voice.ui.admin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.listener.ThrottledChildClickListener;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.OnlineUserListAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.presenter.VoiceManagePresenter;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 搜索到用户列表
 */
public class AddAdministratorFragment extends BaseListFragment<Live.User, BaseQuickAdapter<Live.User, com.chad.library.adapter.base.BaseViewHolder>, VoiceTextContract.VoiceTextView> implements ResponseListener, VoiceTextContract.VoiceTextPresenter {
    /**
     * Read from the arguments in onAttach; it sets the ListType for outgoing requests and filters
     * incoming 6206 lists.
     */
    private int userListType;// 用户列表类型

    /**
     * -1 means no add has been tapped yet. A tap sets it, and the 6208 handler reads it to find
     * the row to update.
     */
    private int selectedPosition = -1;

    @Override
    protected VoiceTextContract.VoiceTextView createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    public static AddAdministratorFragment newInstance(int userListType) {
        Bundle bundle = new Bundle();
        AddAdministratorFragment fragment = new AddAdministratorFragment();
        bundle.putInt("type", userListType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires creation through newInstance, because otherwise getArguments is null and this
        // throws.
        userListType = getArguments().getInt("type");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Clears the empty-state image and text, so an empty result shows no placeholder.
        getRecyclerView().setEmptyImage(0);
        getRecyclerView().setEmptyText("");
        // 管理员操作回调
        AppController.get().registerChannelResponseHandler(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * 初始化列表
     */
    protected OnlineUserListAdapter newAdapter() {
        // Gives the adapter a role code for the current user: 1 for the owner, 2 for an admin and
        // 3 otherwise. Ownership is checked first.
        User user = UserManager.getInstance().getUser();
        // 是否是房主
        final boolean isOwner = VoiceRoomManager.getInstance().isRoomNo(user.id);
        // 是否是管理员
        final boolean isAdmin = VoiceRoomManager.getInstance().isManaged(user.id);
        return new OnlineUserListAdapter(2, isOwner ? 1 : isAdmin ? 2 : 3);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The cast holds because newAdapter always returns an OnlineUserListAdapter.
        OnlineUserListAdapter onlineUserListAdapter = (OnlineUserListAdapter) getAdapter();
        onlineUserListAdapter.setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.add_admin_tv) {
                    Live.User user = (Live.User) adapter.getData().get(position);
                    // The position is stored right after the request is sent; only a later 6208
                    // response uses it.
                    presenter.addAdmin(user.getUserId());
                    selectedPosition = position;
                }
            }
        });
    }

    @Override
    public Observable<ApiResponse<PageResult<Live.User>>> createRequest(String page, int count) {
        // The list comes back asynchronously through onResponse, so no Observable is returned, and
        // the Disposable from requestUserList is not kept.
        requestUserList(page, count);
        return null;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    private io.reactivex.disposables.Disposable requestUserList(String page, int pageSize) {
        // A null or empty page becomes 1, and otherwise the text is parsed, so "3" gives 3;
        // non-numeric text throws NumberFormatException.
        final Live.CUserList request = Live.CUserList.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setPage(TextUtils.isEmpty(page) ? 1 : Integer.valueOf(page))
                .setPageSize(pageSize)
                .setType(Live.ListType.valueOf(userListType))
                .build();
        return NettyManager.send(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    @Override
    public String getPageName() {
        return AddAdministratorFragment.class.getSimpleName();
    }

    protected VoiceTextContract.VoiceTextView newPresenter() {
        return new VoiceManagePresenter(this);
    }

    @Override
    public void onResponse(int type, Resp.SResponse response) throws Exception {
        // A list is applied only when you are in its room and its type matches userListType; other
        // lists on the same channel are skipped.
        if (type == 6206) {
            Live.SUserList userList = Live.SUserList.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(userList.getRoomNo())) return;
            if (userList.getType() != Live.ListType.valueOf(userListType)) return;

            PageResult<Live.User> pageResult = new PageResult<>();
            // For example, page 2 sets next to "3", and count is the number of entries received.
            pageResult.next = String.valueOf(userList.getPage() + 1);
            pageResult.items = new ArrayList<>(userList.getEntriesList());
            pageResult.count = pageResult.items.size();
            onPageLoaded(pageResult);
        } else if (type == 6208) {// 添加管理员
            Live.SUserManage userManage = Live.SUserManage.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(userManage.getRoomNo())) return;
            if (userManage.getOp() == Live.UserManageOp.ADD && userManage.getUserType() == Live.UserType.ADMIN) {
                OnlineUserListAdapter onlineUserListAdapter = (OnlineUserListAdapter) getAdapter();
                // Without a recorded tap there is no row to update, so the response is ignored.
                if (selectedPosition < 0) return;
                // 刷新数据
                final Live.User user = onlineUserListAdapter.getData().get(selectedPosition);
                // A 6208 response about a different target user leaves the list unchanged.
                if (user.getUserId().equals(userManage.getTargetUser().getUserId())) {
                    // Protobuf messages are immutable, so the row is copied with toBuilder, its
                    // status is set from value 1, and the copy replaces the old entry before the
                    // adapter redraws.
                    Live.User newData = user.toBuilder().setUserStatus(Defined.LiveUserStatus.valueOf(1)).build();
                    onlineUserListAdapter.getData().set(selectedPosition, newData);
                    onlineUserListAdapter.notifyDataSetChanged();
                    ToastUtils.showCenter("添加成功");
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here to match the registration in initView, so responses stop reaching a
        // fragment without a view.
        AppController.get().unregisterChannelResponseHandler(this);
    }
}

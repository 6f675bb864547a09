/*
 * Shows a one-page list of room users of the list type passed to newInstance, and lets the viewer
 * remove or call an entry. Loading bypasses the base class's observable: createRequest sends a
 * CUserList over NettyManager and returns null. The reply comes back through onResponse, which
 * receives channel responses because initView registers the fragment as a handler and
 * onDestroyView unregisters it. onResponse turns the user list into a PageResult for onPageLoaded,
 * and applies delete, call and add results for ADMIN users to the adapter's data. The click
 * handlers only call the presenter; rows change when the matching response arrives.
 */
package com.zenmelin.wanya.module.voice.ui.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.AdminListAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;
import com.zenmelin.wanya.module.voice.data.VoiceSeatUser;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.presenter.VoiceManagePresenter;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdminListFragment extends BaseListFragment<VoiceSeatUser, BaseQuickAdapter<VoiceSeatUser, com.chad.library.adapter.base.BaseViewHolder>, VoiceTextContract.VoiceTextView> implements ResponseListener, VoiceTextContract.VoiceTextPresenter {

    /**
     * Value of the "type" argument, read in onAttach. It selects the Live.ListType sent with each
     * request and is compared with the type of every list response, so lists of other types are
     * ignored.
     */
    private int listType;

    @Override
    protected VoiceTextContract.VoiceTextView createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * Stores the type under the key "type" that onAttach reads. A fragment created without this
     * factory has null arguments, and onAttach would throw.
     */
    public static AdminListFragment newInstance(int listType) {
        Bundle bundle = new Bundle();
        AdminListFragment fragment = new AdminListFragment();
        bundle.putInt("type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listType = getArguments().getInt("type");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setEmptyImage(R.drawable.pic_manager);
        getRecyclerView().setEmptyText("去任命管理员帮助我稳固江山吧~");
        // Responses are handled only from here until onDestroyView unregisters the handler.
        AppController.get().registerChannelResponseHandler(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected AdminListAdapter newAdapter() {
        return new AdminListAdapter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ((AdminListAdapter) getAdapter()).setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                DialogHelper.showDeleteAdminDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only option 0 triggers removal, and the captured position indexes the
                        // adapter data at the time the option is chosen. The row stays in the list
                        // until a DELETE response for the same user id reaches onResponse.
                        if (which == 0) {
                            VoiceSeatUser seatUser = (VoiceSeatUser) adapter.getData().get(position);
                            presenter.removeAdmin(seatUser.getUser().getUserId());
                        }
                    }
                });
                return true;
            }
        });
        ((AdminListAdapter) getAdapter()).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the view with id call_back reacts. The entry is marked active later, when
                // the CALL response for that user arrives.
                if (view.getId() == R.id.call_back) {
                    VoiceSeatUser seatUser = (VoiceSeatUser) adapter.getData().get(position);
                    presenter.callAdmin(seatUser.getUser().getUserId());
                }
            }
        });
    }

    // The list is requested over the channel; the result arrives in onResponse, so no observable is returned.
    @Override
    public Observable<ApiResponse<PageResult<VoiceSeatUser>>> createRequest(String page, int pageSize) {
        requestUserList(page, pageSize);
        return null;
    }

    /**
     * An empty page string means page 1. Otherwise the string must parse as an integer: "3" sends
     * page 3, and a non-numeric value throws NumberFormatException. The send runs on the io
     * scheduler, and the reply arrives through onResponse rather than this subscription.
     */
    private Disposable requestUserList(String page, int pageSize) {
        int pageNo;
        if (TextUtils.isEmpty(page)) {
            pageNo = 1;
        } else {
            pageNo = Integer.valueOf(page);
        }
        return NettyManager.send(Live.CUserList.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setPage(pageNo)
                .setPageSize(pageSize)
                .setType(Live.ListType.valueOf(listType)).build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }


    @Override
    public String getPageName() {
        return AdminListFragment.class.getSimpleName();
    }

    protected VoiceTextContract.VoiceTextView newPresenter() {
        return new VoiceManagePresenter(this);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public void onResponse(int messageId, Resp.SResponse data) throws Exception {
        // 6206: user list, 6208: user management
        if (messageId == 6206) {
            // The response is dropped when isYouNotAtRoom reports true for its room number, or
            // when its list type differs from listType.
            Live.SUserList rsp = Live.SUserList.parseFrom(data.getData());
            if (!VoiceLiveHelper.INSTANCE.isYouNotAtRoom(rsp.getRoomNo())) {
                if (rsp.getType() == Live.ListType.valueOf(listType)) {
                    PageResult<VoiceSeatUser> result = new PageResult<>();
                    // next is the response page plus one, so page 1 gives "2". count is the size
                    // of this page only, not a total across pages.
                    result.next = String.valueOf(rsp.getPage() + 1);
                    List<VoiceSeatUser> seatUsers = new ArrayList<>();
                    for (Live.User user : rsp.getEntriesList()) {
                        VoiceSeatUser seatUser1 = new VoiceSeatUser(user, false);
                        seatUsers.add(seatUser1);
                    }
                    result.items = seatUsers;
                    result.count = seatUsers.size();
                    onPageLoaded(result);
                    // The title count is read from the adapter after onPageLoaded, so it matches
                    // what the list shows.
                    int count = ((AdminListAdapter) getAdapter()).getData().size();
                    if (activity instanceof WanYaBaseActivity) {
                        ((WanYaBaseActivity)activity).setTitle(String.format(Locale.getDefault(), "我的管理员（%d/10）",count));
                    }
                }
            }
        } else if (messageId == 6208) {
            // Only the three ADMIN combinations below are handled; any other op or user type is
            // ignored.
            Live.SUserManage rsp = Live.SUserManage.parseFrom(data.getData());
            if (!VoiceLiveHelper.INSTANCE.isYouNotAtRoom(rsp.getRoomNo())) {
                if (rsp.getOp() == Live.UserManageOp.DELETE && rsp.getUserType() == Live.UserType.ADMIN) {
                    // Entries are matched by user id. The loop breaks right after removing from
                    // the list it is iterating, so the iterator is never advanced over the changed
                    // list. If nothing matches, no entry is removed, but the title count is still
                    // refreshed.
                    for (VoiceSeatUser seatUser : ((AdminListAdapter) getAdapter()).getData()) {
                        if (seatUser.getUser().getUserId().equals(rsp.getTargetUser().getUserId())) {
                            ((AdminListAdapter) getAdapter()).getData().remove(seatUser);
                            ((AdminListAdapter) getAdapter()).notifyDataSetChanged();
                            ToastUtils.showCenter("删除成功");
                            break;
                        }
                    }
                    int count = ((AdminListAdapter) getAdapter()).getData().size();
                    if (activity instanceof WanYaBaseActivity) {
                        ((WanYaBaseActivity)activity).setTitle(String.format(Locale.getDefault(), "我的管理员（%d/10）",count));
                    }
                } else if (rsp.getOp() == Live.UserManageOp.CALL && rsp.getUserType() == Live.UserType.ADMIN) {
                    // This loop has no break, so every entry with the target user id is marked
                    // active. Each match triggers its own notify and toast.
                    for (VoiceSeatUser seatUser : ((AdminListAdapter) getAdapter()).getData()) {
                        if (seatUser.getUser().getUserId().equals(rsp.getTargetUser().getUserId())) {
                            seatUser.setActive(true);
                            ((AdminListAdapter) getAdapter()).notifyDataSetChanged();
                            ToastUtils.showCenter("召唤成功");
                        }
                    }
                } else if (rsp.getOp() == Live.UserManageOp.ADD && rsp.getUserType() == Live.UserType.ADMIN) {
                    // A new admin is not inserted locally. The list restarts from the first page.
                    refresh();
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppController.get().unregisterChannelResponseHandler(this);
    }
}

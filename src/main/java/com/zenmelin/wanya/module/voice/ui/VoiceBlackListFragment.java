/*
 * Shows the current voice room's blacklist and lets an entry be removed from it. Pages are
 * requested with a Netty CUserList of TYPE_BLACK and arrive through onResponse while the fragment
 * is registered with AppController, from initView until onDestroyView. A removal click records the
 * row in selectedPosition and asks the presenter. The matching DELETE reply for a BLACK user then
 * drops that row. After each page or removal, the host title is rewritten with the adapter's
 * current size out of 100.
 */
package com.zenmelin.wanya.module.voice.ui;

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
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.VoiceRoomBlackListAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.presenter.VoiceManagePresenter;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceBlackListFragment extends BaseListFragment<Live.User, BaseQuickAdapter<Live.User, com.chad.library.adapter.base.BaseViewHolder>, VoiceTextContract.VoiceTextView> implements ResponseListener, VoiceTextContract.VoiceTextPresenter {
    /**
     * Row index of the last removal click, or -1 before any click. Only one pending removal is
     * tracked: a later click replaces it, and a reply whose target is not the user now at this
     * index changes nothing.
     */
    private int selectedPosition = -1;

    @Override
    protected VoiceTextContract.VoiceTextView createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createBlackListAdapter();
    }

    public static VoiceBlackListFragment newInstance() {
        Bundle args = new Bundle();
        VoiceBlackListFragment fragment = new VoiceBlackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setEmptyImage(R.drawable.pic_hei);
        getRecyclerView().setEmptyText("黑名单里还没有人呢~");
        AppController.get().registerChannelResponseHandler(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected VoiceRoomBlackListAdapter createBlackListAdapter() {
        return new VoiceRoomBlackListAdapter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The row is remembered before sending because the 6208 reply is checked against
                // the row at this index, not searched for by id.
                if(view.getId() == R.id.btn_save){
                    selectedPosition = position;
                    Live.User user = (Live.User) baseQuickAdapter.getData().get(position);
                    presenter.removeFromBlackList(user.getUserId());
                }
            }
        });
    }

    @Override
    public Observable<ApiResponse<PageResult<Live.User>>> createRequest(String last, int pageSize) {
        requestBlackList(last, pageSize);
        return null;
    }

    @Override
    public int getPageSize() {
        return 100;
    }

    private io.reactivex.disposables.Disposable requestBlackList(String page, int pageSize){
        // An empty or null page token means page 1; other tokens must parse as integers, like the
        // page-plus-one string onResponse stores in next.
        Live.CUserList userList = Live.CUserList.newBuilder().setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).setPage(TextUtils.isEmpty(page) ? 1 :Integer.valueOf(page)).setPageSize(pageSize)
                .setType(Live.ListType.TYPE_BLACK).build();
        return NettyManager.send(userList).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    @Override
    public String getPageName() {
        return VoiceBlackListFragment.class.getSimpleName();
    }

    protected VoiceTextContract.VoiceTextView newPresenter() {
        return new VoiceManagePresenter(this);
    }

    @Override
    public void onResponse(int code, Resp.SResponse response) throws Exception {
        if(code == 6206){
            Live.SUserList sUserList = Live.SUserList.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sUserList.getRoomNo())) return;
            // TYPE_ONLINE lists share code 6206 with this one and are skipped here.
            if(sUserList.getType() == Live.ListType.TYPE_BLACK){
                PageResult pageResult = new PageResult();
                pageResult.next = String.valueOf(sUserList.getPage() + 1);
                List<Live.User> rawList = new ArrayList<Live.User>(sUserList.getEntriesList());
                pageResult.items = rawList;
                pageResult.count = rawList.size();
                onPageLoaded(pageResult);

                // The title uses the whole adapter list after the page is added, not this page's
                // size, so 7 stored entries give a title showing 7 against 100.
                int count = getAdapter().getData().size();
                if(activity instanceof WanYaBaseActivity){
                    ((WanYaBaseActivity)activity).setTitle(String.format(Locale.getDefault(), "黑名单（%d/100）", count));
                }
            }
        }
        else if(code == 6208){
            Live.SUserManage sMicrophoneManage = Live.SUserManage.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sMicrophoneManage.getRoomNo())) return;
            // Acts only on a DELETE of a BLACK user while selectedPosition lies inside the list.
            // The bounds check covers the -1 start value and a list that shrank after the click,
            // for example index 4 when only 3 rows remain.
            if(sMicrophoneManage.getOp() == Live.UserManageOp.DELETE && sMicrophoneManage.getUserType() == Live.UserType.BLACK
                    && selectedPosition >= 0 && selectedPosition < getAdapter().getData().size()){
                Live.User user = getAdapter().getData().get(selectedPosition);
                // The row is removed only if it still holds the reply's target, so a reply about
                // some other user leaves the list alone.
                if(user.getUserId().equals(sMicrophoneManage.getTargetUser().getUserId())){
                    getAdapter().getData().remove(selectedPosition);
                    getAdapter().notifyDataSetChanged();
                    ToastUtils.showCenter("解除成功");

                    int count = getAdapter().getData().size();
                    if(activity instanceof WanYaBaseActivity){
                        ((WanYaBaseActivity)activity).setTitle(String.format(Locale.getDefault(), "黑名单（%d/100）", count));
                    }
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

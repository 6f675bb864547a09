/*
 * Shows the paged list of users online in the current voice room and keeps it in step with room
 * events. Pages are not fetched over HTTP: createRequest sends a CUserList through NettyManager,
 * and the reply reaches onResponse because initView registers the fragment with AppController,
 * which onDestroyView undoes. onResponse turns list replies into a PageResult for onPageLoaded,
 * flips the microphone flag on mic replies and removes users on leave replies, each time changing
 * the adapter data in place. Row buttons go to the presenter built by newPresenter, and the host
 * activity's online count is refreshed from the adapter after list and leave changes.
 */
package com.zenmelin.wanya.module.voice.ui;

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
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.OnlineUserListAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.presenter.VoiceManagePresenter;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is handed to VoiceManagePresenter as its counterpart; subclasses can swap
 * the presenter through newPresenter and the adapter through createOnlineAdapter.
 */
public class OnlineUserFragment extends BaseListFragment<Live.User, BaseQuickAdapter<Live.User, com.chad.library.adapter.base.BaseViewHolder>, VoiceTextContract.VoiceTextView> implements ResponseListener, VoiceTextContract.VoiceTextPresenter {

    @Override
    protected VoiceTextContract.VoiceTextView createPresenter() {
        // The object built here is later cast to VoiceTextContract.VoiceTextView for mic and kick
        // actions, so newPresenter must keep returning that type.
        return newPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createOnlineAdapter();
    }


    /**
     * The arguments bundle is empty and nothing in this class reads from it.
     */
    public static OnlineUserFragment newInstance() {
        Bundle args = new Bundle();
        OnlineUserFragment fragment = new OnlineUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setEmptyImage(R.drawable.pic_fensi);
        getRecyclerView().setEmptyText("还没有人在线哦~");
        // Channel replies are the only way pages reach this list; onDestroyView removes this
        // registration, so the two calls must stay paired.
        AppController.get().registerChannelResponseHandler(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The role value is picked once, when the adapter is built. The owner check wins over the
     * manager check, so an owner who is also a manager gets 1, a manager gets 2 and anyone else 3.
     * Later role changes in VoiceRoomManager are not seen by this adapter.
     */
    protected OnlineUserListAdapter createOnlineAdapter() {
        User user = UserManager.getInstance().getUser();
        boolean isRoomOwner = VoiceRoomManager.getInstance().isRoomNo(user.id);
        boolean isManager = VoiceRoomManager.getInstance().isManaged(user.id);
        return new OnlineUserListAdapter(1, isRoomOwner ? 1 : isManager ? 2 : 3);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        getAdapter().setOnItemChildClickListener(new ThrottledChildClickListener() {
            @Override
            protected void onThrottledChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The mic button toggles on the row's current flag: a user whose microphone is
                // true is sent requestForAudience, otherwise requestForMicrophone. The list is not
                // touched here; the row changes only when onResponse gets a matching 6212 reply.
                if(view.getId() == R.id.mike_operate_tv){
                    Live.User user = (Live.User) baseQuickAdapter.getData().get(position);
                    if(user.getMicrophone()){
                        presenter.requestForAudience(user.getUserId());
                    }else {
                        presenter.requestForMicrophone(user.getUserId());
                    }
                }else if(view.getId() == R.id.kick_out_tv){
                    // Kicking only sends the request; the row goes away only if a 6216 reply names
                    // that user.
                    Live.User user = (Live.User) baseQuickAdapter.getData().get(position);
                    presenter.kickUser(user.getUserId());
                }
            }
        });

        // A tap elsewhere on a row opens that user's detail page, using a ChatOne made from the
        // row's avatar, nickname and id.
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Live.User user = (Live.User) baseQuickAdapter.getData().get(position);
                ChatOne chatOne = ChatOne.create(user.getAvatar(), user.getNickName(), user.getUserId());
                TransitionUtil.openUserDetailFromChatWithViews(activity, chatOne, null, null);
            }
        });
    }

    /**
     * Returns null; the page comes back later through onResponse calling onPageLoaded, not through
     * the returned Observable.
     */
    @Override
    public Observable<ApiResponse<PageResult<Live.User>>> createRequest(String last, int pageSize) {
        // 请求在线的用户列表
        requestOnlineUsers(last, pageSize);
        return null;
    }

    /**
     * An empty or null page token means page 1. Any other token must be a decimal string, such as
     * the "4" that onResponse stores in next, because Integer.valueOf throws on anything else. The
     * send is subscribed on the io scheduler with no callbacks.
     */
    private io.reactivex.disposables.Disposable requestOnlineUsers(String page, int pageSize) {
        Live.CUserList cUserList = Live.CUserList.newBuilder().setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).setPage(TextUtils.isEmpty(page) ? 1 : Integer.valueOf(page)).setPageSize(pageSize)
                .setType(Live.ListType.TYPE_ONLINE).build();
        return NettyManager.send(cUserList).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    @Override
    public String getPageName() {
        return OnlineUserFragment.class.getSimpleName();
    }

    protected VoiceTextContract.VoiceTextView newPresenter() {
        return new VoiceManagePresenter(this);
    }


    @Override
    public void onResponse(int code, Resp.SResponse response) throws Exception {
        // Code 6206 replies carry an SUserList; a reply for another room is dropped, and the same
        // code also carries TYPE_BLACK lists, which VoiceBlackListFragment handles.
        if (code == 6206) {
            Live.SUserList sUserList = Live.SUserList.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sUserList.getRoomNo())) return;
            if (sUserList.getType() == Live.ListType.TYPE_ONLINE) {
                PageResult pageResult = new PageResult();
                // next is the reply's page plus one, as text: a reply for page 3 stores "4", which
                // requestOnlineUsers can parse back. count is the size of this page only.
                pageResult.next = String.valueOf(sUserList.getPage() + 1);
                List<Live.User> rawList = new ArrayList<>(sUserList.getEntriesList());
                pageResult.items = rawList;
                pageResult.count = rawList.size();
                onPageLoaded(pageResult);
            }
            // Runs for every list reply of this room, online type or not, so the activity's count
            // follows the adapter after each page.
            refreshOnlineCount();

        }
        else if (code == 6212) {
            Live.SMicrophoneManage sMicrophoneManage = Live.SMicrophoneManage.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sMicrophoneManage.getRoomNo())) return;
            // Live.User is an immutable protobuf message, so the flag is changed by building a
            // copy and putting it back at the same index. Only the first row with the target's id
            // is updated; when no row matches, the list stays as it is.
            if (sMicrophoneManage.getOp() == Live.MicrophoneOp.REQUEST_FOR_AUDIENCE) {
                for (int i = 0; i < getAdapter().getData().size(); i++) {
                    Live.User user = getAdapter().getData().get(i);
                    if (user.getUserId().equals(sMicrophoneManage.getTargetUser().getUserId())) {
                        user = user.toBuilder().setMicrophone(false).build();
                        getAdapter().getData().set(i, user);
                        getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
            else if (sMicrophoneManage.getOp() == Live.MicrophoneOp.REQUEST_FOR_MICROPHONE) {
                for (int i = 0; i < getAdapter().getData().size(); i++) {
                    Live.User user = getAdapter().getData().get(i);
                    if (user.getUserId().equals(sMicrophoneManage.getTargetUser().getUserId())) {
                        user = user.toBuilder().setMicrophone(true).build();
                        getAdapter().getData().set(i, user);
                        getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        else if (code == 6216) {
            Live.SLeaveRoom sLeaveRoom = Live.SLeaveRoom.parseFrom(response.getData());
            if (VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sLeaveRoom.getRoomNo())) return;
            // Only the first row with the leaving user's id is removed. Breaking right after
            // remove keeps the for-each from advancing over the changed list. The cast holds
            // because createAdapter builds an OnlineUserListAdapter.
            for (Live.User user : ((OnlineUserListAdapter) getAdapter()).getData()) {
                if (user.getUserId().equals(sLeaveRoom.getUserId())) {
                    getAdapter().getData().remove(user);
                    getAdapter().notifyDataSetChanged();
                    refreshOnlineCount();
                    break;
                }
            }
        }
    }

    /**
     * The count is sent only when the host is a VoiceRoomDiscoverActivity; under any other host
     * nothing happens.
     */
    private void refreshOnlineCount() {
        if (activity instanceof VoiceRoomDiscoverActivity) {
            ((VoiceRoomDiscoverActivity) activity).updateOnlineCount(getAdapter().getItemCount());
        }
    }

    @Override
    public int getPageSize() {
        return 10;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppController.get().unregisterChannelResponseHandler(this);
    }
}

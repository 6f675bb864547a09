/*
 * Loads a list of online users once when the dialog starts and shows each with an invite button.
 * Tapping a row's button sends a room invite for roomNo over the Netty connection and marks that
 * button as used. The list request is held in one Disposable that is disposed on dismiss, so a
 * late reply does not touch the adapter afterwards.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.module.friend.adapter.InviteOnlineAdapter;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.DensityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Online players (not only friends) for the share panel; each row invites the player to the room
 * with Room.CInviteFriend, as the online-friend list does.
 */
public class OnlineUserDialog extends CompatDialog {

    /**
     * Sent to allOnline as the number of users to ask for.
     */
    private static final int COUNT = 20;

    /**
     * The room every invite from this dialog points to.
     */
    private final String roomNo;
    private RecyclerView recyclerView;
    private InviteOnlineAdapter adapter;
    private Disposable disposable;

    public OnlineUserDialog(Context context, String roomNo) {
        super(context);
        this.roomNo = roomNo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_online_user;
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 85% of the screen: a 1080 px wide screen gives a 918 px dialog.
        attributes.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.85f);
        window.setAttributes(attributes);
    }

    @Override
    protected void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        adapter = new InviteOnlineAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Runs once per initData call; there is no paging beyond the first COUNT users.
        disposable = RetrofitClient.api().allOnline(COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<FollowResult.FollowList>>() {
                    @Override
                    public void accept(ApiResponse<FollowResult.FollowList> response) throws Exception {
                        // Only a successful reply with data replaces the list; anything else
                        // leaves it empty.
                        if (response.isSuccess() && response.data != null) {
                            adapter.setNewData(response.data.items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowResult.FollowUser user = (FollowResult.FollowUser) adapter.getItem(position);
                if (user != null) {
                    // Sent without waiting for any reply, so the button below changes as soon as
                    // the message is handed to NettyManager.
                    NettyManager.send(Room.CInviteFriend.newBuilder().setRoomNo(roomNo).setUserId(user.id).build());
                    ((TextView) view).setText("已邀请");
                    // Disabling the clicked view stops the same user from being invited twice from
                    // this row.
                    view.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposing here drops a reply that arrives after the dialog is gone.
        if (disposable != null) disposable.dispose();
    }
}

/*
 * Shows a voice room's chat log and decides, for each new entry, whether to follow it to the
 * bottom. The public add methods build a VoiceListItem from a room message, tip, notice or user,
 * and each of them passes it to addMessage. A floating new-message view appears when an entry
 * arrives while the list is scrolled up. It hides again when the reader reaches the bottom or taps
 * it. Taps on parts of an entry are forwarded to the host activity when it implements
 * OnMessageClickListener.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.app.chat.R;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.voice.adapter.VoiceRoomMessageAdapter;
import com.zenmelin.wanya.module.voice.contract.VoiceEmptyContract;
import com.zenmelin.wanya.module.voice.data.VoiceListItem;
import com.zenmelin.wanya.module.voice.presenter.VoiceSeatPresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.ArrayList;
import java.util.List;

public class VoiceLiveMessageFragment extends BaseMvpFragment<VoiceEmptyContract.VoiceEmptyView> implements BaseQuickAdapter.UpFetchListener, VoiceEmptyContract.VoiceEmptyPresenter {
    private RecyclerView recyclerView;
    private List<VoiceListItem> messages;
    private VoiceRoomMessageAdapter adapter;
    /**
     * Null when the host does not implement OnMessageClickListener; clicks are then ignored.
     */
    private OnMessageClickListener listener;
    /**
     * Indicator that unseen entries sit below the visible area.
     */
    private TextView newMessageView;

    @Override
    protected VoiceEmptyContract.VoiceEmptyView createPresenter() {
        return newPresenter();
    }

    protected VoiceSeatPresenter newPresenter() {
        return new VoiceSeatPresenter(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMessageClickListener) {
            listener = (OnMessageClickListener) context;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        newMessageView = (TextView) view.findViewById(com.zenmelin.wanya.R.id.new_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        newMessageView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the indicator once any scroll reaches the bottom, whether by hand or
                // through scrollToBottom.
                if (AppHelper.isAtBottom(recyclerView)) {
                    newMessageView.setVisibility(View.GONE);
                }
            }
        });

        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToBottom();
                newMessageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Uses adapter, so initViews must already have created it, or this throws a
        // NullPointerException.
        adapter.setUpFetchListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                VoiceListItem item = (VoiceListItem) baseQuickAdapter.getItem(position);
                // Name views (text1 or nick_name) go to onNameClick and image goes to
                // onImageClick; any other child id is treated as a content tap.
                if(view.getId() == R.id.text1 || view.getId() == com.zenmelin.wanya.R.id.nick_name){
                    if (listener != null) {
                        listener.onNameClick(position, item);
                    }
                }else if(view.getId() == com.zenmelin.wanya.R.id.image){
                    if (listener != null) {
                        listener.onImageClick(position, item);
                    }
                }else {
                    if (listener != null) {
                        listener.onContentClick(position, item);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The adapter starts from this empty list; recyclerView must already have been found in
        // initView.
        messages = new ArrayList<>();
        adapter = new VoiceRoomMessageAdapter(messages);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return com.zenmelin.wanya.R.layout.fragment_voice_live_message;
    }

    @Override
    public String getPageName() {
        return "VoiceLiveMessageFragment";
    }

    @Override
    public void onUpFetch() {

    }

    /**
     * Implemented by the host activity; position is the adapter index of the tapped entry and item
     * is that entry.
     */
    public interface OnMessageClickListener {

        void onImageClick(int position, VoiceListItem item);

        void onNameClick(int position, VoiceListItem item);

        void onContentClick(int position, VoiceListItem item);
    }



    /**
     * Entries are dropped while adapter is null, that is, before initViews has run.
     */
    public void addMessage(VoiceListItem message){
        if(adapter != null){
            // The null check keeps equals from being called on a null title; a null-titled entry
            // follows the same rule as other users' entries.
            if(message.title != null) {
                // An entry whose title equals the current user id is always followed to the
                // bottom, even if the reader had scrolled up.
                if(message.title.equals(UserManager.getInstance().getUserId())){
                    adapter.addData(message);
                    scrollToBottom();
                }else {
                    // isAtBottom is checked before addData, so it reflects what the reader saw
                    // before the entry arrived. When scrolled up, the position is kept and only
                    // the indicator is shown.
                    if (!AppHelper.isAtBottom(recyclerView)) {
                        adapter.addData(message);
                        newMessageView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.addData(message);
                        scrollToBottom();
                    }
                }
            }
            else {
                if (!AppHelper.isAtBottom(recyclerView)) {
                    adapter.addData(message);
                    newMessageView.setVisibility(View.VISIBLE);
                } else {
                    adapter.addData(message);
                    scrollToBottom();
                }
            }
        }
    }

    public void addRoomMessage(Room.SRoomMessage roomMessage){
        // PLAIN entries become ofSeat items and PICTURE entries become ofSeatHighlight items; any
        // other type is ignored. The level is the protobuf enum number of the status.
        if(roomMessage.getType() == Room.RoomMessageType.PLAIN){
            int level = roomMessage.getStatus().getNumber();
            VoiceListItem item = VoiceListItem.ofSeat(level,
                    roomMessage.getAvatar(), roomMessage.getUserid(), roomMessage.getNickname(), roomMessage.getText());
            addMessage(item);
        }else if(roomMessage.getType() == Room.RoomMessageType.PICTURE){
            int level = roomMessage.getStatus().getNumber();
            VoiceListItem item = VoiceListItem.ofSeatHighlight(level,
                    roomMessage.getAvatar(), roomMessage.getUserid(), roomMessage.getNickname(), roomMessage.getText());
            addMessage(item);
        }
    }

    public void addMessageWithFlag(String text, boolean highlight, int status){
        VoiceListItem item = VoiceListItem.ofTip(highlight, text, status);
        addMessage(item);
    }

    public void addNotice(String text, boolean important){
        VoiceListItem item = VoiceListItem.ofMessage(important, text);
        addMessage(item);
    }

    public void addUserMessage(Live.User user){
        VoiceListItem item = VoiceListItem.ofSong(user.getAvatar(), user.getUserId(), user.getNickName());
        addMessage(item);
    }

    public void clearMessages(){
        // Does nothing before initViews; otherwise empties the adapter and then scrolls.
        if(adapter != null){
            adapter.setNewData(null);
            scrollToBottom();
        }
    }

    /**
     *  滚动到底部
     *
     */
    private void scrollToBottom(){
        // The scroll runs 100 ms later, so it reads adapter.getItemCount() at that moment and
        // lands on the last entry even if more were added in between.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager){
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                }
            }
        }, 100);
    }

    public static VoiceLiveMessageFragment newInstance(){
        Bundle args = new Bundle();
        VoiceLiveMessageFragment fragment = new VoiceLiveMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Shows one private conversation's messages through RongIMClient, in pages of PAGE_SIZE.
 * refreshMessages replaces the whole list with the newest messages and clears the unread mark.
 * loadPreviousMessages puts the older page in front of mData's first element, so it needs at least
 * one message shown. A row's view type comes from the provider ChatManager's info provider picks
 * for its message, and that same type is the key for finding the row's layout and its binder.
 */
package com.zenmelin.app.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.provider.MessageItemProvider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

/**
 * Messages of one private conversation, oldest first. Each row is drawn by the MessageItemProvider
 * the ChatInfoProvider picks for it; the provider's view type keys its layout.
 */
public class EaseMessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    /**
     * Page size of both fetches, and also the floor of a refresh, so a short list still reloads
     * 20.
     */
    private static final int PAGE_SIZE = 20;

    private final String easeId;
    /**
     * Kept from onAttachedToRecyclerView so scrollToBottom can scroll; it is null until the
     * adapter is attached.
     */
    private RecyclerView recyclerView;

    public EaseMessageAdapter(String easeId) {
        super(null);
        this.easeId = easeId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Reloads the newest messages (at least as many as shown), marks the conversation read and
     * scrolls to the newest.
     */
    public void refreshMessages() {
        // Reloading at least as many as are shown keeps history the user already paged in: with 35
        // shown, 35 are fetched; with 5 shown, 20 are fetched.
        int count = Math.max(PAGE_SIZE, mData.size());
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, easeId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Reversed so the last element is the newest, which scrollToBottom then brings
                // into view.
                Collections.reverse(messages);
                setNewData(messages);
                scrollToBottom();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ChatManager.log("消息获取失败 %d %s", errorCode.getValue(), errorCode.getMessage());
            }
        });
        // Sent alongside the fetch, not after it; on success the unread counts are redrawn, and a
        // failure is ignored.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, easeId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                ChatManager.getInstance().notifyUnreadChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Puts the page before the oldest shown message on top; an empty page ends the up-fetch.
     */
    public void loadPreviousMessages() {
        if (mData.isEmpty()) {
            return;
        }
        // The oldest shown message is the anchor, and the page holds the messages before it.
        int oldestId = mData.get(0).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, easeId, oldestId, PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // An empty page means nothing older remains, so the up-fetch is switched off
                // rather than retried.
                if (messages.isEmpty()) {
                    setUpFetchEnable(false);
                    return;
                }
                Collections.reverse(messages);
                mData.addAll(0, messages);
                // Positions are offset by the header views: with one header and 20 new messages,
                // rows 1 to 20 are inserted.
                notifyItemRangeInserted(getHeaderLayoutCount(), messages.size());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ChatManager.log("历史消息获取失败 %d %s", errorCode.getValue(), errorCode.getMessage());
            }
        });
    }

    public void scrollToBottom() {
        if (recyclerView != null && getItemCount() > 0) {
            recyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return ChatManager.getInstance().getInfoProvider().getProvider(mData.get(position)).viewType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The viewType a provider returns must be its key in getProviders, because this lookup and
        // the one in convert both rely on it.
        return createBaseViewHolder(parent, ChatManager.getInstance().getInfoProvider().getProviders().get(viewType).layout());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // Providers are shared per view type, so the context and the data list are set on each
        // bind before convert. The position passed is the index in mData, which is the layout
        // position less the headers.
        MessageItemProvider provider = ChatManager.getInstance().getInfoProvider().getProviders().get(helper.getItemViewType());
        provider.mContext = mContext;
        provider.mData = mData;
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }
}

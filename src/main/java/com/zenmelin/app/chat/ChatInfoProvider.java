package com.zenmelin.app.chat;

import android.util.SparseArray;

import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.provider.MessageItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * What the app supplies to the chat screens: user info for conversations and messages, and the
 * row providers of the message list.
 */
public interface ChatInfoProvider {

    /**
     * The user of a conversation row.
     */
    EaseUser getUserInfo(String userId, Conversation conversation);

    /**
     * The sender of a message row.
     */
    EaseUser getUserInfo(Message message, String userId, Message message2);

    /**
     * All row providers, keyed by their view type.
     */
    SparseArray<MessageItemProvider> getProviders();

    /**
     * The provider that draws this message.
     */
    MessageItemProvider getProvider(Message message);

    void deleteRecords(List<String> ids);

    void clearRecord(String uid);
}

/* Stand-in for RongCloud IM's RongIMClient (stubs/): small working replacement, an in-memory IM client.
   Each logged-in user's conversations, messages and unread counts live in memory; ImHub (same package) is the in-process server that routes them. Callbacks run on the main thread (at once when called from it). */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RongIMClient {

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_CONN_USER_BLOCKED(31009, "user blocked"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED, TOKEN_INCORRECT, KICKED_OFFLINE_BY_OTHER_CLIENT, CONN_USER_BLOCKED }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of the same batch follow (offline messages arrive as one batch at connect). */
        boolean onReceived(Message message, int left);
    }

    public interface SendMessageCallback {
        /** The message is stored (id set, status SENDING). */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** One conversation of the local store. */
    private static final class Chat {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;
        boolean listed;

        Chat(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int latestId() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMessageId();
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Handler mainHandler;

    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String currentUserId;
    /** user id -> (conversation key -> conversation); kept across logout like a local database. */
    private final Map<String, Map<String, Chat>> stores = new HashMap<>();
    private int nextMessageId = 1;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    /** The token names the user: "imtoken:&lt;userId&gt;" (ImHub.tokenFor); any other token fails with RC_CONN_USER_OR_PASSWD_ERROR. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                INSTANCE.doConnect(token, callback);
            }
        });
        return INSTANCE;
    }

    /** Goes offline; messages sent to this user wait in ImHub until the next connect. The user id is kept. */
    public void disconnect() {
        onMain(new Runnable() {
            @Override
            public void run() {
                goOffline();
            }
        });
    }

    /** disconnect, then forget the current user. */
    public void logout() {
        onMain(new Runnable() {
            @Override
            public void run() {
                goOffline();
                currentUserId = null;
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Stores the message (sender, direction, time, id filled in), then hands a PRIVATE one to ImHub for its target. */
    public void sendMessage(final Message message, final SendMessageCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                doSend(message, callback);
            }
        });
    }

    /** Listed conversations of the given types (all types when none given), latest first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback, final Conversation.ConversationType... types) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Map<String, Chat> chats = chats();
                if (chats == null) {
                    fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                    return;
                }
                List<Chat> picked = new ArrayList<>();
                for (Chat chat : chats.values()) {
                    if (chat.listed && (types.length == 0 || Arrays.asList(types).contains(chat.type))) {
                        picked.add(chat);
                    }
                }
                Collections.sort(picked, new Comparator<Chat>() {
                    @Override
                    public int compare(Chat a, Chat b) {
                        return b.latestId() - a.latestId();
                    }
                });
                List<Conversation> result = new ArrayList<>();
                for (Chat chat : picked) {
                    result.add(snapshot(chat));
                }
                succeed(callback, result);
            }
        });
    }

    /** Messages older than oldestMessageId (no bound when it is &lt;= 0), newest first, at most count. */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, final int oldestMessageId,
                                   final int count, final ResultCallback<List<Message>> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Map<String, Chat> chats = chats();
                if (chats == null) {
                    fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                    return;
                }
                List<Message> result = new ArrayList<>();
                Chat chat = chats.get(key(type, targetId));
                if (chat != null) {
                    for (int i = chat.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                        Message message = chat.messages.get(i);
                        if (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId) {
                            result.add(message);
                        }
                    }
                }
                succeed(callback, result);
            }
        });
    }

    /** The newest count messages, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void getUnreadCount(final Conversation.ConversationType type, final String targetId, final ResultCallback<Integer> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Chat chat = chat(type, targetId, false);
                succeed(callback, chat == null ? 0 : chat.unread);
            }
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                int total = 0;
                Map<String, Chat> chats = chats();
                if (chats != null) {
                    for (Chat chat : chats.values()) {
                        total += chat.listed ? chat.unread : 0;
                    }
                }
                succeed(callback, total);
            }
        });
    }

    /** Marks the conversation read. */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Chat chat = chat(type, targetId, false);
                if (chat != null) {
                    chat.unread = 0;
                }
                succeed(callback, true);
            }
        });
    }

    /** Takes the conversation off the list and marks it read; its messages stay (a new message lists it again). */
    public void removeConversation(final Conversation.ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Chat chat = chat(type, targetId, false);
                boolean removed = chat != null && chat.listed;
                if (chat != null) {
                    chat.listed = false;
                    chat.unread = 0;
                }
                succeed(callback, removed);
            }
        });
    }

    /** Deletes the conversation's messages; it stays listed with latest message id 0. */
    public void clearMessages(final Conversation.ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Chat chat = chat(type, targetId, false);
                if (chat != null) {
                    chat.messages.clear();
                    chat.unread = 0;
                }
                succeed(callback, chat != null);
            }
        });
    }

    /** The server refuses messages from blacklisted users (REJECTED_BY_BLACKLIST on their side). */
    public void addToBlacklist(final String userId, final OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(final String userId, final OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    public void getBlacklist(final ResultCallback<String[]> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                String owner = currentUserId;
                if (owner == null) {
                    fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                } else {
                    succeed(callback, ImHub.blacklistOf(owner));
                }
            }
        });
    }

    public void getBlacklistStatus(final String userId, final ResultCallback<BlacklistStatus> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                String owner = currentUserId;
                if (owner == null) {
                    fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                } else {
                    succeed(callback, ImHub.isBlacklisted(owner, userId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
                }
            }
        });
    }

    // ---- called by ImHub (any thread) ----

    /** A message routed to this client; envelope is in the sender's form (target = this user). */
    void receive(final Message envelope, final int left) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || !envelope.getTargetId().equals(currentUserId)) {
                    ImHub.requeue(envelope);
                    return;
                }
                accept(envelope, left);
            }
        });
    }

    /** Taken offline by the server (kicked or blocked). */
    void dropped(final ConnectionStatusListener.ConnectionStatus reason) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    setStatus(reason);
                }
            }
        });
    }

    /** Logs out and forgets every local conversation (ImHub.reset). */
    void clearLocalData() {
        onMain(new Runnable() {
            @Override
            public void run() {
                status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                currentUserId = null;
                stores.clear();
            }
        });
    }

    // ---- main-thread work ----

    private void doConnect(String token, ConnectCallback callback) {
        String userId = ImHub.userForToken(token);
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onError(ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
            return;
        }
        if (ImHub.isBlocked(userId)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
            if (callback != null) callback.onError(ErrorCode.RC_CONN_USER_BLOCKED);
            return;
        }
        if (currentUserId != null && !currentUserId.equals(userId)) {
            goOffline();
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        currentUserId = userId;
        List<Message> pending = ImHub.goOnline(userId, this);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(userId);
        for (int i = 0; i < pending.size(); i++) {
            accept(pending.get(i), pending.size() - 1 - i);
        }
    }

    private void goOffline() {
        if (currentUserId != null) {
            ImHub.goOffline(currentUserId, this);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void doSend(Message message, SendMessageCallback callback) {
        if (currentUserId == null) {
            if (callback != null) callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageId(nextMessageId++);
        Chat chat = chat(message.getConversationType(), message.getTargetId(), true);
        chat.messages.add(message);
        chat.listed = true;
        if (callback != null) callback.onAttached(message);

        ErrorCode error = null;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            error = ErrorCode.RC_NET_CHANNEL_INVALID;
        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            error = ImHub.route(message);
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (callback != null) {
            if (error == null) callback.onSuccess(message);
            else callback.onError(message, error);
        }
    }

    private void accept(Message envelope, int left) {
        Message message = new Message();
        message.setConversationType(envelope.getConversationType());
        message.setTargetId(envelope.getSenderUserId());
        message.setSenderUserId(envelope.getSenderUserId());
        message.setContent(envelope.getContent());
        message.setExtra(envelope.getExtra());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(envelope.getSentTime());
        message.setReceivedTime(System.currentTimeMillis());
        message.setMessageId(nextMessageId++);
        if (message.getContent() instanceof CommandMessage) {
            // As in RongCloud, a command message is neither stored nor counted as unread.
            if (receiveListener != null) {
                receiveListener.onReceived(message, left);
            }
            return;
        }
        Chat chat = chat(message.getConversationType(), message.getTargetId(), true);
        chat.messages.add(message);
        chat.unread++;
        chat.listed = true;
        if (receiveListener != null) {
            receiveListener.onReceived(message, left);
        }
    }

    private void changeBlacklist(final String userId, final boolean add, final OperationCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                String owner = currentUserId;
                if (owner == null) {
                    if (callback != null) callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                    return;
                }
                ImHub.setBlacklisted(owner, userId, add);
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    private Map<String, Chat> chats() {
        return currentUserId == null ? null : stores.get(currentUserId);
    }

    private Chat chat(Conversation.ConversationType type, String targetId, boolean create) {
        if (currentUserId == null) {
            return null;
        }
        Map<String, Chat> chats = stores.get(currentUserId);
        if (chats == null) {
            if (!create) return null;
            chats = new HashMap<>();
            stores.put(currentUserId, chats);
        }
        Chat chat = chats.get(key(type, targetId));
        if (chat == null && create) {
            chat = new Chat(type, targetId);
            chats.put(key(type, targetId), chat);
        }
        return chat;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static Conversation snapshot(Chat chat) {
        Conversation conversation = new Conversation(chat.type, chat.targetId);
        conversation.setUnreadMessageCount(chat.unread);
        if (!chat.messages.isEmpty()) {
            Message latest = chat.messages.get(chat.messages.size() - 1);
            conversation.setLatestMessageId(latest.getMessageId());
            conversation.setLatestMessage(latest.getContent());
            conversation.setSentTime(latest.getSentTime());
            conversation.setReceivedTime(latest.getReceivedTime());
        }
        return conversation;
    }

    private static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) callback.onSuccess(value);
    }

    private static void fail(ResultCallback<?> callback, ErrorCode errorCode) {
        if (callback != null) callback.onError(errorCode);
    }

    /** Runs at once on the main thread, else posts there. */
    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (RongIMClient.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}

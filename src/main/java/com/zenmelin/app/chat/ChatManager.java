package com.zenmelin.app.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenmelin.app.chat.event.ConnectionEvent;
import com.zenmelin.app.chat.event.MessageEvent;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wolf.common.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天库的入口。Wraps the IM client: connection (with the token from the TokenProvider), sending,
 * conversations and unread count, the user cache of the open chat, the blacklist and friend stores,
 * and the plugins the app registers (avatar loader, user info, listeners). Call init once before
 * use; every call is made on the main thread.
 */
public class ChatManager {

    private static final String TAG = "ChatManager";

    private static final Object UNREAD_CHANGED = new Object();

    private static boolean debugMode;

    private final ImManager imManager = new ImManager();
    private final MessageManager messageManager = new MessageManager();
    private final UserCache userCache = new UserCache();
    private final BlacklistStore blacklistStore = new BlacklistStore();
    private final FriendStore friendStore = new FriendStore();
    private final ChatClient client = new ChatClient();

    /**
     * Emits whenever the unread count may have changed; observeUnreadCount queries it again then.
     */
    private final PublishSubject<Object> unreadChanges = PublishSubject.create();

    private AvatarLoader avatarLoader;
    private TokenProvider tokenProvider;
    private ChatInfoProvider infoProvider;
    private ConnectionListener connectionListener;
    private ChatEventListener eventListener;
    private ConversationActionListener conversationActionListener;
    private UserIdListener userIdListener;

    private long userId;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Logs only in debug mode. With arguments the message is a String.format pattern.
     */
    public static void log(String message, Object... args) {
        if (debugMode) {
            Log.d(TAG, args.length == 0 ? message : String.format(Locale.getDefault(), message, args));
        }
    }

    /**
     * Hooks the IM client's connection and receive callbacks. Received messages are posted as
     * MessageEvent and command messages go to the ConnectionListener only.
     */
    public void init(Context context) {
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                log("连接状态 %s", status);
                EventBus.getDefault().post(new ConnectionEvent(status));
                if (connectionListener != null) {
                    connectionListener.onConnectionStatusChanged(status);
                }
                notifyUnreadChanged();
            }
        });
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (message.getContent() instanceof CommandMessage) {
                    if (connectionListener != null) {
                        connectionListener.onCommandReceived(message);
                    }
                    return false;
                }
                EventBus.getDefault().post(new MessageEvent(message));
                if (connectionListener != null) {
                    connectionListener.onMessageReceived(message);
                }
                notifyUnreadChanged();
                return false;
            }
        });
    }

    public boolean isConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Makes observeUnreadCount read the count again.
     */
    public void notifyUnreadChanged() {
        unreadChanges.onNext(UNREAD_CHANGED);
    }

    public ImManager getImManager() {
        return imManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public UserCache getUserCache() {
        return userCache;
    }

    public BlacklistStore getBlacklistStore() {
        return blacklistStore;
    }

    public FriendStore getFriendStore() {
        return friendStore;
    }

    public ChatClient getClient() {
        return client;
    }

    public AvatarLoader getAvatarLoader() {
        return avatarLoader;
    }

    public void setAvatarLoader(AvatarLoader avatarLoader) {
        this.avatarLoader = avatarLoader;
    }

    public void setTokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public ChatInfoProvider getInfoProvider() {
        return infoProvider;
    }

    public void setInfoProvider(ChatInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public ChatEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ChatEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ConversationActionListener getConversationActionListener() {
        return conversationActionListener;
    }

    public void setConversationActionListener(ConversationActionListener conversationActionListener) {
        this.conversationActionListener = conversationActionListener;
    }

    public UserIdListener getUserIdListener() {
        return userIdListener;
    }

    /**
     * IM login. The user key is the IM user id the token belongs to.
     */
    public class ImManager {

        private String userKey;
        private String currentUserName;

        /**
         * Connects with a token from the TokenProvider. An empty token, or a failed request, asks
         * the provider to refresh the token, which connects when it gets one.
         */
        public void connect(final String userKey) {
            this.userKey = userKey;
            if (tokenProvider == null) {
                return;
            }
            tokenProvider.fetchIMToken().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String token) throws Exception {
                    if (TextUtils.isEmpty(token)) {
                        tokenProvider.refreshIMToken(true);
                    } else {
                        connect(userKey, token, false);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    log("获取IM的token失败 %s", throwable.getMessage());
                    tokenProvider.refreshIMToken(true);
                }
            });
        }

        /**
         * Unless force is set, nothing happens while this user is already connected. The result
         * goes to the ConnectionListener.
         */
        public void connect(String userKey, final String token, boolean force) {
            this.userKey = userKey;
            if (!force && isConnected() && userKey.equals(RongIMClient.getInstance().getCurrentUserId())) {
                return;
            }
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    log("IM连接成功 %s", userId);
                    if (connectionListener != null) {
                        connectionListener.onConnected(token);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    log("IM连接失败 %d %s", errorCode.getValue(), errorCode.getMessage());
                    if (connectionListener != null) {
                        connectionListener.onConnectError(token, errorCode);
                    }
                }
            });
        }

        /**
         * The token was refused: a new one is fetched from the refresh endpoint and connected.
         */
        public void reconnect(String userKey) {
            this.userKey = userKey;
            if (tokenProvider != null) {
                tokenProvider.refreshIMToken(true);
            }
        }

        /**
         * The name sent with this user's messages.
         */
        public void setCurrentUserName(String name) {
            this.currentUserName = name;
        }
    }

    /**
     * Sending and private conversations.
     */
    public class MessageManager {

        /**
         * Sends to the user of the open chat (UserCache chat user). The callback gets true, or
         * false with a description to show.
         */
        public void sendMessage(MessageContent content, final ResultCallback<Boolean, String> callback) {
            EaseUser chatUser = userCache.getChatUser();
            send(chatUser.easeId, content, callback);
        }

        public void sendMessage(String targetId, MessageContent content) {
            send(targetId, content, null);
        }

        private void send(String targetId, MessageContent content, final ResultCallback<Boolean, String> callback) {
            if (imManager.currentUserName != null) {
                EaseUser self = userCache.getSelfUser();
                content.setUserInfo(new UserInfo(imManager.userKey, imManager.currentUserName,
                        Uri.parse(self != null && self.avatar != null ? self.avatar : "")));
            }
            Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);
            RongIMClient.getInstance().sendMessage(message, new RongIMClient.SendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    log("消息发送失败 %d %s", errorCode.getValue(), errorCode.getMessage());
                    if (callback != null) {
                        callback.onResult(false, errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST
                                ? "消息已发出，但被对方拒收了" : "消息发送失败");
                    }
                }
            });
        }

        /**
         * Takes the private conversation off the list.
         */
        public void removeConversation(String targetId) {
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean removed) {
                    notifyUnreadChanged();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }

        /**
         * The total unread count now, and again every time it may have changed.
         */
        public Observable<Integer> observeUnreadCount() {
            return unreadChanges.startWith(UNREAD_CHANGED).concatMap(new Function<Object, ObservableSource<Integer>>() {
                @Override
                public ObservableSource<Integer> apply(Object o) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                            RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer count) {
                                    emitter.onNext(count);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    emitter.onComplete();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * The two users of the open one-to-one chat.
     */
    public static class UserCache {

        private EaseUser chatUser;
        private EaseUser selfUser;

        public EaseUser getChatUser() {
            return chatUser;
        }

        public void setChatUser(EaseUser chatUser) {
            this.chatUser = chatUser;
        }

        public EaseUser getSelfUser() {
            return selfUser;
        }

        public void setSelfUser(EaseUser selfUser) {
            this.selfUser = selfUser;
        }
    }

    /**
     * The IM blacklist of the connected user, kept by the IM server: it refuses messages from the
     * users on it.
     */
    public static class BlacklistStore {

        public void add(String imId) {
            RongIMClient.getInstance().addToBlacklist(imId, null);
        }

        public void remove(String imId) {
            RongIMClient.getInstance().removeFromBlacklist(imId, null);
        }

        /**
         * Gives an empty list when it can't be read.
         */
        public void load(final ValueCallback<List<String>> callback) {
            RongIMClient.getInstance().getBlacklist(new RongIMClient.ResultCallback<String[]>() {
                @Override
                public void onSuccess(String[] ids) {
                    callback.onResult(new ArrayList<>(Arrays.asList(ids)));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.onResult(new ArrayList<String>());
                }
            });
        }

        public void setAll(List<String> imIds) {
            for (String imId : imIds) {
                add(imId);
            }
        }
    }

    /**
     * IM ids of the user's friends.
     */
    public static class FriendStore {

        private final Set<String> ids = new HashSet<>();

        public void remove(String imId) {
            ids.remove(imId);
        }
    }

    public interface AvatarLoader {
        void loadImage(ImageView imageView, String url);
    }

    public interface TokenProvider {
        /**
         * Emits the token, or "" when there is none.
         */
        Observable<String> fetchIMToken();

        /**
         * Gets a token (from the refresh endpoint when needFetch) and connects with it.
         */
        void refreshIMToken(boolean needFetch);
    }

    public interface ConnectionListener {
        void onConnected(String token);

        void onConnectError(String token, RongIMClient.ErrorCode errorCode);

        void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);

        void onMessageReceived(Message message);

        void onCommandReceived(Message message);
    }

    /**
     * Clicks in the message rows of the open chat.
     */
    public interface ChatEventListener {
        void onAvatarClick(Message message, EaseUser chatUser, View view);

        /**
         * The failed-send icon was tapped.
         */
        void onSendStatusClick(int position, Message message);

        /**
         * A room invite (live push card) was tapped.
         */
        void onRoomInviteMessage(MessageExtras extras);
    }

    public interface ConversationActionListener {
        void onConversationClick(int position, Conversation conversation);

        boolean onConversationLongClick(int position, Conversation conversation);

        /**
         * The "not connected" view was tapped.
         */
        void onErrorLoginStatusClick(View view);
    }

    public interface UserIdListener {
        void onChatUserId(String userId);

        void onConversationUserIds(List<String> userIds);
    }

    private static class InstanceHolder {
        private static final ChatManager INSTANCE = new ChatManager();
    }
}

/*
 * Bridges the app to the chat library's ChatManager singleton: init registers this object as its
 * avatar loader, connection listener, token provider and info provider, after building the message
 * item providers it hands out. User display data comes from ChatRecordManager's local records,
 * with fallbacks to data carried in the message itself. Token refresh, connection callbacks and
 * command messages lead to ChatManager connect calls and EventBus posts. retryCount is state
 * shared across refreshIMToken calls and is reset only by a successful token response.
 */
package com.zenmelin.wanya.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.zenmelin.app.chat.ChatInfoProvider;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.app.chat.model.UserInfoExtra;
import com.zenmelin.app.chat.provider.MessageItemProvider;
import com.zenmelin.wanya.BuildConfig;
import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.event.NamePayload;
import com.zenmelin.wanya.event.SeatBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.ChatRecordManager;
import com.zenmelin.wanya.manager.SessionCounter;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;
import com.zenmelin.wanya.module.basic.UserRelationHelper;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.chat.LivePushMessageProvider;
import com.zenmelin.wanya.module.chat.TextMessageReceiveProvider;
import com.zenmelin.wanya.module.chat.TextMessageSendProvider;
import com.zenmelin.wanya.module.chat.UnsupportedMessageProvider;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.HSON;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService implements ChatInfoProvider, ChatManager.AvatarLoader, ChatManager.TokenProvider, ChatManager.ConnectionListener {

    /**
     * Caps refreshIMToken retries. With retryCount starting at 1, a failing run makes the first
     * attempt plus four retries: each failure raises the count from 1 up to 5, and then retryCount
     * < 5 stops it. After a run is used up, a later call gets no retries until a success resets
     * the count.
     */
    private static final int MAX_RETRY_COUNT = 5;

    private int retryCount = 1;

    /**
     * Message item providers by key, filled once by registerHandlers. getProvider only looks up
     * keys 0, 1, 2 and -99, so a key added here also needs a matching branch there.
     */
    private SparseArray<MessageItemProvider> handlers;

    /**
     * The application context, not the caller's, is what reaches ChatManager. The provider map is
     * filled before this object is registered as info provider, so it is ready before ChatManager
     * can ask for it.
     */
    public ChatService init(Context context) {
        Context app = context.getApplicationContext();
        ChatManager.setDebugMode(BuildConfig.VERBOSE_LOG);
        ChatManager.getInstance().init(app);
        registerHandlers();

        ChatManager.getInstance().setAvatarLoader(this);
        ChatManager.getInstance().setConnectionListener(this);
        ChatManager.getInstance().setTokenProvider(this);
        ChatManager.getInstance().setInfoProvider(this);

        return this;
    }

    private void registerHandlers() {
        handlers = new SparseArray<>(4);
        handlers.put(-99, new UnsupportedMessageProvider());
        handlers.put(0, new TextMessageReceiveProvider());
        handlers.put(2, new LivePushMessageProvider());
        handlers.put(1, new TextMessageSendProvider());
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        ImageLoader2.loadImage(imageView.getContext(), imageView, url);
    }

    /**
     * 会话页面的头像
     *
     * @param userId 用户id
     * @return user
     */
    @Override
    public EaseUser getUserInfo(String userId, Conversation conversation) {
        // The userId argument is not read. The id comes from the conversation's target id after
        // AppConstants.stripEnvPrefix, and the unstripped target id is passed as EaseUser's second
        // value. With no local record, the nickname is a fixed prefix plus the stripped id, and
        // the avatar and head wear are empty strings.
        String stripUserId = AppConstants.stripEnvPrefix(conversation.getTargetId());
        AppUserCellEmail userCellEmail = ChatRecordManager.getInstance().findUser(stripUserId);
        return EaseUser.create(stripUserId, conversation.getTargetId(), userCellEmail == null ? "昵称" + stripUserId : userCellEmail.userNickname, userCellEmail == null ? "" : userCellEmail.getUserAvatar()).setHeadWear(userCellEmail != null ? userCellEmail.getUserHeadWear() : "");
    }


    /**
     * 聊天记录的头像
     *
     * @param message 消息
     * @param userId  用户id
     * @return user
     */
    @Override
    public EaseUser getUserInfo(Message message, String userId, Message message2) {
        EaseUser user;
        String senderId = message.getSenderUserId();
        // Looks up the sender in three steps. The local record by stripped sender id comes first,
        // then the UserInfo attached to the message content, then a placeholder with the fixed
        // nickname prefix and an empty avatar. userId and message2 are not read.
        AppUserCellEmail userInDB = ChatRecordManager.getInstance().findUser(AppConstants.stripEnvPrefix(senderId));

        if (userInDB != null) {
            user = EaseUser.create(userInDB.getUserId(), senderId, userInDB.getUserNickname(), userInDB.getUserAvatar()).setHeadWear(userInDB.getUserHeadWear());
        } else {
            UserInfo userInfo = message.getContent().getUserInfo();
            if (userInfo != null) {
                UserInfoExtra extra = null;
                // Head wear only comes from a non-empty extra string. An empty extra, or a null
                // parse result, gives an empty head wear.
                if (!TextUtils.isEmpty(userInfo.getExtra())) {
                    extra = HSON.parse(userInfo.getExtra(), UserInfoExtra.class);
                }
                user = EaseUser.create(userInfo.getUserId(), senderId, userInfo.getName(), userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "").setHeadWear(extra != null ? extra.getHeadWear() : "");
            } else {
                user = EaseUser.create(AppConstants.stripEnvPrefix(senderId), senderId, "昵称" + AppConstants.stripEnvPrefix(senderId), "");
            }
        }
        return user;
    }

    @Override
    public SparseArray<MessageItemProvider> getProviders() {
        return handlers;
    }

    @Override
    public MessageItemProvider getProvider(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            // A missing sub type reads as 0. Sub types 0 and 1 pick a text provider by direction.
            // Sub types 2 to 4 use the live push provider when received and the send provider when
            // sent. Any other sub type, and any non-text content, gets the -99 fallback.
            int messageSubType = new MessageExtras(content).optInt("message_sub_type", 0);
            if (messageSubType == 0 || messageSubType == 1) {
                return message.getMessageDirection() == Message.MessageDirection.RECEIVE ? handlers.get(0) : handlers.get(1);
            } else if (messageSubType == 2 ||
                    messageSubType == 3 ||
                    messageSubType == 4) {
                return message.getMessageDirection() == Message.MessageDirection.RECEIVE ? handlers.get(2) : handlers.get(1);
            } else {
                return handlers.get(-99);
            }
        }
        return handlers.get(-99);
    }

    public void setUserId(long accessToken) {
        ChatManager.getInstance().setUserId(accessToken);
    }

    @Override
    public void onConnected(String token) {
        // The nickname is pushed only when UserManager has a user, while the blacklist loads after
        // every successful connection either way.
        User user = UserManager.getInstance().getUser();
        if (null != user) {
            ChatManager.getInstance().getImManager().setCurrentUserName(user.nickname);
        }
        UserRelationHelper.loadBlacklist();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onConnectError(String token, RongIMClient.ErrorCode errorCode) {
        // Only the invalid-credential error code triggers a reconnect, using the current user id
        // turned into an env key. Other codes are ignored here.
        if (RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR == errorCode) {// token 无效
            String userKey = AppConstants.buildEnvKey(UserManager.getInstance().getUserId());
            ChatManager.getInstance().getImManager().reconnect(userKey);
        }
    }

    @Override
    public void deleteRecords(List<String> ids) {
        ChatRecordManager.getInstance().deleteRecords(ids);
    }

    @Override
    public Observable<String> fetchIMToken() {
        // Failures and empty data are not errors for subscribers: both become an emitted empty
        // string, so callers must check for an empty string themselves. Work is subscribed on the
        // io scheduler, and no observeOn is set, so downstream runs on that thread unless the
        // caller changes it.
        return RetrofitClient.api().getIMToken().toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(new Function<ApiResponse<String>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ApiResponse<String> response) throws Exception {
                if (response.isSuccess() && response.data != null && !TextUtils.isEmpty(response.data)) {
                    return Observable.just(response.data);
                }
                return Observable.just("");
            }
        });
    }

    @Override
    public void clearRecord(String uid) {
        ChatRecordManager.getInstance().deleteRecord(uid);
    }

    /**
     * needFetch true calls the refresh endpoint, while false reads getIMToken, and the result is
     * handled on the main thread. A usable token resets retryCount and connects with the env key
     * of the current user id. Bad responses and errors alike retry at once, with no delay, until
     * retryCount reaches MAX_RETRY_COUNT.
     */
    @SuppressLint("CheckResult")
    @Override
    public void refreshIMToken(boolean needFetch) {
        (needFetch ? RetrofitClient.api().refreshIMToken() : RetrofitClient.api().getIMToken().toObservable()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ApiResponse<String>>() {
            @Override
            public void accept(ApiResponse<String> response) throws Exception {
                if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.data)) {
                    // Reset here so a later run of failures gets the full retry budget again.
                    retryCount = 1;
                    String userKey = AppConstants.buildEnvKey(UserManager.getInstance().getUserId());
                    final String token = response.data;
                    ChatManager.getInstance().getImManager().connect(userKey, token, false);
                } else {
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        // Starts a new subscription. The retry always uses the refresh endpoint,
                        // whatever needFetch was on the first call.
                        refreshIMToken(true);
                    } else {
                        ChatManager.log("超过重试次数，不再刷新IM的token");
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    refreshIMToken(true);
                } else {
                    ChatManager.log("超过重试次数，不再刷新IM的token");
                }
            }
        });
    }

    @Override
    public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only CONNECTED posts a NamePayload; other statuses are ignored.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NamePayload());
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        // Every received message posts a NamePayload and a fresh empty SeatBean, and the message
        // itself is not inspected.
        org.greenrobot.eventbus.EventBus.getDefault().post(new NamePayload());
        final SeatBean seat = new SeatBean();
        org.greenrobot.eventbus.EventBus.getDefault().post(seat);
    }

    @Override
    public void onCommandReceived(Message message) {
        // Handles only CommandMessage content whose name is "followed"; anything else is ignored.
        if (message.getContent() instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) message.getContent();
            if ("followed".equals(command.getName())) {
                try {
                    // A malformed data string throws here, before the counter is incremented, so
                    // bad JSON posts no event and leaves SessionCounter unchanged. Missing keys
                    // come back from optString as empty strings.
                    JSONObject data = new JSONObject(command.getData());
                    SessionCounter.increment();
                    String roomNo = data.optString("roomNo");
                    String followerUid = data.optString("followerUid");
                    String followerAvatar = data.optString("followerAvatar");
                    String followerNickname = data.optString("followerNickname");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FollowEvent(roomNo, followerUid, followerAvatar, followerNickname));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}

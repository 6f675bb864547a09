package com.zenmelin.app.chat;

import com.zenmelin.wanya.listener.ValueCallback;

import io.rong.imlib.RongIMClient;

/**
 * The IM client session of the logged-in user (ChatManager.getClient()).
 */
public class ChatClient {

    ChatClient() {
    }

    /**
     * Goes offline and forgets the user; the open chat's users are dropped too.
     */
    public void logout() {
        RongIMClient.getInstance().logout();
        ChatManager.getInstance().getUserCache().setChatUser(null);
        ChatManager.getInstance().getUserCache().setSelfUser(null);
        ChatManager.getInstance().notifyUnreadChanged();
    }

    /**
     * true when the IM user is on the blacklist; false also when that can't be read.
     */
    public void queryStatus(String imId, final ValueCallback<Boolean> callback) {
        RongIMClient.getInstance().getBlacklistStatus(imId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus status) {
                callback.onResult(status == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onResult(false);
            }
        });
    }
}

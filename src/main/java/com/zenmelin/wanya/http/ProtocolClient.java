/*
 * Receives decoded protobuf replies from the Netty connection and routes them. Each SResponse
 * first refreshes the client/server clock offset. It then passes through handleAuthError,
 * handleLogin and handleErrorCode in that order; the first one that claims it ends the chain.
 * Anything left goes to every ResponseListener. Toasts, logouts and all listener callbacks are
 * posted to the main thread through mainHandler. Both listener lists are synchronized and copied
 * before iteration, so a callback can add or remove listeners.
 */
package com.zenmelin.wanya.http;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.ChannelBean;
import com.zenmelin.wanya.event.CountBean;
import com.zenmelin.wanya.event.FlagPayload;
import com.zenmelin.wanya.event.NoticeBean;
import com.zenmelin.wanya.event.ProtoErrorBean;
import com.zenmelin.wanya.event.RewardBean;
import com.zenmelin.wanya.event.TextPayload;
import com.zenmelin.wanya.http.b.ErrorHandler;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.http.b.ResponseUtils;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.UserRecord;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wolf.common.communication.netty.ConnectionListener;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ProtocolClient extends ConnectionListener {

    public static final String TAG = ProtocolClient.class.getSimpleName();

    /**
     * LoginCallbacks told of validated logins and channel errors; the list is synchronized, and
     * compound steps also lock on it.
     */
    private final List<LoginCallback> sessionListeners;

    /**
     * Receivers of every reply no handler claims; entries are kept unique by equals.
     */
    private final List<ResponseListener> responseListeners;

    /**
     * Server timestamp of the most recent reply; written only by updateServerTime.
     */
    private long lastServerTime;

    /**
     * Main-looper handler through which every UI action and listener callback is posted.
     */
    private Handler mainHandler;

    public ProtocolClient() {
        sessionListeners = Collections.synchronizedList(new ArrayList<LoginCallback>());
        responseListeners = Collections.synchronizedList(new ArrayList<ResponseListener>());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMessage(ChannelHandlerContext context, MessageLite lite) {
        // The cast requires every message on this connection to be an SResponse; any other type
        // throws ClassCastException here.
        final Resp.SResponse response = (Resp.SResponse) lite;
        // Runs before any handler, so error and login replies refresh the clock offset too.
        updateServerTime(response);
        // Order matters: handleAuthError must precede handleErrorCode, or 504 and a 500 on proto
        // 1103 would fall into the generic branch for codes of 500 and above. handleLogin before
        // dispatch keeps successful 1103 replies away from response listeners.
        if (handleAuthError(response)) {
            return;
        }
        if(handleLogin(response)) {
            return;
        }
        if (handleErrorCode(response)) {
            return;
        }
        dispatchResponse(response.getProtoNum(), response);
    }

    // 错误码 >= 500 在主线程统一处理
    private boolean handleErrorCode(final Resp.SResponse response) {
        // Every code of 500 or more is consumed here, even with no specific case, so response
        // listeners never see it. The switch runs later on the main thread, which is why response
        // is captured final.
        if (response.getCode() >= 500) {
           mainHandler.post(new Runnable() {
               @Override
               public void run() {
                   switch (response.getCode()) {
                       case 501:
                           ToastUtils.showCenterAt(AppController.getContext(), "房间不存在");
                           EventBus.getDefault().post(new FlagPayload());
                           EventBus.getDefault().post(new NoticeBean());
                           // Null basic info sends the client back to the home socket; otherwise
                           // it reconnects to the game.
                           if (GameSession.getInstance().getBasicInfo() == null) {
                               SocketManager.reconnectHome(AppController.getContext());
                           } else {
                               SocketManager.reconnectGame(AppController.getContext());
                           }
                           break;
                       case 502:
                           ToastUtils.showCenterAt(AppController.getContext(),
                                   response.getDesc());
                           // ProtoErrorBean tells subscribers which proto number failed and with
                           // which code.
                           EventBus.getDefault().post(new ProtoErrorBean(response.getProtoNum(), response.getCode()));
                           break;
                       case 504:
                           ToastUtils.showCenterAt(AppController.getContext(),
                                   "封号通知");
                           AppHelper.logout(AppController.getContext());
                           break;
                       case 505:
                           ToastUtils.showCenterAt(AppController.getContext(), response.getDesc());
                           break;
                       case 506:
                           EventBus.getDefault().post(new ChannelBean());
                           break;
                       case 507:
                           ToastUtils.showCenterAt(AppController.getContext(), response.getDesc());
                           // Stops the Netty connection before the UI is signalled through
                           // FlagPayload.
                           NettyManager.stop();
                           EventBus.getDefault().post(new FlagPayload());
                           break;
                       case 508:
                           GameSession.getInstance().reenter();
                           break;
                       // 511, 512 and 513 share one event carrying the code, e.g. a 512 reply
                       // posts CountBean(512).
                       case 511:
                       case 512:
                       case 513:
                           EventBus.getDefault().post(new CountBean(response.getCode()));
                           break;
                       case 520:
                           ToastUtils.showCenterAt(null, response.getDesc());
                           EventBus.getDefault().post(new NoticeBean());
                           break;
                       case 521:
                           SocketManager.reconnectHome(AppController.getContext());
                           ToastUtils.showCenter(response.getDesc());
                           EventBus.getDefault().post(new FlagPayload());
                           break;
                       case 522:
                       case 523:
                           EventBus.getDefault().post(new NoticeBean());
                           EventBus.getDefault().post(new RewardBean());
                           ToastUtils.showCenter(response.getDesc());
                           break;
                       // Any other code of 500 or more, e.g. 530, or 500 on a proto other than
                       // 1103, shows the server's description and posts FlagPayload.
                       default:
                           ToastUtils.showCenterAt(AppController.getContext(), response.getDesc());
                           EventBus.getDefault().post(new FlagPayload());
                           break;
                   }
               }
           });
            return true;
        }
        return false;
    }

    private boolean handleAuthError(final Resp.SResponse response) {
        // 400 and 401 are both treated as an expired authorization and end in a logout.
        if (response.getCode() == 400 || response.getCode() == 401) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showCenterAt(AppController.getContext(), "授权失效！0x1001");
                    AppHelper.logout(AppController.getContext());
                }
            });
            return true;
        }

        // 504 logs out without a toast; the description is posted sticky so a subscriber
        // registering after the logout still receives it.
        if (response.getCode() == 504) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppHelper.logout(AppController.getContext());
                    EventBus.getDefault().postSticky(new TextPayload(response.getDesc()));
                }
            });
            return true;
        }

        // A 500 on the login proto 1103 is shown as a missing user and logs out; any other 500
        // goes on to handleErrorCode.
        if (response.getCode() == 500 && response.getProtoNum() == 1103) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showCenterAt(AppController.getContext(),
                            "用户不存在！");
                    AppHelper.logout(AppController.getContext());
                }
            });
            return true;
        }
        return false;
    }

    private void updateServerTime(Resp.SResponse response) {
        lastServerTime = response.getSt();
        // Example: server time 1,000,500 ms against a local clock of 1,000,000 ms gives diff +500,
        // which is handed to AppController.setCsDiffTime.
        long diff = lastServerTime - System.currentTimeMillis();
        AppController.get().setCsDiffTime(diff);
    }

    private boolean handleLogin(Resp.SResponse response) {
        // Only a successful 1103 reply counts as a login; an 1103 reply that ResponseUtils rejects
        // falls through to the later steps.
        if (response.getProtoNum() == 1103 && ResponseUtils.isSuccess(response)) {
            Auth.SValidateLogin login = null;
            try {
                login = Auth.SValidateLogin.parseFrom(response.getData());
                // The user record is stored before listeners are notified, so callbacks can read
                // it from UserManager.
                UserManager.getInstance().setUserRecord(UserRecord.fromRecord(login.getUserRecord()));
                notifyLogin(login);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * A new channel is not a login outcome: the session listeners hear of it with the 1103 reply
     * (handleLogin). Errors arrive on the Netty thread and are posted so session listeners always
     * run on the main thread.
     */
    @Override
    public void onChannelActive(ChannelHandlerContext context) {
    }

    @Override
    public void onChannelError(ChannelHandlerContext context, Throwable throwable) {
        // Listeners get onLoginError on the main thread; the throwable itself is not passed on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyError();
            }
        });
    }

    @Override
    public void onKicked(int reason) {
        // Being kicked always ends in a logout; reason is not used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, (Object) "授权失效，需要重新登录！");
                ToastUtils.showCenterAt(AppController.getContext(), "授权失效！0x1002");
                AppHelper.logout(AppController.getContext());
            }
        });
    }

    public void addResponseListener(ResponseListener listener) {
        synchronized (responseListeners) {
            // Duplicates by equals are ignored. A fresh listIterator stands at index 0, so add
            // inserts at the front: adding A then B gives [B, A], and B hears replies first.
            if (responseListeners.indexOf(listener) == -1) {
                ListIterator<ResponseListener> iterator = responseListeners.listIterator();
                iterator.add(listener);
            }
        }
    }

    public void removeResponseListener(ResponseListener listener) {
        synchronized (responseListeners) {
            // Matches by identity, not equals, and removes only the first such entry.
            Iterator<ResponseListener> iterator = responseListeners.iterator();
            while (iterator.hasNext()) {
                ResponseListener next = iterator.next();
                if (next == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void dispatchResponse(final int protoNum, final Resp.SResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Iterates a copy so a listener may add or remove listeners during onResponse.
                    // The ArrayList copy constructor calls toArray, which the synchronized list
                    // locks itself.
                    Iterator<ResponseListener> iterator = new ArrayList<ResponseListener>(responseListeners).iterator();
                    while (iterator.hasNext()) {
                        ResponseListener listener = iterator.next();
                        listener.onResponse(protoNum, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.handleError(e);
                }
            }
        });
    }

    public void clearResponseListeners() {
        responseListeners.clear();
    }

    public void addSessionListener(LoginCallback listener) {
        synchronized (sessionListeners) {
            // Unlike response listeners, duplicates are kept here, so a listener added twice is
            // called twice per event.
            sessionListeners.add(listener);
        }
    }

    public void removeSessionListener(LoginCallback listener) {
        synchronized (sessionListeners) {
            sessionListeners.remove(listener);
        }
    }

    private void notifyLogin(final Auth.SValidateLogin login) {
        // Posted because handleLogin runs on the connection's thread, not the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] array = snapshotSessionListeners();
                if (array != null) {
                    for (Object i : array) {
                        ((LoginCallback) i).onLoginValidated(login);
                    }
                }
            }
        });
    }

    private void notifyError() {
        // Called only from the Runnable posted in onChannelError, so it already runs on the main
        // thread.
        Object[] array = snapshotSessionListeners();

        if (array != null) {
            for (Object i : array) {
                ((LoginCallback) i).onLoginError();
            }
        }
    }

    /**
     * Copies under the lock and returns null for an empty list; callers check for null rather than
     * an empty array.
     */
    private Object[] snapshotSessionListeners() {
        Object[] result = null;
        synchronized (sessionListeners) {
            if (sessionListeners.size() > 0) {
                result = sessionListeners.toArray();
            }
        }
        return result;
    }

    public void clearSessionListeners() {
        sessionListeners.clear();
    }

}

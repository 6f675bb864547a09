/*
 * Base game presenter that receives long-connection responses and login callbacks and forwards
 * them to a handler made by the subclass. While paused, responses are queued; resume then
 * dispatches them in arrival order. Paused is both the starting state and the state after
 * unregister. register subscribes to AppController's response and connection callbacks and drops
 * anything still queued. unregister reverses that, pauses and releases the handler. Login
 * callbacks are posted to the main thread through the handler and reach the view only if a
 * listener is still set.
 */
package com.zenmelin.wanya.module.game.basic;

import android.support.annotation.CallSuper;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Resp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 游戏的基类, 不同游戏的 presenter 应该由此扩展
 *
 * resume 之前收到的长链消息会先缓存, 在 resume 时再分发
 */
public abstract class GameBasePresenter<C extends GameMessageListener, D extends GlobalGameMessageParserHandler<C>> implements LoginCallback, ResponseListener {

    /**
     * Starts as true, so responses that arrive before the first resume are queued.
     */
    private boolean paused = true;
    /**
     * Responses received while paused. resume drains the queue, and register and unregister empty
     * it.
     */
    private List<Resp.SResponse> pendingResponses = Collections.synchronizedList(new ArrayList<Resp.SResponse>());

    protected D handler;

    /**
     * createHandler runs from the base constructor, before subclass field initializers, so it must
     * not depend on subclass fields.
     */
    public GameBasePresenter() {
        handler = createHandler();
    }

    public abstract void setGameType(int gameType);

    /**
     * 设置 roomId
     */
    public abstract void setRoomId(long roomId);


    /**
     * 具体的 Handler 处理类由子类实现
     */
    protected abstract D createHandler();

    /**
     * 先解析订阅的消息, 并消耗掉
     */
    @CallSuper
    public void resume() {
        // Replays the queued responses in order, then empties the queue; once paused turns false,
        // later responses go straight to the handler.
        if (paused && !pendingResponses.isEmpty()) {
            for (Resp.SResponse response : pendingResponses) {
                handler.dispatch(response.getProtoNum(), response.getData());
            }
            pendingResponses.clear();
        }
        paused = false;
        // Records this session key as the user's latest game each time resume runs.
        ProfileStorageUtil.setUserLatestGameNo(getSessionKey());
    }

    @CallSuper
    public void register() {
        AppController.get().registerChannelResponseHandler(this);
        AppController.get().addOnConnectChangedListener(this);

        // Drops anything queued from an earlier session, so resume replays only responses received
        // after registering.
        if (pendingResponses != null)
            pendingResponses.clear();
    }

    @CallSuper
    public void unregister() {
        AppController.get().unregisterChannelResponseHandler(this);
        AppController.get().removeOnConnectChangedListener(this);
        // Pausing again makes later responses queue. Releasing the handler clears its listener, so
        // pending login callbacks find no target.
        paused = true;
        handler.release();

        if (pendingResponses != null)
            pendingResponses.clear();
    }

    public abstract String getSessionKey();

    /**
     * 获得当前房间号
     */
    public abstract long getRoomId();

    public abstract int getCount();

    /**
     * 获得当前状态
     */
    public abstract int getState();

    /**
     * 空房间(人数<=0)
     */
    public boolean isEmpty() {
        // A count of zero or less counts as empty.
        return getCount() <= 0;
    }

    /**
     * 准备状态
     */
    public boolean isReady() {
        if (isEmpty()) {
        }
        return false;
    }

    /**
     * 游戏中
     */
    public boolean isPlaying() {
        // True only when getState returns 1.
        return getState() == 1;
    }

    @Override
    public void onResponse(int protoNum, Resp.SResponse sResponse) throws Exception {
        // Live responses use the protoNum passed in, while queued ones are later replayed with
        // each response's own getProtoNum.
        if (!paused) {
            handler.dispatch(protoNum, sResponse.getData());
        } else {
            pendingResponses.add(sResponse);
        }
    }

    @Override
    public void onLoginError() {
        // The runnable runs on the main thread and looks up the listener only when it runs. A
        // listener cleared in between is simply skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final C target = getListener();
                if (target != null) {
                    target.onLoginError();
                }
            }
        });
    }

    @Override
    public void onLoginCancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final C target = getListener();
                if (target != null) {
                    target.onLoginCancel();
                }
            }
        });
    }

    @Override
    public void onLoginValidated(final Auth.SValidateLogin validateLogin) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final C target = getListener();
                if (target != null) {
                    target.onLoginValidated(validateLogin);
                }
            }
        });
    }

    public C getListener() {
        // Null when there is no handler, or when the weakly held listener was released or
        // garbage-collected.
        return handler != null ? handler.getListener() : null;
    }

    public void setListener(C l) {
        if (handler != null) {
            handler.setListener(l);
        }
    }
}

/*
 * Buffers incoming invite messages and shows them one at a time, only while no game is running. An
 * invite arriving through sticky EventBus delivery is queued and starts a one-second poll on the
 * main thread. Each tick offers the oldest invite to ActivityStack, then starts a cooldown that
 * holds off the next attempt. A CardBean event ends the cooldown early. A ToggleBean event can
 * pause dispatch and starts a clear timer that resumes dispatch and empties the queue.
 */
package com.zenmelin.wanya.module.home;

import com.zenmelin.wanya.event.CardBean;
import com.zenmelin.wanya.event.ToggleBean;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.protocol.Home;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteDispatcher {

    /**
     * Pending invites in arrival order; the head is retried on later ticks until ActivityStack
     * accepts it.
     */
    private List<Home.SInviteMsg> inviteMsgs;

    /**
     * Set after every dispatch attempt and cleared by the cooldown timer or a CardBean event;
     * while true the poll does nothing.
     */
    private boolean inviteCooling;

    /**
     * Copied from a ToggleBean; while true the poll skips dispatch, and the clear timer resets it
     * to false.
     */
    private boolean inviteDisposed;

    /**
     * Holds the poll, cooldown and clear subscriptions so that release() can stop all of them
     * together.
     */
    private CompositeDisposable disposables;

    private Disposable pollDisposable;

    private Disposable cooldownDisposable;

    private Disposable clearDisposable;

    public InviteDispatcher() {
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        inviteMsgs = new ArrayList<>();
    }

    /**
     * Call when this dispatcher is no longer needed: it stops event delivery and disposes every
     * running timer.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInviteMsgEvent(Home.SInviteMsg event) {
        // While a game runs, the invite is neither queued nor removed from the sticky store.
        if (!GameSession.getInstance().isGaming()) {
            // 移除粘性事件
            EventBus.getDefault().removeStickyEvent(Home.SInviteMsg.class);
            inviteMsgs.add(event);
            // Only the first queued invite starts the poll; later invites just join the list that
            // the same poll reads.
            if (pollDisposable == null) {
                pollDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(@NonNull Long aLong) throws Exception {
                                // 如果不在游戏中, 且不在冷却时间中, 且没有被清空, 且buffer中有消息, 则显示消息
                                if (!GameSession.getInstance().isGaming() && !inviteCooling && !inviteDisposed
                                        && inviteMsgs.size() > 0) {
                                    // The head is removed only when dispatch returns true;
                                    // otherwise the same invite is offered again after the
                                    // cooldown.
                                    if (ActivityStack.getInstance().dispatchInviteMsg(inviteMsgs.get(0))) {
                                        inviteMsgs.remove(0);
                                    }
                                    // Cooling starts after failed attempts too, so a refused or
                                    // undeliverable invite is retried at most once per cooldown.
                                    inviteCooling = true;
                                    // Any earlier cooldown is disposed and dropped from the
                                    // composite first, so only one timer can clear the flag.
                                    if (cooldownDisposable != null) {
                                        cooldownDisposable.dispose();
                                        disposables.remove(cooldownDisposable);
                                        startCooldown();
                                    } else {
                                        startCooldown();
                                    }
                                }
                            }
                        });
                disposables.add(pollDisposable);
            }
        }
    }

    private void startCooldown() {
        cooldownDisposable = AppHelper.delayedTicks(10)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        inviteCooling = false;
                    }
                });
        disposables.add(cooldownDisposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInviteRefusedEvent(CardBean event) {
        // Lets the next queued invite be dispatched on the next one-second tick instead of waiting
        // for the cooldown.
        inviteCooling = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDisposeInviteMsgEvent(ToggleBean event) {
        if (!GameSession.getInstance().isGaming()) {
            // Restarting the clear timer on every ToggleBean means the 300-tick countdown runs
            // from the most recent event.
            inviteDisposed = event.isEnabled();
            if (clearDisposable != null) {
                clearDisposable.dispose();
                disposables.remove(clearDisposable);
                startClearTimer();
            } else {
                startClearTimer();
            }
        }
    }

    /**
     * When the timer fires it re-enables dispatch and drops every queued invite, including any
     * that arrived during the countdown.
     */
    private void startClearTimer() {
        clearDisposable = AppHelper.delayedTicks(300)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        inviteDisposed = false;
                        inviteMsgs.clear();
                        clearDisposable.dispose();
                    }
                });
        disposables.add(clearDisposable);
    }

}

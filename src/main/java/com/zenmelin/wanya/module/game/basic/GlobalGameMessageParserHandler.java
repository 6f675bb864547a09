/*
 * Decodes long-connection payloads, chosen by protocol number, into protobuf messages and delivers
 * each one to a weakly held listener. dispatch picks the message class. parserFrom decodes the
 * payload by reflection on a single background thread and observes the result on the main thread,
 * where the consumer looks up the listener again. Each in-flight parse is tracked in a composite,
 * so release can cancel them all, clear the listener and drop posted main-thread callbacks.
 * Subclasses extend dispatch for game-specific numbers and must call through for the shared ones.
 */
package com.zenmelin.wanya.module.game.basic;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解析长链消息的基类, 所有游戏的消息解析共有的逻辑全部放置此处
 *
 * 游戏逻辑更新的消息解析逻辑需要抽象到各自的子类中
 */
public abstract class GlobalGameMessageParserHandler<C extends GameMessageListener> {

    /**
     * A single worker thread, so payloads are decoded one at a time in the order they were
     * dispatched.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the active parse subscriptions until each one finishes or release clears them.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Held weakly. It is null before setListener and after release.
     */
    private WeakReference<C> listener;
    /**
     * Bound to the main looper, so post always runs its work on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected GlobalGameMessageParserHandler() {

    }

    public void setListener(C l) {
        // Replaces any earlier listener. Passing null stores a reference to null, which
        // getListener reports as null.
        listener = new WeakReference<>(l);
    }

    public C getListener() {
        if (listener != null && listener.get() != null) {
            return listener.get();
        }
        return null;
    }

    @CallSuper
    protected void dispatch(int protoNum, final ByteString data) {
        // Numbers not listed fall to the default case and are ignored. Each case decodes off the
        // main thread and delivers later on the main thread, which is why the listener is read
        // again at delivery time.
        switch (protoNum) {
            // Room.Proto
            case 4103:
                parserFrom(Room.SRoomMessage.class, data, new io.reactivex.functions.Consumer<Room.SRoomMessage>() {
                    @Override
                    public void accept(Room.SRoomMessage sRoomMessage) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onRoomMessage(sRoomMessage);
                        }
                    }
                });
                break;
            case 4104:
                parserFrom(Room.SJoinRoom.class, data, new io.reactivex.functions.Consumer<Room.SJoinRoom>() {
                    @Override public void accept(Room.SJoinRoom sJoinRoom) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onJoinRoom(sJoinRoom);
                        }
                    }
                });
                break;
            case 4105:
                parserFrom(Room.SLeaveRoom.class, data, new io.reactivex.functions.Consumer<Room.SLeaveRoom>() {
                    @Override public void accept(Room.SLeaveRoom sLeaveRoom) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onLeaveRoom(sLeaveRoom);
                        }
                    }
                });
                break;
            case 4110:
                parserFrom(Room.SViewerInfo.class, data, new io.reactivex.functions.Consumer<Room.SViewerInfo>() {
                    @Override public void accept(Room.SViewerInfo sViewerInfo) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onViewerInfo(sViewerInfo);
                        }
                    }
                });
                break;
            case 4111:
                parserFrom(Room.SViewerCount.class, data, new io.reactivex.functions.Consumer<Room.SViewerCount>() {
                    @Override public void accept(Room.SViewerCount sViewerCount) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onViewerCount(sViewerCount);
                        }
                    }
                });
                break;
            case 4109:
                parserFrom(Room.SChangePosition.class, data, new io.reactivex.functions.Consumer<Room.SChangePosition>() {
                    @Override public void accept(Room.SChangePosition sChangePosition) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onChangePosition(sChangePosition);
                        }
                    }
                });
                break;
            case 4102:
                parserFrom(Room.SReadyPlayers.class, data, new io.reactivex.functions.Consumer<Room.SReadyPlayers>() {
                    @Override public void accept(Room.SReadyPlayers sReadyPlayers) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onReadyPlayers(sReadyPlayers);
                        }
                    }
                });
                break;
            case 4107:
                parserFrom(Room.SRoomPwd.class, data, new io.reactivex.functions.Consumer<Room.SRoomPwd>() {
                    @Override public void accept(Room.SRoomPwd sRoomPwd) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onRoomPwd(sRoomPwd);
                        }
                    }
                });
                break;

            // Item.Proto
            case 7101:
                parserFrom(Item.SGameItemUse.class, data, new io.reactivex.functions.Consumer<Item.SGameItemUse>() {
                    @Override
                    public void accept(Item.SGameItemUse use) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onGameItemUse(use);
                        }
                    }
                });
                break;
            case 7102:
                parserFrom(Item.SGiftReceive.class, data, new io.reactivex.functions.Consumer<Item.SGiftReceive>() {
                    @Override
                    public void accept(Item.SGiftReceive sGiftReceive) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onGiftReceive(sGiftReceive);
                        }
                    }
                });
                break;
            case 7103:
                parserFrom(Item.SItemChange.class, data, new io.reactivex.functions.Consumer<Item.SItemChange>() {
                    @Override
                    public void accept(Item.SItemChange sItemChange) throws Exception {
                        // Applies the new balance through AppHelper without calling the listener,
                        // so it takes effect even when no view is attached.
                        AppHelper.handleCurrencyCode(sItemChange.getItemId(), sItemChange.getAfterBalance());
                    }
                });
                break;

            // Home.Proto
            case 5103:
                parserFrom(Home.SDiamondRecharge.class, data, new io.reactivex.functions.Consumer<Home.SDiamondRecharge>() {
                    @Override public void accept(Home.SDiamondRecharge sDiamondRecharge) throws Exception {
                        final C target = getListener();
                        if (target != null) {
                            target.onDiamondRecharge(sDiamondRecharge);
                        }
                    }
                });
                break;

            default:
                // do nothing here
                break;
        }
    }

    /**
     * The one-element array lets doOnSubscribe and doFinally share the same disposable, so a
     * finished or failed parse removes itself from the composite. Any exception from parse,
     * including a class without parseFrom, reaches the error consumer, where it is only logged.
     */
    @Keep
    protected <T extends GeneratedMessageLite> void parserFrom(final Class<T> clazz, final ByteString data, io.reactivex.functions.Consumer<T> observer) {
        final io.reactivex.disposables.Disposable[] upstream = new io.reactivex.disposables.Disposable[1];
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                final T parser = parse(clazz, data);
                e.onNext(parser);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
              @Override
              public void accept(io.reactivex.disposables.Disposable d) {
                  upstream[0] = d;
                  disposables.add(d);
              }
          })
          .doFinally(new io.reactivex.functions.Action() {
              @Override
              public void run() {
                  // delete removes the disposable without disposing it, so a finished subscription
                  // just leaves the set.
                  disposables.delete(upstream[0]);
              }
          })
          .subscribe(observer, new io.reactivex.functions.Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                  Logger.log("DrawGameMessageParserHandler", (Object) ("draw game room message parser error " + throwable));
                  throwable.printStackTrace();
              }
          });
    }

    /**
     * 释放订阅、页面监听和主线程回调
     */
    public void release() {
        // clear disposes every pending parse, so those consumers never run, and the composite can
        // still be used afterwards.
        disposables.clear(); // 解除订阅的消息
        listener = null; // 解除页面的监听
        if (mainHandler != null) {
            // A null token removes every queued runnable on this handler, including login
            // callbacks that have not run yet.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Calls the message class's static parseFrom(ByteString) by reflection, for example
     * Room.SJoinRoom.parseFrom(data). It throws if the class has no such method, and the unchecked
     * cast assumes the method returns T.
     */
    @Keep
    public static <T extends GeneratedMessageLite> T parse(Class<T> clazz, ByteString data) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Method method = clazz.getMethod("parseFrom", ByteString.class);
        return (T) method.invoke(null, data);
    }
}

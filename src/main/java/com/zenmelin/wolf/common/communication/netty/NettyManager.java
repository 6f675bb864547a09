/*
 * Static facade over the NettyClient singleton: init wires a listener and config, send and
 * sendWithResult write packets, and the lifecycle calls forward to stop, resume, destroy, restart
 * and force-close. The manager keeps the application Context from init, which reconnect passes to
 * updateConfig, so init must run before reconnect.
 */
package com.zenmelin.wolf.common.communication.netty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.protobuf.MessageLite;

import io.reactivex.Observable;

public class NettyManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches the holder class.
     */
    static class SingletonHolder {
        static NettyManager INSTANCE = new NettyManager();
    }

    public static NettyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @SuppressLint("CheckResult")
    private void reconnectAfterDisconnect(final String token, final String secret, final String host, final int port) {
        NettyClient.getInstance()
                .disconnectAsync()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        NettyClient.getInstance().updateConfig(appContext, token, secret, host, port);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NettyClient.getInstance().updateConfig(appContext, token, secret, host, port);
                    }
                });

    }

    public static void reconnect(final String token, final String secret, final String host, final int port) {
        getInstance().reconnectAfterDisconnect(token, secret, host, port);
    }

    private void initInternal(@NonNull Context context,
                      @NonNull ConnectionListener listener,
                      @NonNull String token,
                      @NonNull String secret,
                      @NonNull String host,
                      int port) {
        // Clears stale connected and authenticated flags so connectRemote does not skip
        // connecting; if the client is already started, initialize ignores the new config.
        Context app = context.getApplicationContext();
        NettyClient.getInstance().resetState();
        appContext = app;
        // The listener is set first: initialize starts connecting, and each new channel's
        // pipeline takes the listener.
        NettyClient.getInstance().setConnectionListener(listener);
        NettyClient.getInstance().initialize(app, token, secret, host, port);
    }

    public static void init(@NonNull Context context,
                            @NonNull ConnectionListener listener,
                            @NonNull String token,
                            @NonNull String secret,
                            @NonNull String host,
                            int port) {
        getInstance().initInternal(context, listener, token, secret, host, port);
    }

    public static Observable<Boolean> send(final MessageLite msg) {
        return getInstance().sendInternal(msg, false);
    }

    public static Observable<Boolean> sendWithResult(final MessageLite msg, boolean withSyncResult) {
        // Passes true whatever withSyncResult holds, so the caller always gets the writeMessage
        // outcome.
        return getInstance().sendInternal(msg, true);
    }

    /**
     * With a result, returns the cold Observable from writeMessage, so nothing is written until
     * the caller subscribes when the channel is open. Without, the write is queued on an IO thread
     * and true is returned at once, whatever happens.
     */
    public Observable<Boolean> sendInternal(final MessageLite msg, boolean withResult) {
        if (withResult) {
            return NettyClient.getInstance().writeMessage(msg);
        } else {
            NettyClient.getInstance().sendMessage(msg);
            return Observable.just(true);
        }
    }

    /**
     * Clearing flags first stops connectRemote from returning true early for the closed channel;
     * autoConnect still skips when paused or offline.
     */
    private void resetAndConnect() {
        NettyClient.getInstance().resetState();
        NettyClient.getInstance().autoConnect();
    }

    public static void restart() {
        // The old channel is closed before state is reset and a new connect is attempted.
        forceClose();
        getInstance().resetAndConnect();
    }

    private void forceCloseInternal() {
        NettyClient.getInstance().forceCloseChannel();
    }

    public static void forceClose() {
        getInstance().forceCloseInternal();
    }

    public static void onAppForeground() {
        NettyClient.getInstance().onAppForeground();
    }

    public static void onAppBackground() {
        NettyClient.getInstance().onAppBackground();
    }

    private boolean isAuthenticatedInternal() {
        return NettyClient.getInstance().isAuthenticated();
    }

    public static boolean isAuthenticated(){
        return getInstance().isAuthenticatedInternal();
    }

    private boolean isConnectedInternal() {
        return NettyClient.getInstance().isConnected();
    }

    public static boolean isConnected() {
        return getInstance().isConnectedInternal();
    }

    private boolean isConnectingInternal() {
        return NettyClient.getInstance().isConnecting();
    }

    public static boolean isConnecting() {
        return getInstance().isConnectingInternal();
    }

    private boolean isStoppedInternal() {
        return NettyClient.getInstance().isStopped();
    }

    public static boolean isStopped() {
        return getInstance().isStoppedInternal();
    }

    private void stopInternal() {
        NettyClient.getInstance().stop();
    }

    public static void stop() {
        getInstance().stopInternal();
    }

    public static void resume() {
        getInstance().resumeClient();
    }

    public void resumeClient() {
        NettyClient.getInstance().resume();
    }

    /**
     * destroyAll and destroyClientSingleton both end in NettyClient.destroy.
     */
    public static void destroyAll() {
        getInstance().destroyInternal();
    }

    public void destroyInternal() {
        NettyClient.getInstance().destroy();
    }

    public void destroyClient() {
        NettyClient.getInstance().destroy();
    }

    public static void destroyClientSingleton() {
        getInstance().destroyClient();
    }

    /**
     * Application context saved by init and passed to updateConfig on reconnect; null until init
     * runs.
     */
    private Context appContext;

}

/*
 * Maintains one process-wide Netty TCP client that connects to a configured host and port,
 * authenticates with a signed login message and writes framed protobuf packets. initialize or
 * updateConfig stores the config and calls resume, which runs autoConnect; that subscribes
 * connectWithRetry on an IO thread, and startAuthentication subscribes authenticateWithRetry the
 * same way. Threads share the flags connecting, authenticating, started, paused, stopped,
 * connected and authenticated; the network listener, foreground and background calls, stop,
 * destroy and disconnectAsync change them and dispose the pending chains held in two
 * CompositeDisposables. A short wake lock is taken before each connect, auth attempt and
 * sendMessage.
 */
package com.zenmelin.wolf.common.communication.netty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.protobuf.MessageLite;
import com.zenmelin.wolf.common.monitor.NetworkListener;
import com.zenmelin.wolf.common.monitor.NetworkMonitor;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.ParseRegistryMap;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wanya.http.b.Md5Utils;
import com.zenmelin.wolf.common.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NettyClient {

    public static final String TAG = NettyClient.class.getSimpleName();

    /** 连接失败,恢复的延迟时间 毫秒 */
    private static final int CONNECT_RETRY_DELAY_MS = 3 * 1000;

    private static final int AUTH_RETRY_DELAY_MS = 5 * 1000;


    /**
     * The single instance; volatile so the unlocked first check in getInstance sees a fully
     * constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NettyClient instance;

    /**
     * Target of every write; it is set through setChannel, not by connectSocket, and stays null
     * until then.
     */
    private SocketChannel channel;

    private EventLoopGroup eventLoopGroup;

    private Bootstrap bootstrap;

    private Context appContext;
    private WakeLocker wakeLocker;

    private String host = null;
    private int port = 0;

    /**
     * Set while a connect is in flight; connectRemote claims it with compareAndSet so overlapping
     * triggers start only one connect.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Set while an auth write is pending; startAuthentication, authenticateWithRetry and sendAuth
     * all return early while it is true.
     */
    private AtomicBoolean authenticating = new AtomicBoolean(false);
    /**
     * Guards initialize and updateConfig so only the first call after construction, stop, destroy
     * or disconnectAsync applies a config; resume also requires it.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by stop, destroy and disconnectAsync and cleared by initialize or updateConfig; while
     * true, resume and sendHeartbeat do nothing.
     */
    private boolean stopped;

    /**
     * One-shot timer from scheduleAuthRetry; cancelled by setAuthenticated(true), stop, destroy
     * and disconnectAsync.
     */
    private Timer reconnectTimer = null;

    private boolean connected;

    private boolean authenticated;

    /**
     * Milliseconds added to local time to form the auth timestamp; zeroed by destroy and
     * disconnectAsync.
     */
    private long serverTimeOffset;

    /**
     * On network loss, disposes pending chains and marks the client paused, disconnected and
     * unauthenticated; the channel itself is not closed here. On regain, reconnects only when the
     * app is in the foreground, so a backgrounded client stays paused.
     */
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkState netWorkState) {
            if (!netWorkState.available) {
                cleanup();
                setConnected(false);
                connecting.set(false);
                authenticating.set(false);
                setAuthenticated(false);
            } else {
                if (inForeground) {
                    resume();
                    onCreateStub();
                }
            }
        }
    };

    void setConnected(boolean connected) {
        this.connected = connected;
    }


    public static NettyClient getInstance() {
        if (instance == null) {
            synchronized (NettyClient.class) {
                if (instance == null) {
                    instance = new NettyClient();
                }
            }
        }
        return instance;
    }

    /**
     * ParseRegistryMap is initialised once with the singleton; an IOException is printed and the
     * client is still built.
     */
    private NettyClient() {
        try {
            ParseRegistryMap.initRegistry();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void setChannel(SocketChannel channel) {
        this.channel = channel;
    }

    /**
     * 发送protobuf包.
     * 发送后不关心是否成功,所以会强制释放wakelock,因为服务器可能不会回包
     */
    void sendMessage(final MessageLite message) {
        // The wake lock is held for 200 ms and the write runs on an IO thread; the result is
        // dropped, so callers learn nothing of success.
        acquireWakeLock();
        writeMessage(message)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public Observable<Boolean> writeBuffer(final ByteBuf buffer) {
        // The open check runs when this is called, not when subscribed; a closed channel marks the
        // client disconnected, starts autoConnect and yields false. The returned Observable is
        // cold: nothing is written until it is subscribed, and the write blocks the subscribing
        // thread until Netty finishes it.
        if (isChannelOpen()) {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                    try {
                        // sync() waits for the write and rethrows its failure cause, which
                        // Observable.create passes on to the subscriber as onError.
                        ChannelFuture future = channel.writeAndFlush(buffer).sync();
                        if (future.isSuccess()) {
                            e.onNext(future.isSuccess());
                            e.onComplete();
                        } else {
                            e.onError(new NettyException("网络连接异常，请检查网络配置"));
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        e.onError(new NettyException("网络连接异常，请检查网络配置"));
                    }
                }
            });
        } else {
            Logger.log(TAG, "the write channel is open failed");
            resetConnection();
            return Observable.just(false);
        }
    }

    Observable<Boolean> writeMessage(final MessageLite message) {
        // Encoding happens at call time, before the channel check; a null buffer short-circuits to
        // false.
        final ByteBuf buffer = PacketEncoder.encode(message);
        if (buffer == null) {
            return Observable.just(false);
        }
        if (isChannelOpen()) {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                    try {
                        ChannelFuture future = channel.writeAndFlush(buffer).sync();
                        future.get();
                        if (future.isSuccess()) {
                            e.onNext(future.isSuccess());
                            e.onComplete();
                        } else {
                            e.onError(new NettyException("网络连接异常，请检查网络配置"));
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        e.onError(new NettyException("网络连接异常，请检查网络配置"));
                    }
                }
            });
        } else {
            Logger.log(TAG, "the write channel is open failed");
            resetConnection();
            return Observable.just(false);
        }

    }

    /**
     * Clearing connected first stops connectRemote from taking its already-connected shortcut;
     * autoConnect then runs only if the network is up and the client is not paused.
     */
    private void resetConnection() {
        resetState();
        autoConnect();
    }


    /**
     * Skips the write while another auth is in flight. authenticating is set true here. A
     * successful write clears it. A failed write leaves it set until cleanup, stop, destroy or a
     * network loss. authenticated is set by BasicChannelHandler when the 1103 reply succeeds.
     */
    private Flowable<Boolean> sendAuth(final MessageLite msg) {
        final ByteBuf buffer = PacketEncoder.encode(msg);
        if (buffer == null) {
            return Flowable.just(false);
        }

        // Checked when the Flowable is built; an empty Flowable completes with no value, so the
        // retry in authenticateWithRetry never fires for it.
        if (authenticating.get()) {
            return Flowable.empty();
        }

        return Flowable.<Boolean>create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // Retries resubscribe this body, not sendAuth, so the checks above do not rerun;
                // each attempt sets authenticating again.
                acquireWakeLock();
                authenticating.set(true);
                // A channel that is null or shut down fails the attempt, which the retry treats
                // like a failed write.
                if (!isChannelOpen()) {
                    e.onError(NettyErrors.authError());
                } else {
                    // Each attempt writes its own reference: a write releases what it is given, and
                    // a retry writes the same encoded message again.
                    if (channel.writeAndFlush(buffer.retainedDuplicate()).sync().isSuccess()) {
                        Logger.log(TAG, "auth write success!!!");
                        authenticating.set(false);
                        e.onNext(true);
                        e.onComplete();
                    } else {
                        e.onError(NettyErrors.authError());
                    }
                }
            }
        }, io.reactivex.BackpressureStrategy.DROP);
    }


    /**
     * Each error waits AUTH_RETRY_DELAY_MS (5 s) before resubscribing; with USER_RETRY_TIME at
     * 1000, errors 1 to 999 retry and the 1000th reaches the subscriber. takeUntil ends the stream
     * after an emitted value once the client is paused or stopped. Shares the instance monitor
     * with connectWithRetry.
     */
    private synchronized Flowable<Boolean> authenticateWithRetry(MessageLite msg) {
        if (authenticating.get()) {
            return Flowable.empty();
        }
        return sendAuth(msg)
                .retryWhen(new RetryWithDelay(AUTH_RETRY_DELAY_MS, USER_RETRY_TIME))
                .takeUntil(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return isPaused() || isStopped();
                    }
                });
    }

    /**
     * Same retry shape for connecting, 3 s apart. connectRemote is called once here, so its
     * connecting claim is made once and retries rerun only its subscribe body; an empty result
     * from connectRemote is never retried.
     */
    private synchronized Flowable<Boolean> connectWithRetry() {
        return connectRemote()
                .retryWhen(new RetryWithDelay(CONNECT_RETRY_DELAY_MS, USER_RETRY_TIME))
                .takeUntil(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean result) throws Exception {
                        return isPaused() || isStopped();
                    }
                });
    }

    /**
     * Netty's Unsafe.closeForcibly closes the socket at once without firing pipeline events; any
     * exception is printed and swallowed, and the connection flags are left unchanged.
     */
    void forceCloseChannel() {
        try {
            if (channel != null){
                channel.unsafe().closeForcibly();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 网络可用且未暂停时自动重连 */
    void autoConnect() {
        if (appContext != null && NetworkUtil.isNetworkAvailable(appContext) && !isPaused()) {
            Logger.log(TAG, "client is resume real to auto connect");
            // The subscription goes into connectDisposables so cleanup can cancel a pending retry;
            // subscribeOn(io) keeps the blocking connect off the main thread.
            connectDisposables.add(NettyClient.getInstance()
                            .connectWithRetry()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe());
        }
    }

    public void initialize(Context context, String token, String secret, String host, int port) {
        // compareAndSet makes repeated calls no-ops until stop, destroy or disconnectAsync clears
        // started, so a second call with a new host is ignored. The network observer is registered
        // only here, not in updateConfig.
        if (started.compareAndSet(false, true)) {
            stopped = false;
            Logger.log(TAG, "netty server initialize start....");
            Logger.log(TAG, "config detail: host = [" + host +
                    "], port = [" + port + "]");
            appContext = context.getApplicationContext();
            wakeLocker = new WakeLocker(context);
            this.host = host;
            this.port = port;
            this.token = token;
            this.secret = secret;
            NetworkMonitor.getInstance().initialise(context);
            NetworkMonitor.getInstance().addObserver(networkListener);
            resume();
            Logger.log(TAG, "netty server initialize end....");
        }
    }

    public void updateConfig(Context context, String token, String secret, String host, int port) {
        // Same config step as initialize without registering the network observer; NettyManager
        // calls it after disconnectAsync has cleared started.
        if (started.compareAndSet(false, true)) {
            stopped = false;
            Logger.log(TAG, "netty start update.... address:" + host + ":" + port);
            this.appContext = context.getApplicationContext();
            wakeLocker = new WakeLocker(context);
            this.host = host;
            this.port = port;
            this.token = token;
            this.secret = secret;
            resume();
            Logger.log(TAG, "netty update end....");
        }
    }

    private void onCreateStub() {
    }

    private void onDestroyStub() {
    }

    private void onIdleStub() {
    }
    /** 监听器 */
    private ConnectionListener connectionListener;

    /**
     * The pipeline initialiser reads this field for each new channel, so a replaced listener
     * applies only to later channels.
     */
    void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    //账号验证信息
    private String token;
    private String secret;

    /**
     * Replaces the credentials and starts auth at once; nothing is sent if the network is down or
     * an auth is pending.
     */
    public void updateAuthInfo(String token, String secret) {
        Log.d(TAG, "updateAuthInfo() called");
        this.token = token;
        this.secret = secret;
        startAuthentication();
    }

    void setServerTimeOffset(long timeOffset) {
        this.serverTimeOffset = timeOffset;
    }
    private boolean paused;
    /**
     * Preconditions: credentials and context set, network available, and no auth pending. Clearing
     * authDisposables disposes any earlier auth chain before a new one starts.
     */
    void startAuthentication() {
        if (token != null && secret != null && appContext != null && NetworkUtil.isNetworkAvailable(appContext)
                && !authenticating.get()) {
            authDisposables.clear();
            Log.d(TAG, "start to server auth");
            // Example: local time 1,000,000 and offset -500 give timestamp 999,500, which is both
            // sent and signed. The message is built once, so every retry resends the same
            // timestamp and sign.
            long currentTime = System.currentTimeMillis() + serverTimeOffset;

            String sign = Md5Utils.sign(token, String.valueOf(currentTime), secret, "");

            Auth.CValidateLogin login = Auth.CValidateLogin.newBuilder()
                    .setAccessToken(token)
                    .setTimestamp(currentTime)
                    .setSign(sign)
                    .build();

            authDisposables.add(authenticateWithRetry(login)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean aBoolean) throws Exception {
                                }
                            }));
        }
    }

    private boolean inForeground;

    /**
     * Fires once 3 s after scheduling; while unauthenticated with retries left it starts auth and
     * decrements retryCount, and once retryCount is 0 it reports error code 1 to the listener and
     * resets the count to 10. Each call replaces reconnectTimer with a new Timer.
     */
    private void scheduleAuthRetry() {
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isAuthenticated() && retryCount > 0) {
                    startAuthentication();
                    retryCount--;
                } else if (retryCount <= 0) {
                    connectionListener.onError(1);
                    retryCount = 10;
                }
            }
        }, 3000L);
    }

    private int retryCount = 10;

    /**
     * Creates the locker lazily if initialize has not, then holds it for 200 ms; a later acquire
     * restarts that window.
     */
    private void acquireWakeLock() {
        //获取WakeLock
        if (appContext!=null && wakeLocker==null) {
            wakeLocker = new WakeLocker(appContext);
        }

        if (wakeLocker != null) {
            wakeLocker.acquireWithTimeout(200);
        }
    }

    /**
     * Three outcomes: a connect already running yields nothing; an existing connection yields true
     * at once; otherwise a blocking connect runs on subscribe. A failed connect emits
     * connectError. connecting is claimed here, not on subscribe, so two calls in a row (network
     * broadcasts come in bursts) cannot both connect.
     */
    private Flowable<Boolean> connectRemote() {
        if (!connecting.compareAndSet(false, true)) {
            Logger.log(TAG, "the remote server is connecting...");
            return Flowable.empty();
        } else if (connected) {
            // No connect will run, so the claim is released right away.
            connecting.set(false);
            return Flowable.just(true);
        } else {
            return Flowable.<Boolean>create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                    // Blocks the subscribing thread; an exception thrown by connectSocket is
                    // turned into onError by Flowable.create, which triggers the retry.
                    connected = connectSocket(host, port);
                    connecting.set(false);
                    if (connected) {
                        e.onNext(true);
                        e.onComplete();
                    } else {
                        e.onError(NettyErrors.connectError());
                    }
                }
            }, io.reactivex.BackpressureStrategy.DROP)
                    .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            Logger.log(TAG, "the remote server connect throw exception :"+ throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Blocks until the connect finishes; Netty's sync() rethrows a failed connect's cause, so
     * failures reach the caller as exceptions. The new channel is not stored here.
     */
    private boolean connectSocket(final String host, final int port) throws NettyException, InterruptedException, ExecutionException {
        acquireWakeLock();
        connecting.set(true);
        ChannelFuture future = createBootstrap().connect(host, port).sync();
        //确认连接结果
        future.get();
        connecting.set(false);
        return future.isSuccess();
    }

    /**
     * One single-thread event loop and one Bootstrap are created lazily and reused for every
     * connect. Each new channel gets an IdleStateHandler that raises idle events after 10 s
     * without reads, writes or either, then PacketDecoder, then BasicChannelHandler. No encoder is
     * added: writes carry buffers already framed by PacketEncoder.
     */
    private Bootstrap createBootstrap() {
        if (eventLoopGroup == null) {
            eventLoopGroup = new NioEventLoopGroup(1, Executors.newSingleThreadExecutor());
        }
        if (bootstrap == null) {
            bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .handler(new ChannelInitializer<Channel>() {
                        @Override
                        public void initChannel(Channel ch) throws Exception {
                            initPipeline((SocketChannel) ch);
                        }

                        public void initPipeline(SocketChannel ch) throws Exception {
                            // 超时handler
                            ch.pipeline().addLast("timeout", new IdleStateHandler(10L, 10L, 10L, TimeUnit.SECONDS));
                            //--------------------------decoder-------------------------------//
                            ch.pipeline().addLast("MessageDecoder", new PacketDecoder());

                            ch.pipeline().addLast("BasicChannelHandler", new BasicChannelHandler(appContext, connectionListener));
                        }
                    });
        }
        return bootstrap;
    }

    /**
     * Same forced close as forceCloseChannel but without catching exceptions.
     */
    public void closeChannel() {
        if (channel != null) {
            channel.unsafe().closeForcibly();
        }
    }

    /**
     * Netty's isShutdown is true only when both the input and output of the socket are shut down.
     */
    private boolean isChannelOpen() {
        return channel != null && !channel.isShutdown();
    }

    boolean isConnected() {
        return connected;
    }

    boolean isConnecting() {
        return connecting.get();
    }

    /**
     * Setting true cancels the pending auth-retry timer; setting false leaves it running.
     */
    void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
        if (this.authenticated) {
            if (reconnectTimer != null)
             reconnectTimer.cancel();
        }
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Unlike destroy, keeps token, secret and server offset; clearing started and setting stopped
     * means resume no longer connects, so initialize or updateConfig must run again.
     */
    public void stop() {
        Logger.log(TAG, "the remote server stopping");
        try {
            started.set(false);
            connecting.set(false);
            authenticating.set(false);
            cleanup();
            resetState();
            if (connectionListener.getChannel() != null) {
                connectionListener.getChannel().close();
            }
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
            }
            closeChannel();
            stopped = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks connection and auth as lost without touching the channel or pending chains.
     */
    void resetState() {
        setConnected(false);
        setAuthenticated(false);
    }

    /**
     * Acts as a pause: sets paused so autoConnect and the takeUntil checks stop, disposes both
     * chain sets and releases the in-flight flags. resume is what clears paused again.
     */
    private void cleanup() {
        paused = true;
        if (connectDisposables != null) {
            connectDisposables.clear();
        }
        if (authDisposables != null) {
            authDisposables.clear();
        }
        connecting.set(false);
        authenticating.set(false);
    }

    private boolean isPaused() {
        return paused;
    }

    /**
     * Connects only if started, not stopped, and not both connected and authenticated; auth is not
     * started here.
     */
    void resume() {
        paused = false;
        if (!isStopped() && (!isAuthenticated() || !isConnected()) && started.get()) {
            Logger.log(TAG, "client is resume to auto connect");
            autoConnect();
        }
    }


    /**
     * Skips when the network is down or the client is stopped; otherwise sends a ping through
     * sendMessage and ignores the outcome.
     */
    void sendHeartbeat() {
        if (appContext != null && NetworkUtil.isNetworkAvailable(appContext) && !isStopped()) {
            Resp.CHeartbeat heartbeat = Resp.CHeartbeat.newBuilder()
                    .setText("ping")
                    .build();
            NettyClient.getInstance().sendMessage(heartbeat);
        }
    }

    /**
     * 清空验证信息和连接状态，并关闭通道
     */
    void destroy() {
        // Also drops credentials and the server offset, which stop keeps; started is cleared and
        // stopped set, so reconnecting needs initialize or updateConfig.
        try {
            secret = null;
            token = null;
            if (authDisposables != null) {
                authDisposables.clear();
            }
            connected = false;
            authenticated = false;
            paused = false;
            connecting.set(false);
            authenticating.set(false);
            started.set(false);
            serverTimeOffset = 0;
            cleanup();
            resetState();
            if (connectionListener != null && connectionListener.getChannel() != null) {
                connectionListener.getChannel().close();
            }
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
            }
            closeChannel();
            stopped = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same teardown as destroy when subscribed and emits one true whether or not a
     * channel existed; NettyManager applies the new config on that value.
     */
    public Flowable<Boolean> disconnectAsync() {
        return Flowable.<Boolean>create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                secret = null;
                token = null;
                if (authDisposables != null) {
                    authDisposables.clear();
                }
                connected = false;
                authenticated = false;
                paused = false;
                connecting.set(false);
                authenticating.set(false);
                started.set(false);
                serverTimeOffset = 0;
                cleanup();
                resetState();
                if (connectionListener != null && connectionListener.getChannel() != null) {
                    connectionListener.getChannel().close();
                }
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                }
                stopped = true;
                if (channel != null) {
                    channel.unsafe().closeForcibly();
                    e.onNext(true);
                } else {
                    e.onNext(true);
                }
            }
        }, io.reactivex.BackpressureStrategy.DROP);
    }

    /**
     * Records foreground state, which the network listener checks before reconnecting, then
     * resumes.
     */
    void onAppForeground() {
        Logger.log(TAG, "the app to foreground");
        inForeground = true;
        getInstance().resume();
    }

    /**
     * Pauses without closing the channel: pending connect and auth chains are disposed, and the
     * network listener will not reconnect until the app returns to the foreground.
     */
    void onAppBackground() {
        inForeground = false;
        Logger.log(TAG, "the app to background");
        cleanup();
    }

    private io.reactivex.disposables.CompositeDisposable authDisposables = new io.reactivex.disposables.CompositeDisposable();
    private io.reactivex.disposables.CompositeDisposable connectDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Passed as maxRetries to both retry chains.
     */
    private static final int USER_RETRY_TIME = 1000;

}

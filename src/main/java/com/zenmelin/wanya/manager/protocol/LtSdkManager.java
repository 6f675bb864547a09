/*
 * Wraps two vendor SDKs behind one process-wide singleton. The union SDK (LTUnionSDK,
 * UnionSDKInterface) handles init, login, payment, logout, exit and role reporting, and
 * LtsSdkInterface handles sharing. Results arrive through one UnionSDKListener and one lazily
 * built ShareListener, hop onto a cached thread pool, and fan out to typed callback lists. The Rx
 * methods add a one-shot callback, trigger the SDK call, and drop the callback on a result or on
 * disposal. Login entity, role info and the last product are cached in fields and persisted as
 * JSON in private SharedPreferences. initLtSdk must run before any of that persistence, because it
 * supplies the Context.
 */
package com.zenmelin.wanya.manager.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.BuildConfig;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.LoginBody;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.IpResult;
import com.zenmelin.wanya.http.result.ProductListResponse;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.IProduct;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DeviceInfo;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.lt.outinterface.InitListener;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Built only through SdkManagerHolder, so there is one instance per process and the union SDK
 * listener is registered exactly once.
 */
public class LtSdkManager {
    final static String logTag = LtSdkManager.class.getSimpleName();
    /**
     * appId, gameId and zoneId are passed unchanged to the share SDK calls (SharePool_QRCode and
     * SharePool).
     */
    public static final String appId = "YOUR_APP_ID";
    private final String gameId = "YOUR_GAME_ID";
    private final String zoneId = "2001";
    /**
     * Private preferences file holding the JSON copies under the keys login_entity, role_entity
     * and product_entity.
     */
    private static final String prefsName = "ltsdk_login";
    /**
     * Cached pool that runs every union and share callback dispatch, so registered callbacks
     * execute on pool threads rather than on the thread the SDK reported on.
     */
    private ExecutorService executor = null;
    /**
     * Application context, assigned only by initLtSdk. The save and get methods for login, role
     * and product dereference it, so they need initLtSdk to have run first.
     */
    private Context context;

    // 初始化回调
    private final List<StatusCallback> initCallbacks;
    // 事件回调
    private final List<TextCallback> eventCallbacks;
    // 分享回调
    private final List<LifecycleCallback> shareCallbacks;
    // 退出回调
    private final List<ResultCallback> exitCallbacks;
    // 登录回调
    private final List<DetailedCallback> loginCallbacks;
    // 注销回调
    private final List<EventCallback> logoutCallbacks;
    // 支付回调
    private final List<ErrorCallback> payCallbacks;


    /**
     * initSucceeded mirrors the last union SDK init status and is true only for status 1.
     * sdkInited turns true as soon as initSdk hands off to the share SDK, without waiting for its
     * InitListener.
     */
    private boolean initSucceeded, sdkInited;
    /**
     * Set true on a login callback with code 4 and reset to false by startLogin. The true write
     * happens on a pool thread.
     */
    private boolean loggedIn;

    /**
     * In-memory copies of the persisted entities. Null means not loaded yet, and the getters then
     * fall back to SharedPreferences.
     */
    private LTEntity loginEntity;
    private RoleInfo roleInfo;
    private LTProduct product;
    /**
     * Built on first use by getShareListener and getInitListener, then reused for every later
     * share or init call.
     */
    private ShareListener shareListener;
    private InitListener initListener;

    /**
     * All seven lists are synchronized lists. The union SDK listener is registered here, so it is
     * in place before any init or login call made through getInstance.
     */
    private LtSdkManager() {
        initCallbacks = Collections.synchronizedList(new ArrayList<StatusCallback>());
        eventCallbacks = Collections.synchronizedList(new ArrayList<TextCallback>());
        shareCallbacks = Collections.synchronizedList(new ArrayList<LifecycleCallback>());
        exitCallbacks = Collections.synchronizedList(new ArrayList<ResultCallback>());
        loginCallbacks = Collections.synchronizedList(new ArrayList<DetailedCallback>());
        logoutCallbacks = Collections.synchronizedList(new ArrayList<EventCallback>());
        payCallbacks = Collections.synchronizedList(new ArrayList<ErrorCallback>());
        executor = Executors.newCachedThreadPool();
        initSdkCallbacks();
    }

    /**
     * Queues work on the cached pool. Tasks can run on different threads at once, so two SDK
     * events close together may reach callbacks in either order.
     */
    private void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Asks the union SDK whether it supplies its own exit view; showExitGame uses the same check.
     */
    public boolean isLtExitGame(){
        return LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame();
    }

    /**
     * Each clear method empties one list while holding that list's lock, so it waits for any
     * dispatch loop currently holding the same lock to finish.
     */
    public void clearLogoutCallbacks() {
        synchronized (logoutCallbacks) {
            logoutCallbacks.clear();
        }
    }
    public void clearExitCallbacks() {
        synchronized (exitCallbacks) {
            exitCallbacks.clear();
        }
    }
    public void clearInitListenersLocked() {
        synchronized (initCallbacks) {
            initCallbacks.clear();
        }
    }
    public void clearLoginCallbacks() {
        synchronized (loginCallbacks) {
            loginCallbacks.clear();
        }
    }
    public void clearPayCallbacks() {
        synchronized (payCallbacks) {
            payCallbacks.clear();
        }
    }
    public void clearEventCallbacks() {
        synchronized (eventCallbacks) {
            eventCallbacks.clear();
        }
    }
    public void clearShareCallbacks() {
        synchronized (shareCallbacks) {
            shareCallbacks.clear();
        }
    }

    /**
     * Empties all seven lists, including callbacks owned by live Rx subscriptions, which then
     * receive no further SDK events.
     */
    public void clearAllCallbacks() {
        clearExitCallbacks();
        clearLogoutCallbacks();
        clearInitListenersLocked();
        clearLoginCallbacks();
        clearPayCallbacks();
        clearEventCallbacks();
        clearShareCallbacks();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    /**
     * Gives the share SDK the activity it works with. The union SDK calls instead take the top
     * activity from ActivityStack.
     */
    public void registerActivity(FragmentActivity activity){
        LtsSdkInterface.getInstance().registerCurrentActivity(activity);
    }

    /**
     * The JVM initializes this holder on the first getInstance call, and class initialization
     * guarantees a single construction. The lint suppression covers the Context field, which
     * initLtSdk fills with the application context rather than an activity.
     */
    static class SdkManagerHolder {
        @SuppressLint("StaticFieldLeak")
        static final LtSdkManager instance = new LtSdkManager();
    }

    public static LtSdkManager getInstance() {
        return SdkManagerHolder.instance;
    }

    /**
     * Registers the single UnionSDKListener. Each callback moves to the pool via runAsync and
     * walks the matching list under that list's lock. Because the try wraps the whole loop, an
     * exception from one callback is printed and ends the loop, so later entries miss that event.
     */
    private void initSdkCallbacks() {
        LTUnionSDK.getInstance().LTUnionSDKListener(new UnionSDKListener() {
            @Override
            public void LTUnionSDKInitCallBack(final int status, final String message) {
                // Written on the SDK's thread before the dispatch is queued, so isInitSucceeded
                // already reflects this status when the callbacks run.
                initSucceeded = status == 1;
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (initCallbacks) {
                            try {
                                // Looping over a copy lets a callback such as SdkInitListener
                                // remove itself mid-loop. The list lock is reentrant, so that
                                // removal on the same thread does not block.
                                for (StatusCallback rc : new ArrayList<StatusCallback>(initCallbacks)) {
                                    rc.onStatus(status, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void LTUnionSDKLoginCallBack(final int code, final String message, final LTEntity entity) {
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (loginCallbacks) {
                            try {
                                LoginData loginData = null;
                                // Code 4 is the success path, logged as success by loginAsync. The
                                // entity is converted and persisted, and loggedIn is set, before
                                // callbacks run, so they can already read getLoginEntity and
                                // isLoggedIn. For any other code the callbacks receive null data.
                                if (code == 4) {
                                    loginData = toLoginData(entity);
                                    saveLoginEntity(entity);
                                    loggedIn = true;
                                }

                                // Iterates a copy for the same reason as the init loop: the
                                // loginAsync callback removes itself on codes 4 and 6.
                                for (DetailedCallback rc : new ArrayList<DetailedCallback>(loginCallbacks)) {
                                    rc.onDetailedResult(code, message, loginData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void LTUnionSDKPayCallBack(final int status, final String message) {
                // Pay results go straight to payCallbacks with the SDK's status and message;
                // nothing about the outcome is stored here.
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (payCallbacks) {
                            try {
                                for (ErrorCallback pc : payCallbacks) {
                                    pc.onResponse(status, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void LTUnionSDKLogoutCallBack(final int status, final String message) {
                // Logout leaves loggedIn untouched; only startLogin resets it.
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (logoutCallbacks) {
                            try {
                                for (EventCallback lc : logoutCallbacks) {
                                    lc.onEvent(status, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void LTUnionSDKExitgameCallBack(final int status, final String message) {
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        runAsync(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (exitCallbacks) {
                                    try {
                                        for (ResultCallback ec : exitCallbacks) {
                                            ec.onResult(status, message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });

            }
        });
    }


    /**
     * Starts the share SDK only; the union SDK is started through initLtSdk. It returns true and
     * sets sdkInited immediately, and the InitListener passed here only logs the outcome.
     */
    public boolean initSdk(Activity activity){
        LtsSdkInterface.getInstance().init(activity,getInitListener());
        sdkInited = true;
        return true;
    }

    /**
     * Queries the share SDK on each call and logs the answer; nothing is cached.
     */
    public boolean isShareSupported() {
        boolean supportShare = LtsSdkInterface.getInstance().isSupportShare();
        Log.d(logTag, "is share support :"+ supportShare);
        return supportShare;
    }

    /**
     * Each subscription registers its own LifecycleCallback before calling SharePool_QRCode. The
     * bitmap only sizes and places the QR code; the SDK receives path, not the bitmap. A result
     * goes through the shared ShareListener to every share callback registered at that moment, so
     * overlapping shares all see it.
     */
    public Flowable<Settings2> shareQrCode(final Context context, final String path, final Bitmap bitmap, final float scale,
                                     final float xPercent, final float yPercent) {
        return Flowable.create(new FlowableOnSubscribe<Settings2>() {
            @Override
            public void subscribe(final FlowableEmitter<Settings2> emitter) throws Exception {
                final LifecycleCallback shareCallback = new LifecycleCallback() {
                    @Override
                    public void onComplete(int code, String message) {
                        emitter.onNext(new Settings2());
                        emitter.onComplete();
                        removeShareListener(this);
                        Log.d(logTag, "SDK分享成功");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        emitter.onError(new ServerException(code, message));
                        removeShareListener(this);
                        Log.d(logTag, "SDK分享失败");
                    }

                    @Override
                    public void onCancel(int code, String message) {
                        emitter.onError(new ServerException(code, message));
                        removeShareListener(this);
                        Log.d(logTag, "SDK分享取消");
                    }
                };
                // Passed to emitter.setCancellable; its body removes this callback from shareCallbacks for ends
                // other than complete, fail or cancel.
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        removeShareListener(shareCallback);
                    }
                });
                addShareListener(shareCallback);
                Log.d(logTag, "开始启动分享");
                if (bitmap != null){
                    int x,y,size;
                    // x and y scale with width and height, and size with width only, each
                    // truncated to int. For example, 720x1280 with xPercent 0.5, yPercent 0.25 and
                    // scale 0.3 gives x 360, y 320, size 216. A zero width switches to the fixed
                    // 636 and 691 bases.
                    if (bitmap.getWidth() != 0){
                        int paintX = (int)(xPercent * bitmap.getWidth());
                        int paintY = (int)(yPercent * bitmap.getHeight());
                        int paintSize = (int)(bitmap.getWidth() * scale);
                        x = paintX;
                        y = paintY;
                        size = paintSize;
                    }else{
                        int paintX = (int)(636 * xPercent);
                        int paintY = (int)(691 * yPercent);
                        int paintSize = (int)(636 * scale);
                        x = paintX;
                        y = paintY;
                        size = paintSize;
                    }
                    Log.d(logTag, "进入SDK分享合成部分 ：" + "x = "+ x + " y = " + y + " size = " + size + " path = " + path);

                    LtsSdkInterface.getInstance().SharePool_QRCode(gameId,
                            appId,
                            zoneId,
                            path,
                            size,
                            x, y, 0, 0, 0,
                            false,
                            getShareListener());
                    Log.d(logTag, "分享SDK同步执行操作结束，等待弹出调起");
                }else {
                    ToastUtils.showCenterAt(context, "分享内容获取失败");
                }
            }
        }, io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Runs the same coordinate math and SharePool_QRCode call as shareQrCode but registers no
     * share callback of its own. Results travel through the shared ShareListener to whatever share
     * callbacks are registered.
     */
    public Flowable<String> composeQrCode(final Context context, final String path, final Bitmap bitmap, final float scale,
                                     final float xPercent, final float yPercent) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(final FlowableEmitter<String> emitter) throws Exception {
                if (bitmap != null){
                    int x,y,size;
                    if (bitmap.getWidth() != 0){
                        int paintX = (int)(xPercent * bitmap.getWidth());
                        int paintY = (int)(yPercent * bitmap.getHeight());
                        int paintSize = (int)(bitmap.getWidth() * scale);
                        x = paintX;
                        y = paintY;
                        size = paintSize;
                    }else{
                        int paintX = (int)(636 * xPercent);
                        int paintY = (int)(691 * yPercent);
                        int paintSize = (int)(636 * scale);
                        x = paintX;
                        y = paintY;
                        size = paintSize;
                    }
                    Log.d(logTag, "进入SDK分享合成部分 ：" + "x = "+ x + " y = " + y + " size = " + size + " path = " + path);

                    LtsSdkInterface.getInstance().SharePool_QRCode(gameId,
                            appId,
                            zoneId,
                            path,
                            size,
                            x, y, 0, 0, 0,
                            false,
                            getShareListener());
                }else {
                    ToastUtils.showCenterAt(context, "分享内容获取失败");
                }
            }
        }, io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Plain share of title, content and image URL through SharePool, with the same
     * per-subscription callback handling as shareQrCode. Complete emits one Settings2 and
     * completes, while fail and cancel both become a ServerException.
     */
    public Flowable<Settings2> sharePool(final String imageUrl, final String type, final String title, final String content) {
        return Flowable.create(new FlowableOnSubscribe<Settings2>() {
            @Override
            public void subscribe(final FlowableEmitter<Settings2> emitter) throws Exception {
                final LifecycleCallback shareCallback = new LifecycleCallback() {
                    @Override
                    public void onComplete(int code, String message) {
                        emitter.onNext(new Settings2());
                        emitter.onComplete();
                        removeShareListener(this);
                        Log.d(logTag, "SDK分享成功");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        emitter.onError(new ServerException(code, message));
                        removeShareListener(this);
                        Log.d(logTag, "SDK分享失败");
                    }

                    @Override
                    public void onCancel(int code, String message) {
                        emitter.onError(new ServerException(code, message));
                        removeShareListener(this);
                        Log.d(logTag, "SDK分享取消");
                    }
                };
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        removeShareListener(shareCallback);
                    }
                });
                // Registered before SharePool runs, so a result delivered straight away still
                // finds this subscription's callback.
                addShareListener(shareCallback);
                LtsSdkInterface.getInstance().SharePool(gameId,
                        type,
                        zoneId,
                        title,
                        content,
                        imageUrl,
                        getShareListener());
                Log.d(logTag, "分享SDK同步执行操作结束，等待弹出调起");
            }
        }, io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Updates the cache and queues an asynchronous apply() write. A getLoginEntity call right
     * after sees the new value from memory even before the write reaches disk.
     */
    private void saveLoginEntity(LTEntity entity){
        loginEntity = entity;
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString("login_entity", HSON.toJson(entity)).apply();
    }

    /**
     * Lazy load: memory first, then the JSON stored under login_entity, otherwise null if nothing
     * was ever saved. A parsed value is kept in the field for later calls.
     */
    @Nullable
    public LTEntity getLoginEntity(){
        if (loginEntity == null){
            String string = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("login_entity", null);
            if (string != null){
                loginEntity = HSON.parse(string, LTEntity.class);
                return loginEntity;
            }else{
                return null;
            }
        }else{
            return loginEntity;
        }
    }

    /**
     * Same memory-then-preferences pattern as the login entity, under the key role_entity.
     */
    private void saveRoleInfo(RoleInfo info){
        roleInfo = info;
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString("role_entity", HSON.toJson(info)).apply();
    }

    @Nullable
    public RoleInfo getRoleInfo(){
        if (roleInfo == null){
            String string = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("role_entity", null);
            if (string != null){
                roleInfo = HSON.parse(string, RoleInfo.class);
                return roleInfo;
            }else{
                return null;
            }
        }else{
            return roleInfo;
        }
    }

    /**
     * Reads the channel name from the union SDK on every call.
     */
    public static String getCurrentChannel(){
        return UnionSDKInterface.getInstance().getCurrChannel();
    }

    /**
     * Same memory-then-preferences pattern as the login entity, under product_entity; written when
     * payForProduct starts a payment.
     */
    private void saveProduct(LTProduct product){
        this.product = product;
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString("product_entity", HSON.toJson(product)).apply();
    }

    @Nullable
    public LTProduct getProduct(){
        if (product == null){
            String string = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("product_entity", null);
            if (string != null){
                product = HSON.parse(string, LTProduct.class);
                return product;
            }else{
                return null;
            }
        }else{
            return product;
        }
    }

    /**
     * Stores the application context so the singleton does not keep the activity alive. The
     * returned Flowable is cold: the SDK is not touched until subscription, and each subscription
     * calls LTUnionSDKInit again through SdkInitObservable.
     */
    public Flowable<Marker> initLtSdk(Activity activity){
        context = activity.getApplicationContext();
        Logger.d(logTag, (Object) "long tu sdk sdk init start");
        return Flowable.create(new SdkInitObservable(this, activity), io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Cold Flowable: each subscription adds its DetailedCallback and then calls startLogin.
     * startLogin resets loggedIn and opens the login view on the top activity. Events reach the
     * emitter on a pool thread.
     */
    public Flowable<Payload> loginAsync() {
        return Flowable.create(new FlowableOnSubscribe<Payload>() {
            @Override
            public void subscribe(final FlowableEmitter<Payload> emitter) throws Exception {
                final DetailedCallback callback = new DetailedCallback() {
                    @Override
                    public void onDetailedResult(final int id, final String msg, final LoginData data) {
                        // Code 4 passes a Payload with the data to emitter.onNext and removes the
                        // callback. Code 6 completes without a value and removes it. Any other code passes an error Payload
                        // but keeps the callback, so a later result from the same login view still
                        // reaches this subscriber.
                        if (!emitter.isCancelled()) {
                            if (id == 4) {
                                Logger.d(logTag, (Object) ("long tu sdk login success with message:" + msg));
                                EventTracker.reportCustomEvent("login_lt_login_complete");
                                emitter.onNext(new Payload(data));
                                emitter.onComplete();
                                removeLoginListener(this);
                            } else if (id == 6){
                                Logger.d(logTag, (Object) ("long tu sdk login cancel with message:" + msg));
                                emitter.onComplete();
                                removeLoginListener(this);
                            }else{
                                Logger.d(logTag, (Object) ("long tu sdk login failed with message:" + msg));
                                EventTracker.reportCustomEvent("login_lt_login_error", "error:" + msg);
                                emitter.onNext(new Payload(id, msg));
                            }
                        }
                    }
                };
                // Apart from codes 4 and 6, disposal, or clearing the login list, is what removes
                // this callback, since failure codes keep it registered.
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        removeLoginListener(callback);
                    }
                });
                addLoginListener(callback);
                // The callback is added before the view opens, so the result cannot arrive ahead
                // of registration.
                startLogin();
            }
        }, io.reactivex.BackpressureStrategy.LATEST);
    }



    /**
     * Reflects the last status from LTUnionSDKInitCallBack; false until one arrives.
     */
    public boolean isInitSucceeded() {
        return initSucceeded;
    }

    /**
     * Each add method ignores null and skips a listener already in the list (by equals).
     * Registering the same listener twice still yields one call per event.
     */
    public void addInitListener(StatusCallback listener) {
        if (listener != null && !initCallbacks.contains(listener)) {
            initCallbacks.add(listener);
        }
    }


    public void addLoginListener(DetailedCallback listener) {
        if (listener != null && !loginCallbacks.contains(listener)) {
            loginCallbacks.add(listener);
        }
    }


    public void addLogoutListener(EventCallback listener) {
        if (listener != null && !logoutCallbacks.contains(listener)) {
            logoutCallbacks.add(listener);
        }
    }


    public void addPayListener(ErrorCallback listener) {
        if (listener != null && !payCallbacks.contains(listener)) {
            payCallbacks.add(listener);
        }
    }


    public void addExitListener(ResultCallback listener) {
        if (listener != null && !exitCallbacks.contains(listener)) {
            exitCallbacks.add(listener);
        }
    }


    public void addEventListener(TextCallback listener) {
        if (listener != null && !eventCallbacks.contains(listener)) {
            eventCallbacks.add(listener);
        }
    }
    
    public void addShareListener(LifecycleCallback listener) {
        if (listener != null && !shareCallbacks.contains(listener)) {
            shareCallbacks.add(listener);
        }
    }

    /**
     * Each remove method ignores null; removing a listener that is not present does nothing.
     */
    public void removeInitListener(StatusCallback listener) {
        if (listener != null) {
            initCallbacks.remove(listener);
        }
    }


    public void removeLoginListener(DetailedCallback listener) {
        if (listener != null) {
            loginCallbacks.remove(listener);
        }
    }


    public void removeLogoutListener(EventCallback listener) {
        if (listener != null) {
            logoutCallbacks.remove(listener);
        }
    }


    public void removePayListener(ErrorCallback listener) {
        if (listener != null) {
            payCallbacks.remove(listener);
        }
    }


    public void removeExitListener(ResultCallback listener) {
        if (listener != null) {
            exitCallbacks.remove(listener);
        }
    }


    public void removeEventListener(TextCallback listener) {
        if (listener != null) {
            eventCallbacks.remove(listener);
        }
    }
    /**
     * Unlike the other remove methods, passing null here empties the whole share list.
     */
    public void removeShareListener(LifecycleCallback listener) {
        if (listener != null) {
            shareCallbacks.remove(listener);
        }else {
            shareCallbacks.clear();
        }
    }

    /**
     * Resets loggedIn before showing the login view, so isLoggedIn stays false until a code 4
     * callback arrives for this attempt. The view is attached to ActivityStack's top activity.
     */
    public void startLogin() {
        loggedIn = false;
        EventTracker.reportCustomEvent("login_lt_login_start");
        LTUnionSDK.getInstance().LTUnionSDKShowLoginView(ActivityStack.getInstance().getTopBaseActivity());
    }


    /**
     * Sends the role to the SDK first, then caches and persists the same object, so updateRoleName
     * can edit and resend it later.
     */
    public void submitRoleInfo(@NonNull RoleInfo info) {
        LTUnionSDK.getInstance().LTUnionSDKRoleInfo(info);
        saveRoleInfo(info);
    }

    /**
     * Builds a fresh RoleInfo, so fields not set here keep whatever a new RoleInfo holds. Server
     * id comes from getServerId, and both times pass through formatTimestamp before submitRoleInfo
     * sends and stores the role.
     */
    public void reportRoleInfo(int sendType, String roleId, String roleName, long roleCreateTime,  long roleLevelMTime) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setPlayerid(roleId); // 角色ID
        roleInfo.setRolename(roleName); // 角色名称
        roleInfo.setSendtype(String.valueOf(sendType)); // 上传角色信息类型
        roleInfo.setServerid(String.valueOf(getServerId())); // 角色所在服务器ID
        String formatCreateTime = formatTimestamp(roleCreateTime);
        String formatLevelMTime = formatTimestamp(roleLevelMTime);
        roleInfo.setRoleCreateTime(formatCreateTime);// 角色创建时间
        roleInfo.setRoleLevelMTime(formatLevelMTime); // 角色等级变化时间
        submitRoleInfo(roleInfo);
    }

    // Timestamps shorter than 10 digits fall back to a fixed value; longer ones are cut to seconds
    private String formatTimestamp(long timestamp) {
        // Example: 1234567890123 (13 digits) becomes 1234567890. 0 has one digit and takes the
        // fallback, and exactly 10 digits pass through unchanged.
        String cacheTime = String.valueOf(timestamp);
        if (cacheTime.length() < 10) {
            cacheTime = "1524106687";
        }
        if (cacheTime.length() > 10) {
            cacheTime = cacheTime.substring(0, 10);
        }
        return cacheTime;
    }

    /**
     * Edits the last stored role (from memory or preferences) in place and resubmits it. Does
     * nothing if no role was ever submitted.
     */
    public void updateRoleName(int sendType,String roleName) {
        RoleInfo roleInfo = getRoleInfo();
        if (roleInfo != null) {
            roleInfo.setRolename(roleName); // 角色名称
            roleInfo.setSendtype(String.valueOf(sendType)); // 上传角色信息类型
            roleInfo.setServerid(String.valueOf(getServerId())); // 角色所在服务器ID
            submitRoleInfo(roleInfo);
        }
    }


    /**
     * Fetches the client IP from the server, puts it in the product's extension, then starts SDK
     * payment on the main thread. The dialog is dismissed on each outcome: empty URL, IP request
     * failure, or payment launch. The Disposable from subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    public void payForProduct(@NonNull final IProduct item, final AlertDialog dialog) {
        // The IP endpoint comes from the API base URL by replacing every occurrence of v1 with
        // other/ip; a base ending in /v1/ ends in /other/ip/ afterwards.
        final String ipUrl = ServerUrls.getInstance().getHttpUrl().replaceAll("v1", "other/ip");
        if (TextUtils.isEmpty(ipUrl)) {
            DialogHelper.dismissDialog(dialog);
            ToastUtils.showCenterAt(AppController.getContext(), "参数异常,请稍后重试");
            return;
        }
        RetrofitClient.api().ip(ipUrl)
                .flatMap(new io.reactivex.functions.Function<ApiResponse<IpResult>, org.reactivestreams.Publisher<LTProduct>>() {
                    @Override
                    public org.reactivestreams.Publisher<LTProduct> apply(final ApiResponse<IpResult> response) throws Exception {
                        // A non-success response is turned into an error so the failure toast in
                        // the error consumer shows.
                        if (response.isSuccess()) {
                            LTProduct ltProduct = productFromItem(item);
                            Logger.d(logTag, (Object) response.data.ip);
                            ltProduct.setExtension(response.data.ip);
                            return Flowable.just(ltProduct);
                        } else {
                            return Flowable.error(new IllegalArgumentException());
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<LTProduct>() {
                    @Override
                    public void accept(LTProduct product) throws Exception {
                        // Payment starts on the top activity, and the outcome arrives later
                        // through LTUnionSDKPayCallBack to payCallbacks. saveProduct records the
                        // product at launch, before any result is known.
                        LTUnionSDK.getInstance().LTUnionSDKPay(ActivityStack.getInstance().getTopBaseActivity(), product);
                        saveProduct(product);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenterAt(AppController.getContext(), "充值失败");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Shows the SDK's exit view only when the SDK reports having one; otherwise the call does
     * nothing. Results go to exitCallbacks.
     */
    public void showExitGame() {
        if (LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame()) {
            LTUnionSDK.getInstance().LTUnionSDKShowExitgame(ActivityStack.getInstance().getTopBaseActivity());
        }
    }


    /**
     * Asks the union SDK to log out from the top activity; the result comes back through
     * logoutCallbacks.
     */
    public void sendLogout() {
        Log.d(logTag, "sendLogout() called");
        LTUnionSDK.getInstance().LTUnionSDKLogout(ActivityStack.getInstance().getTopBaseActivity());
    }


    /**
     * Forwarding entry points for the host activity: union SDK results go to UnionSDKInterface,
     * share SDK results to LtsSdkInterface.
     */
    public void onUnionActivityResult(int requestCode, int resultCode, Intent data) {
        UnionSDKInterface.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        LtsSdkInterface.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        UnionSDKInterface.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Each lifecycle method from here passes the matching activity event straight to
     * UnionSDKInterface.
     */
    public void onBackPressed() {
        UnionSDKInterface.getInstance().onBackPressed();
    }


    public void onPause() {
        UnionSDKInterface.getInstance().onPause();
    }


    public void onResume() {
        UnionSDKInterface.getInstance().onResume();
    }


    public void onStart() {
        UnionSDKInterface.getInstance().onStart();
    }


    public void onNewIntent(Intent intent) {
        UnionSDKInterface.getInstance().onNewIntent(intent);
    }


    public void onStop() {
        UnionSDKInterface.getInstance().onStop();
    }

    public void onDestroy() {
        UnionSDKInterface.getInstance().onDestroy();
    }


    public void onRestart() {
        UnionSDKInterface.getInstance().onRestart();
    }


    public void onSaveState(Bundle outState) {
        UnionSDKInterface.getInstance().onSaveInstanceState(outState);
    }


    public void onRestoreState(Bundle savedInstanceState) {

    }

    public void onConfigChanged(Configuration newConfig) {
        UnionSDKInterface.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Logs the login entity's fields with the token masked; a null entity logs nothing.
     */
    public static void logLoginEntity(LTEntity entity){
        if (entity != null){
            Logger.d(logTag, (Object) ("LTEntity = {" +
                    "uid='" + entity.getUid() + '\'' +
                    ", token='***'" +
                    ", channelid='" + entity.getChannelid() + '\'' +
                    ", gameid='" + entity.getGameid() + '\'' +
                    ", ext='" + entity.getExt() + '\'' +
                    '}'));
        }
    }

    public static void logRoleInfo(RoleInfo entity){
        if (entity != null){
            Logger.d(logTag, (Object) ("RoleInfo = {"+
            "sendtype='" + entity.getSendtype() + '\'' +
                    ", playerid='" + entity.getPlayerid() + '\'' +
                    ", rolename='" + entity.getRolename() + '\'' +
                    ", rolelevel='" + entity.getRolelevel() + '\'' +
                    ", viplevel='" + entity.getViplevel() + '\'' +
                    ", serverid='" + entity.getServerid() + '\'' +
                    ", laborunion='" + entity.getLaborunion() + '\'' +
                    ", servername='" + entity.getServername() + '\'' +
                    ", roleCreateTime='" + entity.getRoleCreateTime() + '\'' +
                    ", roleLevelMTime='" + entity.getRoleLevelMTime() + '\'' +
                    ", extension='" + entity.getExtension() + '\'' +
                    '}'));
        }
    }


    /**
     * Builds the one ShareListener on first use and reuses it, so every share call reports into
     * the same shareCallbacks list. Each result is relayed on the pool over a copy of the list,
     * which lets the Rx share callbacks remove themselves during the loop.
     */
    private ShareListener getShareListener() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if(shareListener == null){
            shareListener = new ShareListener() {
                public void complete(final int code, final String msg) {
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                synchronized (shareCallbacks) {
                                    for (LifecycleCallback pc : new ArrayList<LifecycleCallback>(shareCallbacks)) {
                                        pc.onComplete(code, msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Log.d(logTag, "分享完成" + code + msg); // 平台分享成功之后控制台返回的信息
                }

                public void fail(final int code, final String msg) {
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (shareCallbacks) {
                                try {
                                    for (LifecycleCallback pc : new ArrayList<LifecycleCallback>(shareCallbacks)) {
                                        pc.onFail(code, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    Log.d(logTag, "分享失败" + code + msg);// 平台分享失败之后控制台返回的信息
                }

                public void cancle(final int code, final String msg) {
                    Log.d(logTag, "分享取消" + code + msg);
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (shareCallbacks) {
                                try {
                                    for (LifecycleCallback pc : new ArrayList<LifecycleCallback>(shareCallbacks)) {
                                        pc.onCancel(code, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            };
        }
        return shareListener;
    }

    /**
     * The share SDK's init outcome is only logged; initSdk does not wait for it.
     */
    private InitListener getInitListener(){
        if(initListener == null){
            initListener = new InitListener() {
                public void complete(int i, String msg) {
                    Log.d(logTag, "分享初始化成功" + i + msg);
                }

                public void fail(int i, String msg) {
                    Log.d(logTag, "分享初始化失败" + i + msg);
                }
            };
        }
        return initListener;
    }

    /**
     * Server login body after SDK login: identity fields come from LoginData, server id from
     * getServerId, and device and channel fields from helpers. loginData must be non-null, which
     * the login callback guarantees only for code 4.
     */
    public static LoginBody buildLoginBody(LoginData loginData) {
        LoginBody baseBody = new LoginBody();
        baseBody.channelId = loginData.channelId;
        baseBody.gameId = loginData.gameId;
        baseBody.serverId = String.valueOf(getServerId());
        baseBody.uid = loginData.uid;
        baseBody.token = loginData.token;
        baseBody.mac = DeviceInfo.getMac(AppController.getContext());
        baseBody.device = DeviceInfo.getDevice();
        baseBody.os = DeviceInfo.getOs();
        baseBody.appChannel = AppHelper.getChannelName();
        baseBody.avatar = loginData.headImg;
        baseBody.nickname = loginData.nickname;
        baseBody.gender = loginData.sex;
        baseBody.loginType = loginData.loginType;
        Logger.d("ZenmelinBody", (Object) baseBody.toString());
        return baseBody;
    }
    /**
     * Body for an already logged-in user, with uid from the stored User and token from
     * UserManager. A null User from getUser throws NullPointerException here.
     */
    public static LoginBody buildUserBody() {
        User loginData = ProfileStorageUtil.getUser();
        LoginBody baseBody = new LoginBody();
        baseBody.channelId = AppHelper.getChannelName();
        baseBody.gameId = "YOUR_LOGIN_GAME_ID";
        baseBody.serverId = String.valueOf(getServerId());
        baseBody.uid = loginData.id;
        baseBody.token = UserManager.getInstance().getAccessToken();
        baseBody.mac = DeviceInfo.getMac(AppController.getContext());
        baseBody.device = DeviceInfo.getDevice();
        baseBody.os = DeviceInfo.getOs();
        baseBody.appChannel = AppHelper.getChannelName();
        Logger.d("ZenmelinBody", (Object) baseBody.toString());
        return baseBody;
    }
    /**
     * Body for phone binding: carries phone and validateCode but no uid or token.
     */
    public static LoginBody buildBindBody(String phoneNum,String validCode) {
        LoginBody baseBody = new LoginBody();
        baseBody.channelId = AppHelper.getChannelName();
        baseBody.gameId = "YOUR_LOGIN_GAME_ID";
        baseBody.serverId = String.valueOf(getServerId());
        baseBody.mac = DeviceInfo.getMac(AppController.getContext());
        baseBody.device = DeviceInfo.getDevice();
        baseBody.os = DeviceInfo.getOs();
        baseBody.appChannel = AppHelper.getChannelName();
        baseBody.lrsAppId = "YOUR_LRS_APP_ID";
        baseBody.phone = phoneNum;
        baseBody.validateCode = validCode;
        Logger.d("ZenmelinBody", (Object) baseBody.toString());
        return baseBody;
    }
    /**
     * Minimal body with channel and device fields only, without game id or server id.
     */
    public static LoginBody buildBaseBody() {
        LoginBody baseBody = new LoginBody();
        baseBody.channelId = AppHelper.getChannelName();
        baseBody.mac = DeviceInfo.getMac(AppController.getContext());
        baseBody.device = DeviceInfo.getDevice();
        baseBody.os = DeviceInfo.getOs();
        baseBody.appChannel = AppHelper.getChannelName();
        return baseBody;
    }

    /**
     * Body with third-party ids: app_id goes into channelIdAlt, access_token into token, and
     * open_id and union_id into their own fields.
     */
    public static LoginBody buildOrderBody(String union_id, String open_id, String access_token,String app_id) {
        LoginBody baseBody = new LoginBody();
        baseBody.channelIdAlt = app_id;
        baseBody.gameId = "YOUR_LOGIN_GAME_ID";
        baseBody.serverId = String.valueOf(getServerId());
        baseBody.lrsAppId = "YOUR_LRS_APP_ID";
        baseBody.token = access_token;
        baseBody.mac = DeviceInfo.getMac(AppController.getContext());
        baseBody.device = DeviceInfo.getDevice();
        baseBody.os = DeviceInfo.getOs();
        baseBody.appChannel = AppHelper.getChannelName();
        baseBody.openId = open_id;
        baseBody.unionId = union_id;
        Logger.d("ZenmelinBody", (Object) baseBody.toString());
        return baseBody;
    }

    /**
     * Converts a server product: currency and rate come from the response, coinNum is fixed at 0,
     * and both extensions are empty.
     */
    public static LTProduct productFromResponse(ProductListResponse.RechargeProduct dataProduct) {
        LTProduct ltProduct = new LTProduct();
        ltProduct.setProductId(dataProduct.productId);
        ltProduct.setPrice(String.valueOf(dataProduct.price));
        ltProduct.setBuyNum(String.valueOf(dataProduct.buyNum));
        ltProduct.setProductName(dataProduct.productName);
        ltProduct.setProductDesc(dataProduct.productDesc);
        ltProduct.setCoinNum("0");
        ltProduct.setCurrency(dataProduct.currency);
        ltProduct.setRate(String.valueOf(dataProduct.rate));
        ltProduct.setExtension("");
        ltProduct.setServerId(String.valueOf(getServerId()));
        ltProduct.setWebextension("");
        return ltProduct;
    }

    /**
     * Like productFromResponse but with a fixed currency and rate 10; payForProduct later
     * overwrites extension with the client IP.
     */
    public static LTProduct productFromItem(IProduct item) {
        LTProduct ltProduct = new LTProduct();
        ltProduct.setProductId(item.productId);
        ltProduct.setPrice(String.valueOf(item.price));
        ltProduct.setBuyNum(String.valueOf(item.buyNum));
        ltProduct.setProductName(item.productName);
        ltProduct.setProductDesc(item.productDesc);
        ltProduct.setCoinNum("0");
        ltProduct.setCurrency("钻石");
        ltProduct.setRate(String.valueOf(10));
        ltProduct.setExtension("");
        ltProduct.setServerId(String.valueOf(getServerId()));
        ltProduct.setWebextension("");
        return ltProduct;
    }

    /**
     * Same fixed values as productFromItem, applied to diamond list entries.
     */
    public static LTProduct productFromDiamond(DiamondListResponse.Products item) {
        LTProduct ltProduct = new LTProduct();
        ltProduct.setProductId(item.productId);
        ltProduct.setPrice(String.valueOf(item.price));
        ltProduct.setBuyNum(String.valueOf(item.buyNum));
        ltProduct.setProductName(item.productName);
        ltProduct.setProductDesc(item.productDesc);
        ltProduct.setCoinNum("0");
        ltProduct.setCurrency("钻石");
        ltProduct.setRate(String.valueOf(10));
        ltProduct.setExtension("");
        ltProduct.setServerId(String.valueOf(getServerId()));
        ltProduct.setWebextension("");
        return ltProduct;
    }

    /**
     * Copies the SDK entity into LoginData field by field; the entity must be non-null.
     */
    public static LoginData toLoginData(LTEntity entity) {
        LoginData loginData = new LoginData();
        loginData.uid = entity.getUid();
        loginData.token = entity.getToken();
        loginData.channelId = entity.getChannelid();
        loginData.gameId = entity.getGameid();
        loginData.ext = entity.getExt();
        loginData.nickname = entity.getNickname();
        loginData.sex = entity.getSex();
        loginData.headImg = entity.getHeadimg();
        loginData.loginType = entity.getLogintype();
        return loginData;
    }

    /**
     * The audit channel takes priority over the verbose build flag: audit gives 2, otherwise
     * VERBOSE_LOG gives 3, otherwise 1. The value feeds every body, product and role report built
     * here.
     */
    public static int getServerId() {
        int serverId = 1;
        if (ServerUrls.getInstance().isAuditChannel()) {
            serverId = 2;
        } else if (BuildConfig.VERBOSE_LOG) {
            serverId = 3;
        }
        return serverId;
    }

}

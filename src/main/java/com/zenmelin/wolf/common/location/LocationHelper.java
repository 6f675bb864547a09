/*
 * Turns a single AMap location fix into an RxJava Observable. requestLocation goes through a
 * holder-based singleton to createLocationObservable, which sets the options once and starts a
 * fresh client on every subscription. Its listener emits one location and completes, or fails with
 * a LocationException. The cancellable registered on the emitter then unregisters, stops and
 * destroys the client, both on disposal and after either terminal event.
 */
package com.zenmelin.wolf.common.location;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class LocationHelper {

    /**
     * errorCode stays -1 when only a message is given, which the listener does for a null
     * location. Otherwise it holds the SDK's error code.
     */
    public static class LocationException extends Exception {

        private int errorCode = -1;

        public LocationException(String msg) {
            super(msg);
        }

        public LocationException(int errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }


    private LocationHelper() {
    }

    private static LocationHelper getInstance() {
        return LocationHelper.InstanceHolder.instance;
    }

    /**
     * The JVM creates instance on the first use of InstanceHolder, and class initialization runs
     * only once, so getInstance is lazy without explicit locking.
     */
    private static class InstanceHolder {
        static LocationHelper instance = new LocationHelper();
    }

    private Observable<AMapLocation> createLocationObservable(@NonNull Context context) {
        // The application context keeps the client from holding on to an Activity. The client is
        // made on subscribe, so every subscription to the returned Observable uses its own client.
        final Context appContext = context.getApplicationContext();
        final AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for high accuracy, a single fix, a 2-second HTTP timeout and address fields, and
        // allows cached fixes. This one option object is shared by all subscriptions to the
        // returned Observable.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setHttpTimeOut(2000);
        option.setOnceLocationLatest(true);
        option.setNeedAddress(true);
        option.setLocationCacheEnable(true);

        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<AMapLocation> emitter) throws Exception {
                // The cancellable is set before startLocation, so disposing even before the first
                // fix still tears the client down.
                final AMapLocationClient client = new AMapLocationClient(appContext);
                client.setLocationOption(option);
                // 创建监听器
                final AMapLocationListener listener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // Skipping a disposed emitter stops a late callback from emitting after
                        // the subscriber has gone.
                        if (!emitter.isDisposed()) {
                            // 即使失败也停止定位
                            client.stopLocation();
                            // An error code of 0 means a usable fix. Any other code, or a null
                            // location, ends the stream with an error.
                            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                                emitter.onNext(amapLocation);
                                emitter.onComplete();
                            } else {
                                // 导航定位异常!
                                if (amapLocation != null) {
                                    emitter.onError(new LocationException(
                                            amapLocation.getErrorCode(),
                                            amapLocation.getLocationDetail()));
                                } else {
                                    emitter.onError(new LocationException("位置信息请求失败"));
                                }
                            }
                        }
                    }
                };
                // 监听观察者被取消的事件
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // 销毁所有⏬
                        destroyClient(client, listener);
                    }
                });
                // 设置监听器
                client.setLocationListener(listener);
                // 开始定位
                client.startLocation();
            }
        });
    }

    /**
     * Runs from the emitter's cancellable, which RxJava calls on dispose and after onComplete or
     * onError, so the listener may already have stopped location.
     */
    private static void destroyClient(AMapLocationClient client, AMapLocationListener listener) {
        // 注销
        client.unRegisterLocationListener(listener);
        // 停止定位
        client.stopLocation();
        // 释放资源
        client.onDestroy();
    }

    /**
     * Each subscription builds a new client. Locating starts only when something subscribes.
     */
    public static Observable<AMapLocation> requestLocation(@NonNull Context context) {
        return getInstance().createLocationObservable(context);
    }

}

/*
 * Turns connectivity-change broadcasts into state objects for registered listeners. A caller gets
 * the single instance, calls initialise once with any context, and only then adds or removes
 * observers; the observer methods throw before that. initialise registers the instance as a
 * receiver on the application context and sets a flag that drops the next broadcast. Each later
 * connectivity broadcast makes dispatchNetworkState read the active network through NetworkUtil
 * and notify every observer with two flags and a network name.
 */
package com.zenmelin.wolf.common.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenmelin.wolf.common.util.NetworkUtil;

public class NetworkMonitor extends BroadcastReceiver {
    private static volatile NetworkMonitor instance;
    private NetworkObservable observable;
    /**
     * Set by initialise; the next onReceive call only clears it, so the first broadcast after
     * registration reaches no observer.
     */
    private boolean skipNextChange;
    private boolean initialised;

    /**
     * 添加观察者
     */
    public void addObserver(NetworkListener listener) {
        checkInitialised();
        this.observable.addObserver(listener);
    }

    private void checkInitialised() {
        if (this.observable == null) {
            throw new IllegalStateException("必须先调用初始化方法(initialise)");
        }
    }

    /**
     * 移除观察者
     */
    public void removeObserver(NetworkListener listener) {
        checkInitialised();
        this.observable.deleteObserver(listener);
    }

    public void removeAllObservers() {
        checkInitialised();
        this.observable.deleteObservers();
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) { instance = new NetworkMonitor(); }
            }
        }
        return instance;
    }

    public void initialise(Context context) {
        if (!initialised) {
            // The receiver is registered on the application context rather than on the context the
            // caller passed in.
            context = context.getApplicationContext();
            observable = new NetworkObservable(context);
            IntentFilter intentFilter = new IntentFilter( "android.net.conn.CONNECTIVITY_CHANGE");
            skipNextChange = true;
            context.registerReceiver(this, intentFilter);
            initialised = true;
        }
    }

    /**
     * Maps the active network to flags: no network or an unavailable one gives (false, false),
     * Wi-Fi gives (true, true), Bluetooth gives (false, false), and any other type gives (true,
     * false). The name is looked up even when info is null.
     */
    private void dispatchNetworkState(Context context) {
        checkInitialised();
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        String name;
        if (info != null) {
            if (!info.isAvailable()) {
                name = NetworkUtil.getNetworkName(context, info);
                observable.notifyObservers(new NetworkListener.NetworkState(false, false, name));
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    name = NetworkUtil.getNetworkName(context, info);
                    observable.notifyObservers(new NetworkListener.NetworkState(true, true, name));
                } else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                    name = NetworkUtil.getNetworkName(context, info);
                    observable.notifyObservers(new NetworkListener.NetworkState(false, false, name));
                } else {
                    name = NetworkUtil.getNetworkName(context, info);
                    observable.notifyObservers(new NetworkListener.NetworkState(true, false, name));
                }
            }
        } else {
            name = NetworkUtil.getNetworkName(context, info);
            observable.notifyObservers(new NetworkListener.NetworkState(false, false, name));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a different action also clears the skip flag, so that call uses up the
        // skip instead of the first real change.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || skipNextChange) {
            skipNextChange = false;
        } else {
            dispatchNetworkState(context);
        }
    }
}

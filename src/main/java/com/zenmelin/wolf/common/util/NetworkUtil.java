package com.zenmelin.wolf.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager's active network. isConnected is the other name of
 * isNetworkAvailable.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The type name of the network, e.g. "WIFI" or "MOBILE"; null when info is null.
     */
    public static String getNetworkName(Context context, NetworkInfo info) {
        return info != null ? info.getTypeName() : null;
    }
}

package com.zenmelin.wanya.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wolf.common.util.NetworkUtil;

/**
 * Device fields stamped on login and report bodies.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Phone model, e.g. "MI 8".
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Industrial device name, e.g. "dipper".
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Platform name, the same "android" PayBody sends.
     */
    public static String getOs() {
        return "android";
    }

    /**
     * The Wi-Fi MAC address as the system reports it; since Android 6 that is the fixed
     * "02:00:00:00:00:00".
     */
    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * Type name of the active network, e.g. "WIFI" or "MOBILE"; null when offline.
     */
    public static String getNetEnv() {
        Context context = AppController.getContext();
        return NetworkUtil.getNetworkName(context, NetworkUtil.getActiveNetworkInfo(context));
    }
}

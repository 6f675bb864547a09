/* Stand-in for Umeng common SDK's DeviceConfig (stubs/): plain stand-in answering from the device:
   the device id is Settings.Secure.ANDROID_ID, the MAC a fixed placeholder; no network. */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    /** Android itself reports this address to apps that may not read the real one. */
    private static final String PLACEHOLDER_MAC = "02:00:00:00:00:00";

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return PLACEHOLDER_MAC;
    }
}

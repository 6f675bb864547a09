package com.zenmelin.wolf.common.communication.netty;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this install one device id: a random UUID made on first use and kept in prefs, so it
 * stays the same until the app data is cleared.
 */
public class DeviceIdFactory {

    private static final String PREFS_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private static DeviceIdFactory instance;

    private final UUID deviceId;

    private DeviceIdFactory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id != null) {
            deviceId = UUID.fromString(id);
        } else {
            deviceId = UUID.randomUUID();
            sp.edit().putString(KEY_DEVICE_ID, deviceId.toString()).apply();
        }
    }

    public static DeviceIdFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdFactory.class) {
                if (instance == null) {
                    instance = new DeviceIdFactory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public UUID getDeviceId() {
        return deviceId;
    }
}

package com.zenmelin.wolf.common.util;

import android.os.StrictMode;

/**
 * Tools for debug builds only.
 */
public class DevTools {

    private DevTools() {
    }

    /**
     * Turns on StrictMode for the main thread and the VM: every violation it detects is logged.
     */
    public static void enableDebugTools() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}

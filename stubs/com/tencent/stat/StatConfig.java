/* Stand-in for Tencent MTA's StatConfig (stubs/): plain stand-in; the settings are accepted and have
   no effect, since nothing is reported. */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setDebugEnable(boolean enabled) {
    }

    public static void setMaxDaySessionNumbers(int max) {
    }

    public static void setAutoExceptionCaught(boolean enabled) {
    }

    public static void setMaxSendRetryCount(int count) {
    }

    public static void setInstallChannel(Context context, String channel) {
    }

    public static void enableCommitEventAtBackground(Context context, boolean enabled) {
    }

    public static void setEnableConcurrentProcess(boolean enabled) {
    }

    public static void setCustomLogger(StatCustomLogger logger) {
    }

    public static void setCustomUserId(Context context, String userId) {
    }
}

/* Stand-in for Tencent MTA's StatCrashReporter (stubs/): plain stand-in; the switches are accepted,
   no crash handler is installed. */
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {

    private static final StatCrashReporter instance = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return instance;
    }

    public void setJavaCrashHandlerStatus(boolean enabled) {
    }

    public void setJniNativeCrashStatus(boolean enabled) {
    }
}

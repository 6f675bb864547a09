/* Stand-in for vivo push's PushClient (stubs/): plain stand-in; vivo push is not supported here, so
   the app falls back to another channel, and every call reports state 101 (not supported). */
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient instance = new PushClient();

    public static PushClient getInstance(Context context) {
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        listener.onStateChanged(101);
    }
}

/* Stand-in for vivo push's PushClient (stubs/): plain stand-in; vivo push is not supported here, so
   the app falls back to another channel. */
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
}

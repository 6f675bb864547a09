/*
 * Callback the app registers to receive incoming push messages.
 */
package com.zenmelin.app.push;

import android.content.Context;

public interface PushListener {

    /**
     * 收到推送消息
     */
    void onMessageReceived(Context context, PushMessage message);

}

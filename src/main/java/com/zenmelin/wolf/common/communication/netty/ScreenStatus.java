package com.zenmelin.wolf.common.communication.netty;

import android.content.Context;

/**
 * Tells the socket client whether the app is on screen.
 */
public class ScreenStatus {

    /**
     * The app leaves the screen (AppHelper.forceKill): the client pauses, and a network change no
     * longer reconnects it.
     */
    public static void onAppBackground(Context context) {
        NettyManager.onAppBackground();
    }
}

/* Stand-in for the LTS share SDK's LtsSdkInterface (stubs/): plain stand-in; sharing is not
   supported here: init answers done, isSupportShare false, and both share calls answer cancle
   (code -1) on the main thread; nothing is sent. */
package com.lt.outinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class LtsSdkInterface {

    private static final int NOT_SUPPORTED = -1;

    private static final LtsSdkInterface instance = new LtsSdkInterface();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LtsSdkInterface getInstance() {
        return instance;
    }

    public void init(Activity activity, final InitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.complete(0, "init done");
            }
        });
    }

    public void registerCurrentActivity(Activity activity) {
    }

    public boolean isSupportShare() {
        return false;
    }

    public void SharePool_QRCode(String gameId, String appId, String zoneId, String imagePath, int size,
                                 int x, int y, int arg7, int arg8, int arg9, boolean flag,
                                 ShareListener listener) {
        answerNotSupported(listener);
    }

    public void SharePool(String gameId, String type, String zoneId, String title, String content,
                          String imageUrl, ShareListener listener) {
        answerNotSupported(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answerNotSupported(final ShareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.cancle(NOT_SUPPORTED, "share is not supported here");
            }
        });
    }
}

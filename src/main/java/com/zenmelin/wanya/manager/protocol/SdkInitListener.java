package com.zenmelin.wanya.manager.protocol;

import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.util.Logger;

import io.a.n_2;

class SdkInitListener implements StatusCallback {

    final SdkInitObservable observable;
    final n_2 emitter;

    SdkInitListener(SdkInitObservable observable, n_2 emitter) {
        this.observable = observable;
        this.emitter = emitter;
    }

    @Override
    public void onStatus(int id, String msg) {
        // Status 1 is success, as for initSucceeded in LtSdkManager. Any other status goes out as
        // DetailedCodedException with its code and message. Nothing happens once emitter.c() is
        // true.
        if (!emitter.c()) {
            if (id == 1) {
                emitter.a(new Marker());
                emitter.G_();
                observable.unregisterInitListener(this);
                Logger.d(LtSdkManager.logTag, (Object) ("long tu sdk init success with message：" + msg));
                EventTracker.reportCustomEvent("login_lt_init_complete");
            } else {
                EventTracker.reportCustomEvent("login_lt_init_error", "error:" + msg);
                emitter.a(new DetailedCodedException(id, msg));
                observable.unregisterInitListener(this);
                Logger.d(LtSdkManager.logTag, (Object) ("long tu sdk init failed with message" + msg));
            }
        }
    }
}

/*
 * Bridges one init subscription to LtSdkManager's init callback list. It receives the union SDK
 * init status on a pool thread and turns it into a single Marker or an error on the emitter. It
 * removes itself after either outcome, so a later status does not reach this finished
 * subscription.
 */
package com.zenmelin.wanya.manager.protocol;

import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.FlowableEmitter;

class SdkInitListener implements StatusCallback {

    final SdkInitObservable observable;
    /**
     * Raw emitter type; SdkInitObservable hands in the FlowableEmitter<Marker> of one
     * subscription.
     */
    final FlowableEmitter emitter;

    SdkInitListener(SdkInitObservable observable, FlowableEmitter emitter) {
        this.observable = observable;
        this.emitter = emitter;
    }

    @Override
    public void onStatus(int id, String msg) {
        // Status 1 is success, as for initSucceeded in LtSdkManager. Any other status goes out as
        // DetailedCodedException with its code and message. Nothing happens once emitter.isCancelled() is
        // true.
        if (!emitter.isCancelled()) {
            if (id == 1) {
                emitter.onNext(new Marker());
                emitter.onComplete();
                observable.unregisterInitListener(this);
                Logger.d(LtSdkManager.logTag, (Object) ("long tu sdk init success with message：" + msg));
                EventTracker.reportCustomEvent("login_lt_init_complete");
            } else {
                EventTracker.reportCustomEvent("login_lt_init_error", "error:" + msg);
                emitter.onError(new DetailedCodedException(id, msg));
                observable.unregisterInitListener(this);
                Logger.d(LtSdkManager.logTag, (Object) ("long tu sdk init failed with message" + msg));
            }
        }
    }
}

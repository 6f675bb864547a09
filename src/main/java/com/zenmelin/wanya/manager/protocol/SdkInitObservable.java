/*
 * Per-subscription source behind initLtSdk's Flowable. It creates a SdkInitListener, wires
 * cancellation, registers the listener with LtSdkManager, and then starts the union SDK init.
 */
package com.zenmelin.wanya.manager.protocol;

import android.app.Activity;

import com.bh.sdk.Interface.LTUnionSDK;

import com.zenmelin.wanya.util.EventTracker;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

class SdkInitObservable implements FlowableOnSubscribe<Marker> {

    final LtSdkManager manager;
    final Activity activity;

    SdkInitObservable(LtSdkManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void subscribe(FlowableEmitter<Marker> emitter) throws Exception {
        final SdkInitListener listener = new SdkInitListener(this, emitter);
        EventTracker.reportCustomEvent("login_lt_init_start");
        emitter.setCancellable(new SdkInitCancelAction(this, listener));
        // Registered before LTUnionSDKInit runs, so an immediate status still reaches this
        // listener.
        manager.addInitListener(listener);
        LTUnionSDK.getInstance().LTUnionSDKInit(activity);
    }

    void unregisterInitListener(StatusCallback listener) {
        manager.removeInitListener(listener);
    }
}

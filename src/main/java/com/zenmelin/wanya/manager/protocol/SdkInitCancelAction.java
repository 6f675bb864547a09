/*
 * Cancellable set on each init subscription's emitter; disposal removes that subscription's
 * SdkInitListener from the manager's init list.
 */
package com.zenmelin.wanya.manager.protocol;

class SdkInitCancelAction implements io.reactivex.functions.Cancellable {

    final SdkInitObservable observable;
    final StatusCallback listener;

    SdkInitCancelAction(SdkInitObservable observable, StatusCallback listener) {
        this.observable = observable;
        this.listener = listener;
    }

    @Override
    public void cancel() throws Exception {
        observable.unregisterInitListener(listener);
    }
}

/*
 * Presenter contract: detach the view, bind listeners, and collect Rx subscriptions.
 */
package com.zenmelin.wanya.base.mvp;

import io.reactivex.disposables.Disposable;

/**
 * MVP 中的 Presenter
 */
public interface Presenter {

    void detachView();

    void bindListeners();

    void addSubscription(Disposable disposable);
}

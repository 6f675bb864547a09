/*
 * Starts a payment with one SDK and emits its PayResult or an error.
 */
package com.zenmelin.wanya.manager.pay;

import com.zenmelin.wanya.base.BaseActivity;

import io.reactivex.Observable;

public interface PayStrategy<T extends PayParams> {

    Observable<PayResult> pay(BaseActivity activity, T payParam);

}

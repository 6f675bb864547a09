/*
 * Runs Alipay's PayTask inside an Observable and emits one PayResult built from the returned map,
 * then completes.
 */
package com.zenmelin.wanya.manager.pay.alipay;

import com.alipay.sdk.app.PayTask;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.manager.pay.PayResult;
import com.zenmelin.wanya.manager.pay.PayStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class AliPayStrategy implements PayStrategy<AliPayParam> {

    private static AliPayStrategy instance;

    /**
     * Created lazily on first use. The instance keeps no state of its own.
     */
    public static AliPayStrategy getInstance() {
        if (instance == null) {
            instance = new AliPayStrategy();
        }
        return instance;
    }

    private AliPayStrategy() {

    }

    @Override
    public Observable<PayResult> pay(final BaseActivity activity, final AliPayParam aliPayParam) {
        // Observable.create defers the work until subscription, so payV2 runs on the subscriber's
        // scheduler (io in OrderPayManager). It blocks there until the Alipay flow returns.
        return Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(aliPayParam.orderInfo, true);
                // resultStatus, memo and result are read by key, and Map.get gives null for any
                // key that is absent.
                String status = result.get("resultStatus");
                String message = result.get("memo");
                AliPayResponse response = new AliPayResponse(result.get("result"));
                emitter.onNext(new PayResult(status, message, response, null));
                emitter.onComplete();
            }
        });
    }
}

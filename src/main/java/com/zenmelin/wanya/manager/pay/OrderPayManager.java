/*
 * Runs one purchase from start to finish. It asks the backend for a pre-order for the chosen pay
 * type and product, then passes the returned order data to the Alipay or WeChat strategy. It then
 * turns the SDK's status string into a success response or an error, and shows the outcome as a
 * toast. Network and SDK work run on the io scheduler, and each loading-dialog call first moves to
 * the main thread. The activity on top of the stack when pay is called goes to the SDK calls, and
 * a weak reference to it drives the loading dialog.
 */
package com.zenmelin.wanya.manager.pay;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.pay.alipay.AliPayParam;
import com.zenmelin.wanya.manager.pay.alipay.AliPayStrategy;
import com.zenmelin.wanya.manager.pay.wx.WxPayParam;
import com.zenmelin.wanya.manager.pay.wx.WxPayStrategy;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.http.result.PayResponse;
import com.zenmelin.wanya.module.basic.bean.IProduct;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Each create call returns a new instance, and pay overwrites activityRef, so an instance tracks
 * only the activity of its latest pay call.
 */
public class OrderPayManager {

    public static OrderPayManager create() {
        return new OrderPayManager();
    }


    /**
     * Held weakly so a pending request does not keep the activity alive. It is assigned in pay
     * before the first showLoading call, and both dialog helpers read it.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * payType is compared with "ALI" ignoring case, and any other value takes the WeChat branch.
     * It is also sent lowercased to preOrder, so "ALI" becomes "ali". Every outcome ends in
     * exactly one of the two subscribe consumers.
     */
    @SuppressLint("CheckResult")
    public void pay(String payType, IProduct product) {
        EventTracker.reportOrderCreate(product);
        EventTracker.reportCustomEvent("order_get_start");

        // Captured once on the calling thread and then used inside the io-thread flatMap. The
        // strategies therefore get the activity that was on top when pay started, not whichever
        // one is on top later.
        final BaseActivity activity = ActivityStack.getInstance().getTopBaseActivity();
        activityRef = new WeakReference<>(activity);

        showLoading("生成订单...");
        // Threads switch in this order: the request runs on io, then main to close the dialog,
        // then io again for the SDK call and the status check, then main for the result.
        RetrofitClient.api().preOrder(payType.toLowerCase(), product.productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ApiResponse<PayResponse>>() {
                    @Override
                    public void accept(ApiResponse<PayResponse> payResponseApiResponse) throws Exception {
                        // The pre-order reply has arrived, so the order-generation dialog closes
                        // whether or not the reply reports success.
                        dismissLoading();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<ApiResponse<PayResponse>, ObservableSource<PayResult>>() {
                    @Override
                    public ObservableSource<PayResult> apply(ApiResponse<PayResponse> response) throws Exception {
                        Observable<PayResult> payApi = null;
                        if (response.isSuccess()) {
                            EventTracker.reportCustomEvent("pay_start", payType);
                            if ("ALI".equalsIgnoreCase(payType)) {
                                // Alipay needs only the signed order string from the pre-order
                                // reply.
                                payApi = AliPayStrategy.getInstance().pay(
                                        activity,
                                        new AliPayParam(response.data.orderString)
                                );
                            } else {
                                // WeChat needs the structured order fields, which are copied into
                                // a WxPayParam in the order its constructor takes them.
                                final PayResponse.WxPayOrder order = response.data.order;
                                payApi = WxPayStrategy.getInstance().pay(
                                        activity,
                                        new WxPayParam(
                                                order.nonceStr,
                                                order.packageValue,
                                                order.partnerId,
                                                order.prepayId,
                                                order.sign,
                                                Long.valueOf(order.timestamp)
                                        )
                                );
                            }
                        } else {
                            // A failed pre-order becomes an error carrying the server message.
                            // This skips every later step, and the error consumer shows the
                            // message as a toast.
                            payApi = Observable.error(new IllegalArgumentException(response.msg));
                        }
                        return payApi;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<PayResult>() {
                    @Override
                    public void accept(PayResult payResult) throws Exception {
                        // Runs only after the SDK has reported back, so this dialog covers the
                        // local status check rather than the time spent in the payment app.
                        showLoading("支付中...");
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<PayResult, ObservableSource<ApiResponse<Boolean>>>() {
                    @Override
                    public ObservableSource<ApiResponse<Boolean>> apply(PayResult payResult) throws Exception {
                        // Both checks work only on the status string, without a network call. Each
                        // returns either a one-item response with code 0 and data true, or an
                        // error.
                        EventTracker.reportCustomEvent("pay_local_check", payType);
                        if ("ALI".equalsIgnoreCase(payType)) {
                            return checkAliResult(payResult, product);
                        } else {
                            return checkWxResult(payResult, product);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ApiResponse<Boolean>>() {
                    @Override
                    public void accept(ApiResponse<Boolean> apiResponse) throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<ApiResponse<Boolean>>() {
                    @Override
                    public void accept(ApiResponse<Boolean> response) throws Exception {
                        dismissLoading();
                        // Success needs both isSuccess and data true. Otherwise the response
                        // message is shown, or a generic failure text when that message is empty.
                        if (response.isSuccess() && response.data) {
                            ToastUtils.showCenter("支付成功");
                            EventTracker.reportCustomEvent("pay_success", payType);
                            EventTracker.reportOrderPaySuccess(1);
                        } else {
                            ToastUtils.showCenter(TextUtils.isEmpty(response.msg) ? "支付失败" : response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        // A cancel from either SDK (Alipay status 6001, WeChat -2) arrives as
                        // PayCancelException and only closes the dialog. Every other error is
                        // shown as a toast with its message and reported.
                        if (!(throwable instanceof PayCancelException)) {
                            ToastUtils.showCenter(throwable.getMessage());
                            EventTracker.reportError(throwable);
                        }
                    }
                });
    }


    /**
     * Does nothing when the activity has been collected or is finishing, so a late reply never
     * touches a dead window.
     */
    private void dismissLoading() {
        BaseActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.dismissLoading();
        }
    }

    /**
     * Same guard as dismissLoading, so the dialog is only shown on a live activity.
     */
    private void showLoading(String msg) {
        BaseActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoading(msg);
        }
    }


    /**
     * Maps Alipay's resultStatus to the chain's outcome. Only 9000 gives a success response. 8000
     * and 6004 give a still-processing error, 5000 gives a too-fast error, and 6001 gives
     * PayCancelException. 4000, 6002 and any other value give a generic failure. A null status
     * makes the string switch throw NullPointerException, which RxJava delivers to the error
     * consumer.
     */
    private static Observable<ApiResponse<Boolean>> checkAliResult(PayResult payResult, IProduct product) {
        Observable<ApiResponse<Boolean>> result = null;
        switch (payResult.status) {
            case "9000": {
                ApiResponse<Boolean> response = new ApiResponse<>();
                response.data = true;
                response.code = 0;
                response.msg = "支付成功";
                result = Observable.just(response);
            }
            break;
            case "8000":
            case "6004": {
                result = Observable.error(new IllegalArgumentException("处理中，请稍候或联系客服"));
            }
            break;
            case "4000":
            case "6002": {
                result = Observable.error(new IllegalArgumentException("支付失败"));
            }
            break;
            case "5000":
                result = Observable.error(new IllegalArgumentException("手速太快，请稍候"));
                break;
            case "6001": {
                result = Observable.error(new PayCancelException());
            }
            break;
            default:
                result = Observable.error(new IllegalArgumentException("支付失败"));
                break;
        }
        return result;
    }

    /**
     * Handles WeChat's errCode as a string. "0" is success, "-1" fails with the SDK's errStr when
     * it is non-empty, "-2" is a cancel, and any other value is a generic failure.
     */
    private static Observable<ApiResponse<Boolean>> checkWxResult(PayResult payResult, IProduct product) {
        Observable result = null;
        switch (payResult.status) {
            case "0": {
                ApiResponse<Boolean> response = new ApiResponse<>();
                response.data = true;
                response.code = 0;
                response.msg = "支付成功";
                result = Observable.just(response);
            }
            break;
            case "-1": {
                String msg = "支付失败";
                if (!TextUtils.isEmpty(payResult.message)) {
                    msg = payResult.message;
                }
                result = Observable.error(new IllegalArgumentException(msg));
            }
            break;
            case "-2": {
                result = Observable.error(new PayCancelException());
            }
            break;
            default:
                result = Observable.error(new IllegalArgumentException("支付失败"));
                break;
        }
        return result;
    }
}

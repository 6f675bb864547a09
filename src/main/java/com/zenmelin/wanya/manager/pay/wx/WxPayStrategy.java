/*
 * Sends a WeChat pay request and delivers the SDK's asynchronous reply as an Observable. pay
 * creates a ReplaySubject, sends the PayReq and returns the subject. The reply later arrives
 * through WXPayHandlerActivity, which calls onWxResult to emit into the subject and complete it.
 * Because the subject replays, events pushed before anyone subscribes still reach the subscriber.
 */
package com.zenmelin.wanya.manager.pay.wx;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.manager.pay.PayResult;
import com.zenmelin.wanya.manager.pay.PayStrategy;
import com.zenmelin.wolf.common.ResourceHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

public class WxPayStrategy implements PayStrategy<WxPayParam> {


    /**
     * Registered with the SDK in the constructor and copied into every PayReq.
     */
    public static final String wxAppId = "YOUR_WX_APP_ID";

    private static WxPayStrategy instance;

    private IWXAPI wxApi;

    public static WxPayStrategy getInstance() {
        if (instance == null) {
            instance = new WxPayStrategy();
        }

        return instance;
    }


    private WxPayStrategy() {
        // Built from ResourceHelper's context rather than an activity. WXPayHandlerActivity
        // reaches this same instance through getApi.
        wxApi = WXAPIFactory.createWXAPI(ResourceHelper.getContext(), null);
        wxApi.registerApp(wxAppId);
    }

    /**
     * Holds only the subject from the latest pay call, so onWxResult feeds that call. It stays
     * null until pay first runs.
     */
    private Subject<PayResult> resultSubject;

    @Override
    public Observable<PayResult> pay(BaseActivity activity, WxPayParam wxPayParam) {
        resultSubject = ReplaySubject.create();

        // Errors are pushed into the subject before it is returned, and the ReplaySubject replays
        // them to the later subscriber.
        if (!isWxAvailable()) {
            resultSubject.onError(new IllegalArgumentException("未安装微信"));
            return resultSubject;
        }

        if (wxPayParam.isInvalid()) {
            resultSubject.onError(new IllegalArgumentException("支付信息错误"));
            return resultSubject;
        }

        PayReq payReq = new PayReq();
        payReq.appId = wxAppId;
        payReq.nonceStr = wxPayParam.nonceStr;
        payReq.packageValue = wxPayParam.packageValue;
        payReq.partnerId = wxPayParam.partnerId;
        payReq.prepayId = wxPayParam.prepayId;
        payReq.sign = wxPayParam.sign;
        // PayReq takes the timestamp as a string, so the number is converted here.
        payReq.timeStamp = String.valueOf(wxPayParam.timestamp);
        wxApi.sendReq(payReq);

        return resultSubject;
    }

    public boolean isWxAvailable() {
        // Requires WeChat to be installed and to report an API level of at least
        // PAY_SUPPORTED_SDK_INT.
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    void onWxResult(int errCode, String errMsg, WxPayResponse wxResponse) {
        // A callback that arrives before any pay call is dropped.
        if (resultSubject == null) {
            return;
        }
        resultSubject.onNext(new PayResult(String.valueOf(errCode), errMsg, null, wxResponse));
        resultSubject.onComplete();
    }

    public IWXAPI getApi() {
        return wxApi;
    }
}

/*
 * Drives the login screen. autoLogin runs the model's version check with retries and routes the
 * result to a notice, a forced update or login completion. Phone and third-party logins go through
 * the model, whose doOnNext stores the session, and then report the outcome to the view.
 * Third-party sign-in starts with UMShareAPI.getPlatformInfo, with this object as the listener,
 * and onComplete forwards WeChat or QQ credentials to thirdPartyLogin. Most requests are
 * registered with addSubscription on the base presenter; the autoLogin subscription is not.
 */
package com.zenmelin.wanya.module.loginv2.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.PhoneAuthBody;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.LoginResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.protocol.CodedException;
import com.zenmelin.wanya.module.loginv2.model.LoginModelImpl;
import com.zenmelin.wanya.module.loginv2.contract.LoginContract;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.TrackerHub;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginPresenterImpl extends BasePresenter implements LoginContract.LoginPresenter, UMAuthListener {

    private final UMAuthListener authListener;

    /**
     * Obtained from the view cast to Context; thirdPartyAuth uses it for every authorization
     * request.
     */
    private UMShareAPI shareApi;

    /**
     * Delegates to createLoginModel, which a subclass can override to supply a different
     * LoginModel.
     */
    @Override
    protected BaseModel createModel() {
        return createLoginModel();
    }

    /**
     * The view must also be a Context, because it is cast for UMShareAPI.get. Any other view type
     * throws ClassCastException here.
     */
    public LoginPresenterImpl(LoginContract.LoginView mvpView) {
        super(mvpView);

        // The share config is applied to the instance in the constructor, before any authorization
        // request can use it.
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        shareApi = UMShareAPI.get((Context) mvpView);
        shareApi.setShareConfig(umShareConfig);

        authListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        };
    }

    protected LoginContract.LoginModel createLoginModel() {
        return new LoginModelImpl();
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Each error from checkVersion goes through retryWhen. A SecurityException ends the stream,
     * and any other error waits six seconds and resubscribes. Resubscribing reruns the config
     * refresh, the status check and the decision from the start.
     */
    @SuppressLint("CheckResult")
    @Override
    public void autoLogin(Activity activity) {

        ((LoginContract.LoginModel)getModel()).checkVersion(activity).retryWhen(new Function<Flowable<Throwable>, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {
                return throwableFlowable.flatMap(new Function<Throwable, Publisher<?>>() {
                    // The counter lives in this function, which is built once per subscription, so
                    // it keeps growing across retries: the first failure shows 1 and the second
                    // shows 2. It advances only while the view is attached, because the increment
                    // sits inside that check.
                    private int retryCount = 1;
                    @Override
                    public Publisher<?> apply(Throwable throwable) throws Exception {
                        if (!isViewDetached()) {
                            ((LoginContract.LoginView)getView()).showRetry(retryCount++);
                        }

                        if (throwable instanceof  SecurityException) {
                            return Flowable.error(throwable);
                        } else {
                            return Flowable.timer(6L, TimeUnit.SECONDS);
                        }
                    }
                });
            }
        })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    // The last observeOn puts this on the main thread. Boolean.TRUE, or any type
                    // other than notice and update, completes the login step.
                    @Override
                    public void accept(Object result) throws Exception {
                        if (!isViewDetached()) {
                            if (result instanceof BannerResult.NoticeItem) {
                                ((LoginContract.LoginView)getView()).showNotice((BannerResult.NoticeItem) result);
                            } else if (result instanceof UpdateResponse.Update) {
                                Logger.log((Object) "调起强制更新");
                                ((LoginContract.LoginView)getView()).showForceUpdate((UpdateResponse.Update) result);
                            } else {
                                ((LoginContract.LoginView)getView()).onLoginComplete();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A SecurityException ends retrying and lands here. Other checkVersion errors
                    // keep retrying every six seconds instead.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Only a successful response shows a toast; a failed response shows nothing.
     */
    @Override
    public void sendAuthCode(String mobile) {

        addSubscription(RetrofitClient.api()
                .getAuthCode(new PhoneAuthBody("101", mobile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            ToastUtils.showCenter("获取验证码成功");
                        }
                    }
                }));
    }

    /**
     * By the time this consumer runs, the model has already stored the session. The login event is
     * reported for every response, whether it succeeded or not, before handleLoginResponse picks
     * the view outcome.
     */
    @Override
    public void phoneLogin(String code, final String phone) {

        addSubscription(((LoginContract.LoginModel)getModel()).phoneLogin(code, phone)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<LoginResult>>() {
                    @Override
                    public void accept(ApiResponse<LoginResult> loginResultApiResponse) throws Exception {
                        if (!isViewDetached()) {
                            Logger.log((Object) "登录成功回调");
                            EventTracker.reportLoginRegister("mobile");
                            handleLoginResponse(loginResultApiResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!isViewDetached()) {
                            // A CodedException shows its own message when it is non-empty. Every
                            // other error shows the generic failure text.
                            if (throwable instanceof CodedException) {
                                ((LoginContract.LoginView)getView()).showLoginResult(false, TextUtils.isEmpty(throwable.getMessage()) ? "登录失败，请稍候重试" : throwable.getMessage());
                            } else {
                                ((LoginContract.LoginView)getView()).showLoginResult(false, "登录失败，请稍候重试");
                            }
                        }
                    }
                }));
    }

    /**
     * Passes each value that AppHelper.countdown(60) emits straight to showCountdown.
     */
    @Override
    public void startCountdown() {

        addSubscription(AppHelper.countdown(60).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer countdown) throws Exception {
                ((LoginContract.LoginView)getView()).showCountdown(countdown);
            }
        }));
    }

    /**
     * channel is final because the success consumer reports it. Apart from that, the flow and the
     * error handling match phoneLogin.
     */
    @Override
    public void thirdPartyLogin(String unionId, String openId, String accessToken, final String channel) {

        addSubscription(((LoginContract.LoginModel)getModel()).thirdPartyLogin(unionId, openId, accessToken, channel)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<LoginResult>>() {
                    @Override
                    public void accept(ApiResponse<LoginResult> loginResultApiResponse) throws Exception {
                        if (!isViewDetached()) {
                            Logger.log((Object) "登录成功回调");
                            EventTracker.reportLoginRegister(channel);
                            handleLoginResponse(loginResultApiResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!isViewDetached()) {
                            if (throwable instanceof CodedException) {
                                ((LoginContract.LoginView)getView()).showLoginResult(false, TextUtils.isEmpty(throwable.getMessage()) ? "登录失败，请稍候重试" : throwable.getMessage());
                            } else {
                                ((LoginContract.LoginView)getView()).showLoginResult(false, "登录失败，请稍候重试");
                            }
                        }
                    }
                }));
    }

    /**
     * Passes this presenter as the listener, so the result arrives in onComplete, onError or
     * onCancel below.
     */
    @Override
    public void thirdPartyAuth(AppCompatActivity activity, SHARE_MEDIA shareMedia) {
        shareApi.getPlatformInfo(activity, shareMedia, this);
    }

    /**
     * The response content is not used. Only the request matters here, and bindPushChannel follows
     * the same pattern.
     */
    @Override
    public void bindAlias() {
        addSubscription(((LoginContract.LoginModel)getModel()).bindAlias()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {

                    }
                }));
    }

    @Override
    public void bindPushChannel() {

        addSubscription(((LoginContract.LoginModel)getModel()).bindPushChannel()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {

                    }
                }));
    }

    /**
     * Three outcomes: success shows the login result; the user counts as logged in from the
     * token the model's doOnNext stored. Code 504 shows the server message as a plain message. Any
     * other failure shows a failed login result with the server message.
     */
    private void handleLoginResponse(ApiResponse<LoginResult> apiResponse) {

        // isSuccess is checked first, so a successful response with code 504 still counts as
        // success. The user id read here was set in UserManager by the model before this runs.
        if (apiResponse.isSuccess()) {

            TrackerHub.reportPhoneLogin(AppController.getContext(), UserManager.getInstance().getUserId());
            ((LoginContract.LoginView)getView()).showLoginResult(apiResponse.isSuccess(), apiResponse.msg);
        } else if (apiResponse.code == 504) {
            ((LoginContract.LoginView)getView()).showMessage(apiResponse.msg);
        } else {
            ((LoginContract.LoginView)getView()).showLoginResult(false, apiResponse.msg);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Only WeChat and QQ are handled, and both read the unionid, openid and accessToken keys. A
     * missing key passes null on to thirdPartyLogin. Any other platform is ignored, with no view
     * callback.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        if (share_media == SHARE_MEDIA.WEIXIN) {

            String unionId = map.get("unionid");
            String openId = map.get("openid");
            String accessToken = map.get("accessToken");
            EventTracker.reportPfLogin("微信");
            thirdPartyLogin(unionId, openId, accessToken, "weixin");
        } else if (share_media == SHARE_MEDIA.QQ) {
            String unionId = map.get("unionid");
            String openId = map.get("openid");
            String accessToken = map.get("accessToken");
            EventTracker.reportPfLogin("QQ");
            thirdPartyLogin(unionId, openId, accessToken, "qq");
        }
    }

    /**
     * Errors and cancellations both end in onAuthFailed, so the view cannot tell them apart.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        ((LoginContract.LoginView)getView()).onAuthFailed();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        ((LoginContract.LoginView)getView()).onAuthFailed();
    }
}

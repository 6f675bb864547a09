/*
 * Declares the login screen's MVP contract. The model returns RxJava streams for the version
 * check, the two kinds of login and two push registrations. The presenter exposes the actions the
 * screen triggers. The view receives retry counts, countdown ticks, notices, forced updates and
 * login outcomes. The presenter calls the model and answers through these view callbacks.
 */
package com.zenmelin.wanya.module.loginv2.contract;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.LoginResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public interface LoginContract {
    interface LoginModel extends BaseModel {

        /**
         * Items on this stream differ in type. The presenter tells them apart with instanceof, so
         * any new result type needs its own branch there.
         */
        Flowable<Object> checkVersion(Activity activity);

        Observable<ApiResponse<LoginResult>> phoneLogin(String code, String phone);

        Observable<ApiResponse<LoginResult>> thirdPartyLogin(String unionId, String openId, String accessToken, String channel);

        Observable<ApiResponse<Object>> bindAlias();

        Observable<ApiResponse<Object>> bindPushChannel();
    }

    interface LoginView extends BaseView {
        /**
         * retry is the attempt number shown while the version check keeps failing; it starts at 1.
         */
        void showRetry(int retry);

        void showCountdown(Integer countdown);

        void showForceUpdate(UpdateResponse.Update result);

        void showNotice(BannerResult.NoticeItem notice);

        void onLoginComplete();

        void showMessage(String message);

        void showLoginResult(boolean success, String message);

        void onAuthFailed();
    }

    interface LoginPresenter extends Presenter {
        void autoLogin(Activity activity);

        void sendAuthCode(String phone);

        void phoneLogin(String code, String phone);

        void startCountdown();

        void thirdPartyLogin(String unionId, String openId, String accessToken, String channel);

        void thirdPartyAuth(AppCompatActivity activity, SHARE_MEDIA shareMedia);

        void bindAlias();

        void bindPushChannel();
    }
}

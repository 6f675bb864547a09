/*
 * Wraps the login network calls for the presenter. checkVersion chains an online-config refresh, a
 * server status check and a decision step, which yields a maintenance notice, a forced update or a
 * plain go-ahead. Both login methods post credentials and run handleLoginResponse in doOnNext on
 * every response, before any subscriber sees it. That step stores tokens, user data, guide flags
 * and the logic server address first. The push methods send a token or a vendor name through the
 * API and leave the response to the caller.
 */
package com.zenmelin.wanya.module.loginv2.model;

import android.app.Activity;
import android.text.TextUtils;

import com.zenmelin.app.push.PushManager;
import com.zenmelin.app.push.PushProviderFactory;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.exception.RequestException;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.LoginResult;
import com.zenmelin.wanya.http.result.OnlineResponse;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.manager.ServerStatusManager;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.protocol.LtSdkManager;
import com.zenmelin.wanya.module.loginv2.contract.LoginContract;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.HSON;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

public class LoginModelImpl implements LoginContract.LoginModel {

    @Override
    public Flowable<Object> checkVersion(Activity activity) {
        // The refresh runs on the io scheduler. Its item only triggers the status check, and the
        // Boolean from that check selects the outcome in the next flatMap.
        return OnlineConfig.getInstance()
                .refresh()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Object, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Object o) throws Exception {
                        return ServerStatusManager.getInstance().checkStatus();
                    }
                })
                .flatMap(new Function<Boolean, Publisher<?>>() {
                    @Override
                    public Publisher<?> apply(Boolean responded) throws Exception {

                        // closeT defaults to 0 when absent, which keeps the maintenance branch off
                        // because closeTime must be positive.
                        long closeTime = OnlineConfig.getInstance().getLong("closeT", 0L);
                        String maintainUrl = ServerUrls.getInstance().buildWanyaUrl("maintain");
                        OnlineResponse.Version version = OnlineConfig.getInstance().getVersion();

                        Flowable<?> result = null;
                        // Maintenance needs all four conditions: the close time has been reached,
                        // it is set, a maintenance URL exists and the status check emitted false.
                        // Example: with closeT 1000 and current time 1500 the difference is 500,
                        // which is >= 0, so the notice is fetched. At current time 900 the
                        // difference is -100, and the version check runs instead.
                        if (AppController.get().getSystemCurrentTime() - closeTime >= 0 && closeTime > 0 && !TextUtils.isEmpty(maintainUrl) && !responded) {
                            result = RetrofitClient.api().maintain(maintainUrl).concatMap(new Function<ResponseBody, Publisher<BannerResult.NoticeItem>>() {
                                @Override
                                public Publisher<BannerResult.NoticeItem> apply(ResponseBody responseBody) throws Exception {

                                    // Any failure while reading or parsing the body becomes a
                                    // RequestException with its own message. The finally block
                                    // closes the body on every path, including the successful
                                    // return.
                                    try {
                                        if (responseBody != null) {
                                            String body = responseBody.string();
                                            if (body != null) {
                                                return Flowable.just(HSON.parse(body, BannerResult.NoticeItem.class));
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        throw new RequestException("server error 0x302");
                                    } finally {
                                        if (responseBody != null) {
                                            responseBody.close();
                                        }
                                    }

                                    // Reached only when the body or its text is null, and it gives
                                    // a message distinct from the parse failure.
                                    return Flowable.error(new RequestException("server error 0x301"));
                                }
                            });
                        } else if (version != null && AppHelper.isNewerVersion(version.currVer, version.forceVer)) {
                            UpdateResponse.Update update = new UpdateResponse.Update();
                            update.url = ServerUrls.getInstance().getPackageUrl(version.currVer);
                            update.forceUpdate = true;
                            update.updateAvailable = true;
                            update.versionNo = version.currVer;
                            update.description = version.description;
                            result = Flowable.just(update);
                        } else {
                            // Boolean.TRUE is the go-ahead, which the presenter treats as neither
                            // notice nor update and so completes login.
                            result = Flowable.just(Boolean.TRUE);
                        }

                        return result;
                    }
                });
    }

    @Override
    public Observable<ApiResponse<LoginResult>> phoneLogin(String code, String phone) {
        // doOnNext stores the session before the presenter's consumer runs, so that consumer can
        // already read the user id from UserManager.
        return RetrofitClient.api()
                .doPhoneLogin(LtSdkManager.buildBindBody(phone, code))
                .doOnNext(new Consumer<ApiResponse<LoginResult>>() {
                    @Override
                    public void accept(ApiResponse<LoginResult> loginResultApiResponse) throws Exception {
                        handleLoginResponse(loginResultApiResponse);
                    }
                });
    }

    @Override
    public Observable<ApiResponse<LoginResult>> thirdPartyLogin(String unionId, String openId, String accessToken, String channel) {
        return RetrofitClient.api()
                .doThirdPfLogin(LtSdkManager.buildOrderBody(unionId, openId, accessToken, channel))
                .doOnNext(new Consumer<ApiResponse<LoginResult>>() {
                    @Override
                    public void accept(ApiResponse<LoginResult> loginResultApiResponse) throws Exception {
                        handleLoginResponse(loginResultApiResponse);
                    }
                });
    }

    @Override
    public Observable<ApiResponse<Object>> bindAlias() {
        // The token is read once, when this method is called, not when the returned Observable is
        // subscribed.
        String token = com.heytap.mcssdk.a_2.a().d();
        return RetrofitClient.api()
                .setAlias(token)
                .doOnNext(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                    }
                });

    }

    @Override
    public Observable<ApiResponse<Object>> bindPushChannel() {
        // The vendor name is derived from the app context and the channel name, and it is computed
        // when the method is called.
        String pushName = PushProviderFactory.getVendorName(ResourceHelper.getContext(), AppHelper.getChannelName());
        return RetrofitClient.api()
                .setPushChannel(pushName)
                .doOnNext(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                    }
                });
    }

    /**
     * Writes the session only when the response succeeded and carries both data and user.
     * Otherwise nothing is stored, and the presenter alone reacts to the failure.
     */
    public void handleLoginResponse(ApiResponse<LoginResult> apiResponse) {
        if (apiResponse.isSuccess() && apiResponse.data != null && apiResponse.data.user != null) {
            UserManager.getInstance().setAccessToken(apiResponse.data.accessToken);
            UserManager.getInstance().setAgoraToken(apiResponse.data.agoraToken);
            ProfileStorageUtil.setUserSecretKey(apiResponse.data.secretKey);
            UserManager.getInstance().setUserId(apiResponse.data.user.id);
            UserManager.getInstance().setUser(apiResponse.data.user);
            UserManager.getInstance().setUserRecord(apiResponse.data.userStat);
            UserManager.getInstance().setNeedAvatar(apiResponse.data.needAvatar);
            // Each guide flag is copied from the server only while the local flag is false, so
            // once true it stays true. Example: a local true and a server false leave true.
            if (!ProfileStorageUtil.isUserGameHasFunNineRd()) {
                ProfileStorageUtil.setUserGameHasFunNineRd(apiResponse.data.guideR);
            }
            if (!ProfileStorageUtil.isUserGameHasFunDoubleThree()) {
                ProfileStorageUtil.setUserGameHasFunDoubleThree(apiResponse.data.guideD3);
            }
            if (!ProfileStorageUtil.isUserGameHasFunNineWh()) {
                ProfileStorageUtil.setUserGameHasFunNineWh(apiResponse.data.guideWh);
            }
            ProfileStorageUtil.setUserStateIsNew(apiResponse.data.newUser);

            String serverUrl = apiResponse.data.server;
            if (serverUrl != null) {
                String[] parts = serverUrl.split(":");
                if (parts.length == 2) {
                    ProfileStorageUtil.setAppSettingsLogicUrl(parts[0]);
                    if (TextUtils.isDigitsOnly(parts[1])) {
                        ProfileStorageUtil.setAppSettingsLogicPort(Integer.parseInt(parts[1]));
                    }
                }
            }
            // These writes happen after the user id is set above, and the directory and alias
            // calls reuse that same id.
            ProfileStorageUtil.setUserCreateRoom(apiResponse.data.user.receiveCreateRoom);

            // 创建每个用户隔离的目录
            CacheManager.getInstance().createDirs(false, AppController.getContext(), apiResponse.data.user.id);

            // 绑定推送别名
            PushManager.getInstance().setAlias(AppController.getContext(), AppHelper.prefixWithEnv(apiResponse.data.user.id));

            UserManager.getInstance().setSingleStep(apiResponse.data.singleStep);
        }
    }
}

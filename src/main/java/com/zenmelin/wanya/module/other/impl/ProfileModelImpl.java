/*
 * Runs the two profile network calls through RetrofitClient and applies their effects before the
 * observer sees the result. A successful token response stores the upload token through
 * ProfileStorageUtil. A successful profile update copies the submitted fields into the cached User
 * held by UserManager. Both side effects run in doOnNext on the thread the request emits on, and
 * only after that is delivery moved to the Android main thread for the ResponseObserver.
 */
package com.zenmelin.wanya.module.other.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.other.contract.ProfileContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ProfileModelImpl implements ProfileContract.ProfileModel{

    @Override
    public void getQiniuToken(String bucket, String key, ResponseObserver<ApiResponse<UploadTokenResponse>> observer) {
        RetrofitClient.api().qiniuToken(new UploadKeyBody(bucket, key))
                .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<UploadTokenResponse> response) throws Exception {
                        // The token is stored only when the call succeeded and carries data; a
                        // failed response leaves the previously stored token as it was.
                        if (response.isSuccess() && response.data != null) {
                            ProfileStorageUtil.setQiniuAvatarToken(response.data.token);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void updateProfile(final ProfileBody profile, ResponseObserver<ApiResponse<Object>> observer) {
        RetrofitClient.api().update(profile)
                .doOnNext(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            User user = UserManager.getInstance().getUser();
                            // An empty nickname keeps the current one, but sex, online day and
                            // time, age and signature are copied as they are, so empty or zero
                            // values overwrite the stored ones.
                            if (!TextUtils.isEmpty(profile.nickname)) {
                                user.nickname = profile.nickname;
                            }
                            user.sex = profile.sex;
                            user.oftenStart = profile.olDay;
                            user.oftenEnd = profile.olTime;
                            user.age = profile.age;
                            user.signStr = profile.personSign;
                            // profile.avatar holds only the uploaded file name, which is joined to
                            // the directory part of the current avatar; for example "a/b/old.png"
                            // plus "new.png" gives "a/b/new.png".
                            if (!TextUtils.isEmpty(profile.avatar)) {
                                String avatar = UserManager.getInstance().getUser().avatar;
                                int index = avatar.lastIndexOf("/");
                                // If the current avatar has no slash, the avatar stays unchanged.
                                if (index != -1) {
                                    user.avatar = avatar.substring(0, index+1) + profile.avatar;
                                }
                            }
                            // This runs before the observer's onSuccess, so by the time the view
                            // hears of the update the cached user already holds it.
                            UserManager.getInstance().setUser(user);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}

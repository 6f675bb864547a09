/*
 * Backs a profile-editing screen. It turns two schedule codes into display text, checks nicknames,
 * and runs the avatar upload and profile update requests. Each upload chain first asks the app API
 * for an upload token for the image's file name, caches a successful token in ProfileStorageUtil,
 * and then hands the file to QiniuUploader with that token. uploadFile adds a request that swaps
 * the uploader's emitted key for an image URL. uploadProfile reuses uploadAvatarObservable and
 * then posts a ProfileBody. Subscriptions are registered through addSubscription, and results
 * reach the view only while it is attached.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import android.text.TextUtils;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.KeyBody;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.module.usercenter.contract.UploadContract;
import com.zenmelin.wanya.module.usercenter.models.ProfileModel;
import com.zenmelin.wolf.common.communication.net.QiniuUploader;
import com.zenmelin.wolf.common.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ProfilePresenter extends BasePresenter<UploadContract.Presenter, BaseModel>
        implements UploadContract.View2 {
    /**
     * Delegates to newModel, so the concrete model is chosen in one overridable factory.
     */
    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public ProfilePresenter(UploadContract.Presenter presenter) {
        super(presenter);
    }

    /**
     * Declared as the contract's Api type but returned by createModel as a BaseModel, so the two
     * types must be assignable to each other.
     */
    protected UploadContract.Api newModel() {
        return new ProfileModel();
    }

    @Override
    public void bindListeners() {

    }

    /**
     * startDate 0, 1 and 2 pick the day part and startTime 0, 1 and 2 pick the time part, joined
     * day first. For example, (2, 1) gives 每天晚上, (3, 0) gives just 白天, and unknown codes such as
     * (5, 7) give an empty string.
     */
    @Override
    public String formatRange(int startDate, int startTime) {
        String range = "";
        // Both codes must be 3 to get the single fixed label. A lone 3 falls into the else branch
        // and adds nothing for that part.
        if (startDate == 3 &&  startTime == 3) {
            range = "神出鬼没";
        } else {
            if (startDate == 0) {
                range += "工作日";
            } else if (startDate == 1) {
                range += "周末";
            } else if (startDate == 2) {
                range += "每天";
            }
            if (startTime == 0) {
                range += "白天";
            } else if (startTime == 1) {
                range += "晚上";
            } else if (startTime == 2) {
                range += "全天";
            }

        }
        return range;
    }

    @Override
    public void uploadImage(String key, File image) {
        // The token request is scoped to the avatar category and the file's name, and that same
        // name becomes the uploaded object's name.
        addSubscription(RetrofitClient.api().qiniuToken(new UploadKeyBody("avatar", image.getName()))
                .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        // Only a successful response carries data, so the token is cached only
                        // then. doOnNext runs before flatMap, so the token is stored before the
                        // upload starts.
                        if (response.isSuccess()) {
                            ProfileStorageUtil.setQiniuAvatarToken(response.data.token);
                        }
                    }
                })
                .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiResponse<UploadTokenResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            return QiniuUploader.getInstance()
                                    .uploadFile(image.getName(), response.data.token, image.getAbsolutePath());
                        } else {
                            // A failed token response skips the upload and ends the chain in the
                            // error consumer, carrying the server message.
                            return Observable.error( new IllegalArgumentException(response.msg));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * The same token-then-upload chain, returned unsubscribed and with no schedulers, so the
     * caller chooses the threads and owns the subscription. It emits whatever
     * QiniuUploader.uploadFile emits.
     */
    private Observable<String> uploadAvatarObservable(final File image) {
        return RetrofitClient.api().qiniuToken(new UploadKeyBody("avatar", image.getName()))
                .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            ProfileStorageUtil.setQiniuAvatarToken(response.data.token);
                        }
                    }
                })
                .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiResponse<UploadTokenResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            return QiniuUploader.getInstance()
                                    .uploadFile(image.getName(), response.data.token, image.getAbsolutePath());
                        } else {
                            return Observable.error(new IllegalArgumentException(response.msg));
                        }
                    }
                });
    }

    @Override
    public void uploadFile(String key, File image) {
        // Three steps run on the io scheduler: get a token, upload the file, then send the
        // uploader's emitted string to qiniuIdentity, whose response supplies imageUrl.
        addSubscription(RetrofitClient.api().qiniuToken(new UploadKeyBody("avatar", image.getName()))
                .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            ProfileStorageUtil.setQiniuAvatarToken(response.data.token);
                        }
                    }
                })
                .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiResponse<UploadTokenResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            return QiniuUploader.getInstance()
                                    .uploadFile(image.getName(), response.data.token, image.getAbsolutePath());
                        } else {
                            return Observable.error( new IllegalArgumentException(response.msg));
                        }
                    }
                })
                .flatMap(new Function<String, ObservableSource<ApiResponse<UploadTokenResponse>>>() {
                    @Override
                    public ObservableSource<ApiResponse<UploadTokenResponse>> apply(String key) throws Exception {
                        // Here key is the lambda parameter, which shadows the method argument, so
                        // the value sent is the uploader's emission.
                        return RetrofitClient.api().qiniuIdentity(new KeyBody(key));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        // If the view is detached, the result is dropped. Success reports
                        // (imageUrl, null), and a failed response reports (null, server message).
                        if (!isViewDetached()) {
                            if (response.isSuccess()) {
                                getView().onUploaded(response.data.imageUrl, null);
                            } else {
                                getView().onUploaded(null, response.msg);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from any of the three steps all map to one fixed message instead
                        // of the exception text.
                        if (!isViewDetached()) {
                            getView().onUploaded(null, "照片处理失败");
                        }
                    }
                }));
    }

    @Override
    public String validateNickname(String name) {
        String validateResult = null;
        // Returns null when the nickname is valid, and otherwise the first failing message: blank
        // after trimming, rejected by StringUtil.isValidText, or too long. name must be non-null
        // because trim is called on it.
        if (TextUtils.isEmpty(name.trim())) {
            validateResult = "昵称不能为空";
            return validateResult;
        }
        if (!StringUtil.isValidText(name)) {
            validateResult = "昵称输入不合法";
            return validateResult;
        }
        // Length is measured on the untrimmed string in UTF-16 units, so " ab " counts as 4 and a
        // nine-character name fails here.
        if ((name.length() < 1) || (name.length() > 8)) {
            validateResult = "昵称长度超过限制";
            return validateResult;
        }
        return validateResult;
    }

    @Override
    public void uploadProfile(File image, List<String> tags, String nickname, UserResponse.UserDetail userDetail, String signature) {
        // Observable.just(1) only starts the chain, so the avatar decision runs inside it on the
        // io scheduler set below.
        addSubscription(Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Integer integer) throws Exception {
                        // With no image, an empty string flows on in place of a URL, and the next
                        // step turns it into null.
                        return image != null ? uploadAvatarObservable(image) : Observable.just("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<ApiResponse<Object>>>() {
                    @Override
                    public ObservableSource<ApiResponse<Object>> apply(String imageUrl) throws Exception {
                        // userDetail must be non-null, since sex, birthday, oftenStart, oftenEnd
                        // and city are read from it. A null or empty imageUrl is sent as null.
                        ProfileBody profileBody = new ProfileBody(
                                TextUtils.isEmpty(imageUrl) ? null : imageUrl,
                                nickname,
                                userDetail.sex,
                                userDetail.birthday,
                                userDetail.oftenStart,
                                userDetail.oftenEnd,
                                signature,
                                tags,
                                userDetail.city);
                        return RetrofitClient.api().update(profileBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (!isViewDetached()) {
                            // Success shows a fixed success message. A failed response passes the
                            // server's msg through.
                            if (response.isSuccess()) {
                                getView().onUploadResult(true, "资料更新成功");
                            } else {
                                getView().onUploadResult(false, response.msg);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the avatar upload or from the update request both end here
                        // with one fixed message.
                        if (!isViewDetached()) {
                            getView().onUploadResult(false, "用户信息上传失败");
                        }
                    }
                }));
    }
}

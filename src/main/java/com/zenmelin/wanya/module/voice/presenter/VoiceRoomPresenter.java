/*
 * Drives the voice room screen. It uploads an image, files reports about the room and loads the
 * current user's room settings, and it sends each result to the VoiceRoomActionView given at
 * construction. Each request is an RxJava chain registered with addSubscription, and its results
 * are observed on the Android main thread. The presenter registers itself as a channel response
 * handler in bindListeners and unregisters in detachView, but onResponse does nothing with what it
 * receives. Both report methods send the report first and save a receipt through EmailManager only
 * after the server accepts it.
 */
package com.zenmelin.wanya.module.voice.presenter;

import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.body.KeyBody;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.contract.VoiceRoomContract;
import com.zenmelin.wanya.module.voice.data.RoomResponse;
import com.zenmelin.wanya.module.voice.model.VoiceRoomModel;
import com.zenmelin.wolf.common.communication.net.QiniuUploader;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class VoiceRoomPresenter extends BasePresenter implements ResponseListener,
        VoiceRoomContract.VoiceRoomView {

    public VoiceRoomPresenter(VoiceRoomContract.VoiceRoomActionView view) {
        super(view);
    }


    /**
     * Registration here is undone in detachView, so the handler is held only between these two
     * calls.
     */
    @Override
    public void bindListeners() {
        //注册监听
        AppController.get().registerChannelResponseHandler(this);
    }

    @Override
    public void onResponse(int code, Resp.SResponse response) throws Exception {
    }

    @Override
    protected BaseModel createModel() {
        // Delegates to createRoomModel, so a subclass can swap the model by overriding that one
        // method. The VoiceRoomLoadingView is returned as a BaseModel without a cast, so that
        // contract type is itself a BaseModel.
        return createRoomModel();
    }

    protected VoiceRoomContract.VoiceRoomLoadingView createRoomModel() {
        return new VoiceRoomModel();
    }

    @Override
    public void uploadImage(final File file) {
        // Runs three requests in sequence. It asks for an upload token under the key type "avatar"
        // with the file's name, uploads the file with that token, and then sends the returned
        // storage key to qiniuIdentity, which supplies the image URL. An error at any step skips
        // the remaining steps and goes to the error consumer.
        addSubscription(RetrofitClient.api().qiniuToken(new UploadKeyBody("avatar", file.getName()))
                .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        // doOnNext runs before the flatMap below, so the token is stored before
                        // the upload starts. Only successful responses are stored.
                        if (response.isSuccess()) {
                            ProfileStorageUtil.setQiniuAvatarToken(response.data.token);
                        }
                    }
                }).flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ApiResponse<UploadTokenResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            return QiniuUploader.getInstance().uploadFile(file.getName(), response.data.token, file.getAbsolutePath());
                        } else {
                            // Turning a failed token response into an error skips both the upload
                            // and the identity call. The view never sees this message, because the
                            // error consumer shows its own fixed text.
                            return Observable.error(new IllegalArgumentException(response.msg));
                        }
                    }
                }).flatMap(new Function<String, ObservableSource<ApiResponse<UploadTokenResponse>>>() {
                    @Override
                    public ObservableSource<ApiResponse<UploadTokenResponse>> apply(String key) throws Exception {
                        // The key is the string the uploader emits; data.imageUrl from this
                        // response is what the view finally receives.
                        return RetrofitClient.api().qiniuIdentity(new KeyBody(key));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        // Results that arrive after the view detaches are dropped. Success passes
                        // the URL with a null message and failure passes a null URL with the
                        // server message, so the view tells them apart by which argument is null.
                        if (!isViewDetached()) {
                            if (response.isSuccess()) {
                                ((VoiceRoomContract.VoiceRoomActionView) getView()).showImageUploadResult(response.data.imageUrl, null);
                            } else {
                                ((VoiceRoomContract.VoiceRoomActionView) getView()).showImageUploadResult(null, response.msg);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any throwable, including the token error above, ends here, and the view
                        // gets this fixed text instead of the throwable's message.
                        if (!isViewDetached()) {
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).showImageUploadResult(null, "照片处理失败");
                        }
                    }
                }));
    }


    /**
     * Sends the report first. The receipt for the current session key is saved only when the report
     * succeeds; a failed report emits false with no receipt. The view gets true only when the final
     * flag is true.
     */
    @Override
    public void reportRoom(int type, String content, List<String> pictures) {
        // The body carries the picture list together with the type and content.
        ShareRoomBody body = ShareRoomBody.createWithPics(type, content, pictures);
        addSubscription(RetrofitClient.api().prosecute(body)
                .flatMap(new Function<ApiResponse<Object>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            // The session key is read when the report response arrives, so the
                            // receipt uses the key that is current at that moment. The emitted
                            // flag then comes from the receipt save.
                            return EmailManager.getInstance().saveRoomReportReceipt(VoiceRoomManager.getInstance().getSessionKey()).toObservable();
                        } else {
                            // This branch runs only on failure, so it always emits false.
                            return Observable.just(response.isSuccess());
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // The flag is either the receipt-save result or false from a rejected
                        // report; only true shows the success toast and reports true to the view.
                        if (success) {
                            ToastUtils.showCenterAt(null, "举报成功！");
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).onReportResult(true);
                        } else {
                            ToastUtils.showCenterAt(null, "举报失败，未知异常");
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).onReportResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Any error in the report or receipt stream reports false to the view.
                        ToastUtils.showCenterAt(null, "举报失败");
                        ((VoiceRoomContract.VoiceRoomActionView) getView()).onReportResult(false);
                    }
                }));
    }


    @Override
    public void loadRoomSetting() {
        //读当前的
        User user = UserManager.getInstance().getUser();
        // Expects getUser to return a user, because user.id is read before any request is made;
        // the room info is fetched by that id.
        addSubscription(RetrofitClient.api().getVoiceBaseRoomInfo(user.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<RoomResponse>>() {
                    @Override
                    public void accept(ApiResponse<RoomResponse> response) throws Exception {
                        // A null or unsuccessful response gives showSetting(null), the same as the
                        // error path, so the view cannot tell a rejection from a network error.
                        if (response != null && response.isSuccess()) {
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).showSetting(response.data.room);
                        } else {
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).showSetting(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors also hand null to the view, so showSetting must accept null.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((VoiceRoomContract.VoiceRoomActionView) getView()).showSetting(null);
                    }
                }));

    }


    /**
     * Branches are tried in order. Type 4 saves a room receipt only when the first branch does not
     * match, and an unsuccessful report always yields false without saving any receipt.
     */
    @Override
    public void sendReport(final String title, final String content,
                               ShareRoomBody body, final int type) {
        // Unlike reportRoom, the caller builds the body here; title, content and type only choose
        // which receipt is saved.
        addSubscription(RetrofitClient.api().prosecute(body)
                .flatMap(new Function<ApiResponse<Object>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(ApiResponse<Object> response) throws Exception {
                        // Worked cases: success with title "Spam", content "Ads" and type 4 takes
                        // this first branch and saves a report receipt, not a room receipt. The
                        // same case with an empty title saves a room receipt. Success with an
                        // empty title and type 1 emits true and saves no receipt.
                        if (response.isSuccess() && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                            return EmailManager.getInstance().saveReportReceipt(title, content).toObservable();
                        } else if (response.isSuccess() && type == 4) {
                            return EmailManager.getInstance().saveRoomReportReceipt(VoiceRoomManager.getInstance().getSessionKey()).toObservable();
                        } else {
                            // Emits true when the report succeeded but neither receipt branch
                            // matched, and false when the report was rejected.
                            return Observable.just(response.isSuccess());
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The Boolean is unboxed here; it holds either the result of a receipt
                        // save or the flag from the last branch.
                        if (aBoolean) {
                            ToastUtils.showCenterAt(null, "举报成功!");
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).onReportResult(true);
                        } else {
                            ToastUtils.showCenterAt(null, "举报失败，未知异常");
                            ((VoiceRoomContract.VoiceRoomActionView) getView()).onReportResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in the report or receipt stream reports false to the view.
                        ToastUtils.showCenterAt(null, "举报失败");
                        ((VoiceRoomContract.VoiceRoomActionView) getView()).onReportResult(false);
                    }
                }));
    }

    @Override
    public void detachView() {
        // The base detach runs first, and then the handler is removed so that channel responses
        // stop reaching this presenter.
        super.detachView();
        //移除监听
        AppController.get().unregisterChannelResponseHandler(this);
    }
}

/*
 * Drives avatar upload and profile saving for the profile view. An avatar upload takes two steps:
 * uploadAvatar asks the model for an upload token, and on a successful response hands the file to
 * the QiniuUploader singleton with this presenter as the callback. Its onSuccess or onError then
 * reports to the view through onAvatarUploaded. The uploader gets its token from the provider
 * installed in bindListeners, so that provider must be set before an upload starts. Every callback
 * checks isViewDetached first, so results that arrive after detach are dropped.
 */
package com.zenmelin.wanya.module.other.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.module.other.contract.ProfileContract;
import com.zenmelin.wanya.module.other.impl.ProfileModelImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.communication.net.QiniuUploader;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;

public class ProfilePresenterImpl extends BasePresenter implements ProfileContract.ProfilePresenter, QiniuUploader.UploadCallback{

    /**
     * Delegates to createProfileModel so a subclass can supply another model; getModel results are
     * cast to ProfileContract.ProfileModel, so any replacement must implement it.
     */
    @Override
    protected BaseModel createModel() {
        return createProfileModel();
    }

    public ProfilePresenterImpl(ProfileContract.ProfileView view) {
        super(view);
    }

    protected ProfileContract.ProfileModel createProfileModel() {
        return new ProfileModelImpl();
    }

    @Override
    public void bindListeners() {
        // The token is read from AppHelper each time getToken is called, not captured when the
        // provider is set.
        QiniuUploader.getInstance().setTokenProvider(new QiniuUploader.TokenProvider() {
            @Override
            public String getToken() {
                return AppHelper.getQiniuAvatarToken();
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void uploadAvatar(String bucket, final File file, String key) {
        ((ProfileContract.ProfileModel) getModel()).getQiniuToken(bucket, key, new ResponseObserver<ApiResponse<UploadTokenResponse>>() {
            @Override
            public void onSuccess(ApiResponse<UploadTokenResponse> response) {
                if (!isViewDetached()) {
                    // An HTTP success carrying a failed API response reports the same token error
                    // as a network failure and never starts the upload.
                    if (!response.isSuccess()) {
                        ((ProfileContract.ProfileView) getView()).onUploadStatus(false, "图片上传凭证获取失败");
                    } else {
                        QiniuUploader.getInstance().upload(file, ProfilePresenterImpl.this);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!isViewDetached()) {
                    ((ProfileContract.ProfileView) getView()).onUploadStatus(false, "图片上传凭证获取失败");
                }
            }
        });
    }

    @Override
    public void updateProfile(final ProfileBody profile) {
        ((ProfileContract.ProfileModel) getModel()).updateProfile(profile, new ResponseObserver<ApiResponse<Object>>() {
            @Override
            public void onSuccess(ApiResponse<Object> response) {
                // response.isSuccess decides the flag, and the submitted profile is passed along
                // with the server message even when the server reported failure.
                if (!isViewDetached()) {
                    ((ProfileContract.ProfileView) getView()).onProfileUpdated(response.isSuccess(), profile, response.msg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure passes null as the profile, and e.getMessage may also be
                // null.
                if (!isViewDetached()) {
                    ((ProfileContract.ProfileView) getView()).onProfileUpdated(false, null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onSuccess(String key, ResponseInfo info) {
        if (!isViewDetached()) {
            ((ProfileContract.ProfileView) getView()).onAvatarUploaded(key, null);
        }
    }

    @Override
    public void onError(String message) {
        if (!isViewDetached()) {
            ((ProfileContract.ProfileView) getView()).onAvatarUploaded(null, message);
        }
    }
}

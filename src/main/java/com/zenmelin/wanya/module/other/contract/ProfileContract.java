/*
 * Defines the three roles of the profile-editing screen: a view that receives results, a presenter
 * that starts avatar uploads and profile saves, and a model that runs the two network calls and
 * reports through ResponseObserver callbacks.
 */
package com.zenmelin.wanya.module.other.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.http.result.UploadTokenResponse;

import java.io.File;

public interface ProfileContract {

    interface ProfileView extends BaseView {
        /**
         * The presenter fills exactly one argument: the uploaded key as url on success, or null
         * with an error message on failure.
         */
        void onAvatarUploaded(String url, String error);
        void onProfileUpdated(boolean success, ProfileBody newProfile, String message);
        void onUploadStatus(boolean success, String message);
    }

    interface ProfilePresenter extends Presenter {
        void uploadAvatar(String bucket, File file, String key);
        void updateProfile(ProfileBody profile);
    }

    interface ProfileModel extends BaseModel {
        void getQiniuToken(String bucket, String key, ResponseObserver<ApiResponse<UploadTokenResponse>> observer);
        void updateProfile(ProfileBody body, ResponseObserver<ApiResponse<Object>> observer);
    }
}

/*
 * Api is declared with no methods. View2, on the MVP Presenter base, uploads an image or a file
 * under a key and uploads a profile built from an image file, tags, a nickname, a UserDetail and a
 * bio; it also formats a range string and validates a nickname. Presenter, a BaseView, receives
 * the upload results through two callbacks.
 */
package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.result.UserResponse;

import java.io.File;
import java.util.List;

public interface UploadContract {
    interface Api extends BaseModel {
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        void uploadImage(String key, File image);

        void uploadFile(String key, File image);

        void uploadProfile(File imageFile, List<String> tagList, String nickname, UserResponse.UserDetail entry, String bio);

        String formatRange(int startDate, int startTime);

        String validateNickname(String nickname);
    }

    interface Presenter extends BaseView {
        void onUploadResult(boolean success, String message);

        void onUploaded(String url, String errMsg);
    }
}

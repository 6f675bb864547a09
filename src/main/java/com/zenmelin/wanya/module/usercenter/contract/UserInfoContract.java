package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.http.result.UserResponse;

import java.util.List;

/**
 * DetailView, ListView and EditView each declare showStatus(int, String), so one class
 * implementing several needs only one such method.
 */
public interface UserInfoContract {
    interface Api extends BaseModel {
    }

    interface DetailView extends BaseView {

        void showDetail(UserResponse.DetailResponse response, String nickname);

        void showStatus(int resourceId, String strResId);
    }

    interface ListView extends BaseView {

        void showDetail(UserResponse.DetailResponse DetailResponse, String avatar);

        void showCount(Integer integer, String count_detail);

        void showStatus(int resourceId, String strResId);
    }

    interface EditView extends BaseView {

        void showResult(boolean result, String detail);

        void showStatus(int code, String msg);

        void showError(boolean flag, String title);
    }

    interface ToggleView extends BaseView {
        void toggleSwitch(boolean flag);
    }

    /**
     * Only formatRange and loadTags return values. The rest report back through void calls or the
     * ValueCallback given to checkStatus.
     */
    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        String formatRange(int count, int total);

        void showConfirm(boolean flag, String title, String value);

        void showMessage(String msg);

        void removeTag(String pos);

        void saveProfile(String avatar, String nickname, boolean male, int age, String bio);

        void checkStatus(String type, ValueCallback<Boolean> callback);

        /**
         * gameType is a boxed Integer and may arrive as null.
         */
        void setCount(String userId, Integer gameType);

        void setFlag(String userId, boolean block);

        List<String> loadTags(String assetTag);
    }
}

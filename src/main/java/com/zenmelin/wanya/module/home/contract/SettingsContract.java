/*
 * Contract for blocking a user. The presenter's block takes a user id, the model's block returns
 * an Observable of an untyped ApiResponse, and the outcome goes back to the view as a success flag
 * plus message.
 */
package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;

import io.reactivex.Observable;

public interface SettingsContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 拉黑
         * @param userId 用户id
         */
        void block(String userId);
    }

    interface View2 extends BaseView {

        /**
         * Gets both the outcome and the message to show, so the view can give feedback on failure
         * as well as success.
         */
        void showBlockResult(boolean success, String message);
    }

    interface Model extends BaseModel {

        /**
         * 拉黑
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<Object>> block(String userId);
    }
}

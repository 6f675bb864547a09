package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.ApiResponse;

import io.reactivex.Observable;

/**
 * Binds the presenter, view and model for unblocking one user; the view is typed to this
 * contract's presenter through PresenterView.
 */
public interface AccountContract {


    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 解除拉黑
         * @param userId 用户id
         */
        void unblock(String userId);
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * 显示数据
         * @param message 提示信息
         */
        void showResult(boolean success, String message);
    }

    interface Model extends BaseModel {

        /**
         * 解除拉黑
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<Object>> unblock(String userId);
    }
}
